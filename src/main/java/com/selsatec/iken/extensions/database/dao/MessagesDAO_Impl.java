/*
 * Persists chat messages in the messages table and reads them back in several forms: a LiveData
 * list for one conversation, blocking lists ordered by message_id, and coroutine lookups that
 * return their result through the supplied Continuation. Some entity fields map to columns with
 * different names: the conversation id is stored in receiver_id, the receiver id in
 * receiver_user_id and the is_mine flag in is_mind, with booleans stored as 1 or 0. Writes use one
 * insertion adapter and three reusable UPDATE statements, each in its own transaction. Each row
 * has a local id assigned on insert plus a message_id that updateMessageId can rewrite later.
 */
package com.selsatec.iken.extensions.database.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsatec.iken.extensions.database.entity.MessagesEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the messages table of the chat screens.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessagesDAO_Impl implements MessagesDAO {
  // Shared by every query and statement here; it supplies transactions, the invalidation tracker
  // for getMessages and the executor used by the coroutine methods.
  private final RoomDatabase __db;

  // Created once and reused for every insert of a message.
  private final EntityInsertionAdapter<MessagesEntity> __insertionAdapterOfMessagesEntity;

  // Reused UPDATE that matches by local id. Every acquire is paired with a release in finally so
  // that the cached statement stays available.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageId;

  // Reused UPDATE that matches by message_id, so it can touch more than one row if message_id
  // repeats.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSeenAt;

  // Reused UPDATE that marks a whole conversation seen at once.
  private final SharedSQLiteStatement __preparedStmtOfUpdateConversion;

  public MessagesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessagesEntity = new EntityInsertionAdapter<MessagesEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so that SQLite supplies the local key. OR ABORT throws
        // on a constraint conflict rather than overwriting the existing row.
        return "INSERT OR ABORT INTO `messages` (`id`,`receiver_id`,`message_id`,`message`,`sender_id`,`receiver_user_id`,`is_mind`,`send_status`,`seen_at`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessagesEntity value) {
        stmt.bindLong(1, value.getId());
        // receiver_id is filled from the conversation id, not from the receiver; the receiver goes
        // into receiver_user_id at position 6.
        stmt.bindLong(2, value.getConversion_id());
        stmt.bindLong(3, value.getMessage_id());
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        stmt.bindLong(5, value.getSender_id());
        stmt.bindLong(6, value.getReceiver_id());
        final int _tmp;
        // SQLite has no boolean type, so is_mine and send_status are written as 1 or 0 and read
        // back as true only when the stored value is nonzero.
        _tmp = value.is_mine() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getSend_status() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        // seen_at is a nullable Long; null becomes SQL NULL, which no equality test such as
        // seen_at=0 will ever match.
        if (value.getSeen_at() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSeen_at());
        }
        stmt.bindLong(10, value.getCreated_at());
      }
    };
    this.__preparedStmtOfUpdateMessageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new message_id and the second is the local id, so
        // updateMessageId must bind them in that order.
        final String _query = "UPDATE messages SET message_id =? WHERE  id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSeenAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE messages SET seen_at =? WHERE  message_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateConversion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // strftime('%s','now') gives the current time in whole seconds and multiplying by 1000
        // turns it into milliseconds, so 1234 seconds are stored as 1234000. Only rows whose
        // seen_at is exactly 0 change; NULL rows and rows that already hold a time are left alone.
        final String _query = "UPDATE messages SET seen_at = (strftime('%s','now') * 1000) WHERE receiver_id=? AND seen_at=0";
        return _query;
      }
    };
  }

  @Override
  public void insertMessages(final MessagesEntity messagesEntity) {
    // Returns nothing, so a caller that needs the new local id has to read the row back. A
    // conflict throws before setTransactionSuccessful, and the insert is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessagesEntity.insert(messagesEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<MessagesEntity>> getMessages(final int conversionID) {
    // The query has no ORDER BY, so rows arrive in whatever order SQLite returns them, unlike the
    // message_id order of the blocking lists.
    final String _sql = "select * from messages where receiver_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, conversionID);
    // The LiveData watches the messages table, so every insert or update in this class reruns
    // call() and sends a new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, new Callable<List<MessagesEntity>>() {
      @Override
      public List<MessagesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The column named receiver_id is read back into the conversation id, matching how it
          // was written on insert.
          final int _cursorIndexOfConversionId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
          final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_user_id");
          final int _cursorIndexOfIsMind = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mind");
          final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "send_status");
          final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          // The list is presized to the row count; an empty result gives an empty list, not null.
          final List<MessagesEntity> _result = new ArrayList<MessagesEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessagesEntity _item;
            final int _tmpConversion_id;
            _tmpConversion_id = _cursor.getInt(_cursorIndexOfConversionId);
            final int _tmpMessage_id;
            _tmpMessage_id = _cursor.getInt(_cursorIndexOfMessageId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final int _tmpSender_id;
            _tmpSender_id = _cursor.getInt(_cursorIndexOfSenderId);
            final int _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getInt(_cursorIndexOfReceiverId);
            final boolean _tmpIs_mine;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMind);
            _tmpIs_mine = _tmp != 0;
            final boolean _tmpSend_status;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSendStatus);
            _tmpSend_status = _tmp_1 != 0;
            final Long _tmpSeen_at;
            // isNull is checked first so that a NULL seen_at stays null instead of being read as a
            // number.
            if (_cursor.isNull(_cursorIndexOfSeenAt)) {
              _tmpSeen_at = null;
            } else {
              _tmpSeen_at = _cursor.getLong(_cursorIndexOfSeenAt);
            }
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new MessagesEntity(_tmpConversion_id,_tmpMessage_id,_tmpMessage,_tmpSender_id,_tmpReceiver_id,_tmpIs_mine,_tmpSend_status,_tmpSeen_at,_tmpCreated_at);
            // The local id is not a constructor argument, so it is set once the entity is built.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same bound statement is reused on every rerun of call(), so it is returned to the pool
      // only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<MessagesEntity> getAllMessages() {
    // Blocking read of every message, ordered by message_id from lowest to highest, run on the
    // calling thread.
    final String _sql = "select * from messages ORDER BY message_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfConversionId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_user_id");
      final int _cursorIndexOfIsMind = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mind");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "send_status");
      final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final List<MessagesEntity> _result = new ArrayList<MessagesEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessagesEntity _item;
        final int _tmpConversion_id;
        _tmpConversion_id = _cursor.getInt(_cursorIndexOfConversionId);
        final int _tmpMessage_id;
        _tmpMessage_id = _cursor.getInt(_cursorIndexOfMessageId);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final int _tmpSender_id;
        _tmpSender_id = _cursor.getInt(_cursorIndexOfSenderId);
        final int _tmpReceiver_id;
        _tmpReceiver_id = _cursor.getInt(_cursorIndexOfReceiverId);
        final boolean _tmpIs_mine;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMind);
        _tmpIs_mine = _tmp != 0;
        final boolean _tmpSend_status;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSendStatus);
        _tmpSend_status = _tmp_1 != 0;
        final Long _tmpSeen_at;
        if (_cursor.isNull(_cursorIndexOfSeenAt)) {
          _tmpSeen_at = null;
        } else {
          _tmpSeen_at = _cursor.getLong(_cursorIndexOfSeenAt);
        }
        final long _tmpCreated_at;
        _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item = new MessagesEntity(_tmpConversion_id,_tmpMessage_id,_tmpMessage,_tmpSender_id,_tmpReceiver_id,_tmpIs_mine,_tmpSend_status,_tmpSeen_at,_tmpCreated_at);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessagesEntity> getSyncMessages(final boolean isMind, final int messageId) {
    // Returns messages whose is_mind flag matches and whose message_id is strictly greater than
    // the one given, in ascending order. For example, passing 10 when rows 9, 11 and 12 match the
    // flag yields 11 then 12.
    final String _sql = "select * from messages where is_mind=? and message_id>?  ORDER BY message_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The flag is bound as 1 or 0 so that it compares equal to the stored integer.
    final int _tmp = isMind ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, messageId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfConversionId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_user_id");
      final int _cursorIndexOfIsMind = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mind");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "send_status");
      final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final List<MessagesEntity> _result = new ArrayList<MessagesEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessagesEntity _item;
        final int _tmpConversion_id;
        _tmpConversion_id = _cursor.getInt(_cursorIndexOfConversionId);
        final int _tmpMessage_id;
        _tmpMessage_id = _cursor.getInt(_cursorIndexOfMessageId);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final int _tmpSender_id;
        _tmpSender_id = _cursor.getInt(_cursorIndexOfSenderId);
        final int _tmpReceiver_id;
        _tmpReceiver_id = _cursor.getInt(_cursorIndexOfReceiverId);
        final boolean _tmpIs_mine;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMind);
        _tmpIs_mine = _tmp_1 != 0;
        final boolean _tmpSend_status;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSendStatus);
        _tmpSend_status = _tmp_2 != 0;
        final Long _tmpSeen_at;
        if (_cursor.isNull(_cursorIndexOfSeenAt)) {
          _tmpSeen_at = null;
        } else {
          _tmpSeen_at = _cursor.getLong(_cursorIndexOfSeenAt);
        }
        final long _tmpCreated_at;
        _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item = new MessagesEntity(_tmpConversion_id,_tmpMessage_id,_tmpMessage,_tmpSender_id,_tmpReceiver_id,_tmpIs_mine,_tmpSend_status,_tmpSeen_at,_tmpCreated_at);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean messageIdExists(final int messageId) {
    // EXISTS returns exactly one row holding 0 or 1, so any number of matches maps to true. The
    // else branch is a fallback for a missing row.
    final String _sql = "SElect EXISTS (SELECT 1 FROM messages  WHERE message_id =? )";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns how many rows took the new message_id: 1 when the local id exists, 0 when it does not.
  @Override
  public int updateMessageId(final int id, final int messageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, messageId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageId.release(_stmt);
    }
  }

  @Override
  public int updateSeenAt(final long seenAT, final int messageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSeenAt.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, seenAT);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, messageId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSeenAt.release(_stmt);
    }
  }

  @Override
  public int updateConversion(final int conversionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConversion.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, conversionId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateConversion.release(_stmt);
    }
  }

  // Counts one conversation's messages whose seen_at equals seenAT exactly and whose is_mind flag
  // matches. Passing 0 counts the rows that updateConversion has not stamped yet.
  @Override
  public Object getCountSeen(final int userId, final boolean isMind, final long seenAT, final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT count(*) FROM messages WHERE receiver_id=? and seen_at=? AND is_mind=? ORDER BY message_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, seenAT);
    _argIndex = 3;
    final int _tmp = isMind ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The query runs through Room's coroutine support and its Integer result is handed to the
    // continuation, so the caller suspends instead of blocking.
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _result;
          // count(*) yields one row even when nothing matches, so the result is 0 rather than a
          // missing row. The 0 in the else branch is a fallback.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs only once, so the statement is released straight after the cursor is
          // closed, unlike the LiveData query.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getSeenAtCount(final Continuation<? super List<MessagesEntity>> continuation) {
    // Grouping by receiver_id gives one row per conversation. The other columns come from a single
    // row of each group, and SQLite picks which row that is.
    final String _sql = "select * from messages group by receiver_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<MessagesEntity>>() {
      @Override
      public List<MessagesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConversionId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
          final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_user_id");
          final int _cursorIndexOfIsMind = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mind");
          final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "send_status");
          final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final List<MessagesEntity> _result = new ArrayList<MessagesEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessagesEntity _item;
            final int _tmpConversion_id;
            _tmpConversion_id = _cursor.getInt(_cursorIndexOfConversionId);
            final int _tmpMessage_id;
            _tmpMessage_id = _cursor.getInt(_cursorIndexOfMessageId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final int _tmpSender_id;
            _tmpSender_id = _cursor.getInt(_cursorIndexOfSenderId);
            final int _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getInt(_cursorIndexOfReceiverId);
            final boolean _tmpIs_mine;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMind);
            _tmpIs_mine = _tmp != 0;
            final boolean _tmpSend_status;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSendStatus);
            _tmpSend_status = _tmp_1 != 0;
            final Long _tmpSeen_at;
            if (_cursor.isNull(_cursorIndexOfSeenAt)) {
              _tmpSeen_at = null;
            } else {
              _tmpSeen_at = _cursor.getLong(_cursorIndexOfSeenAt);
            }
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new MessagesEntity(_tmpConversion_id,_tmpMessage_id,_tmpMessage,_tmpSender_id,_tmpReceiver_id,_tmpIs_mine,_tmpSend_status,_tmpSeen_at,_tmpCreated_at);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object isExists(final int messageId, final Continuation<? super MessagesEntity> continuation) {
    // Despite the boolean-sounding name, this returns the first row with that message_id, or null
    // when there is none.
    final String _sql = "SELECT * FROM messages WHERE message_id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    return CoroutinesRoom.execute(__db, false, new Callable<MessagesEntity>() {
      @Override
      public MessagesEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConversionId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
          final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_user_id");
          final int _cursorIndexOfIsMind = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mind");
          final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "send_status");
          final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final MessagesEntity _result;
          // Only the first matching row is read; any further rows with the same message_id are
          // ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpConversion_id;
            _tmpConversion_id = _cursor.getInt(_cursorIndexOfConversionId);
            final int _tmpMessage_id;
            _tmpMessage_id = _cursor.getInt(_cursorIndexOfMessageId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final int _tmpSender_id;
            _tmpSender_id = _cursor.getInt(_cursorIndexOfSenderId);
            final int _tmpReceiver_id;
            _tmpReceiver_id = _cursor.getInt(_cursorIndexOfReceiverId);
            final boolean _tmpIs_mine;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMind);
            _tmpIs_mine = _tmp != 0;
            final boolean _tmpSend_status;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSendStatus);
            _tmpSend_status = _tmp_1 != 0;
            final Long _tmpSeen_at;
            if (_cursor.isNull(_cursorIndexOfSeenAt)) {
              _tmpSeen_at = null;
            } else {
              _tmpSeen_at = _cursor.getLong(_cursorIndexOfSeenAt);
            }
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result = new MessagesEntity(_tmpConversion_id,_tmpMessage_id,_tmpMessage,_tmpSender_id,_tmpReceiver_id,_tmpIs_mine,_tmpSend_status,_tmpSeen_at,_tmpCreated_at);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
