/*
 * Room-style data access for the conversions table, with one row per pair of users (user_one,
 * user_two) holding the last message, avatar, unread count, chat status and timestamps. Writes go
 * through an insertion adapter and three shared UPDATE statements. These are built once in the
 * constructor and reused on each call, and each call runs in its own transaction on the shared
 * database handle. Reads either query at once on the calling thread and return a list or a flag,
 * or return LiveData that re-runs the query whenever the conversions table is invalidated. Every
 * read maps cursor rows to ConversionsEntity the same way, setting conversionID after
 * construction.
 */
package com.selsatec.iken.extensions.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsatec.iken.extensions.database.entity.ConversionsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ConversationsDAO_Impl implements ConversationsDAO {
  /**
   * Database handle shared by every method; it opens the transactions, runs the queries and
   * supplies the invalidation tracker behind the LiveData reads.
   */
  private final RoomDatabase __db;
  /**
   * Builds the INSERT for one ConversionsEntity and binds its eleven fields in column order.
   */
  private final EntityInsertionAdapter<ConversionsEntity> insertionAdapterOfConversionsEntity;
  /**
   * Each update method acquires its statement, binds fresh arguments and releases it in a finally
   * block, so the next call can reuse the same compiled statement.
   */
  private final SharedSQLiteStatement updateLastMessageStatement;
  private final SharedSQLiteStatement updateChatStatusStatement;
  private final SharedSQLiteStatement updateAllConversionStatement;
  public ConversationsDAO_Impl(RoomDatabase database) {
    this.__db = database;
    this.insertionAdapterOfConversionsEntity = new EntityInsertionAdapter<ConversionsEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `conversions` (`conversionID`,`user_one`,`user_two`,`user_name`,`last_message`,`avatar`,`user_type`,`seen_at`,`new_message_count`,`chat_status`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConversionsEntity value) {
        // Positions follow the INSERT column list, from 1 for conversionID to 11 for created_at;
        // nullable strings get bindNull, while ints and longs are bound directly.
        stmt.bindLong(1, value.getConversionID());
        stmt.bindLong(2, value.getUser_one());
        stmt.bindLong(3, value.getUser_two());
        if (value.getUser_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUser_name());
        }
        if (value.getLast_message() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLast_message());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAvatar());
        }
        if (value.getUser_type() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUser_type());
        }
        stmt.bindLong(8, value.getSeen_at());
        stmt.bindLong(9, value.getNew_message_count());
        if (value.getChat_status() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getChat_status());
        }
        stmt.bindLong(11, value.getCreated_at());
      }
    };
    this.updateLastMessageStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matches on user_two alone, so every conversation whose second user equals the bound id
        // gets the new last_message and seen_at, whatever its user_one is.
        final String _query = "UPDATE conversions SET last_message = ?,seen_at = ? WHERE user_two = (?)";
        return _query;
      }
    };
    this.updateChatStatusStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Targets the rows of one user pair; argument 2 fills user_one and argument 3 fills
        // user_two.
        final String _query = "UPDATE conversions SET chat_status = ? WHERE user_one = (?) and user_two = (?)";
        return _query;
      }
    };
    this.updateAllConversionStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Overwrites five columns for a user pair; user_name, user_type and seen_at keep their
        // stored values.
        final String _query = "UPDATE conversions SET last_message = ?,avatar =?,new_message_count=?,chat_status=?,created_at=? WHERE user_one = (?) and user_two = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insertConversations(final ConversionsEntity conversationData) {
    // Throws if called from inside a suspending (coroutine) transaction, where this blocking call
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the row back.
      insertionAdapterOfConversionsEntity.insert(conversationData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateLastMessage(final String lastMessage, final long seenAt, final int userID) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction begins, with indexes matching the ? order in the
    // UPDATE: 1 last_message, 2 seen_at, 3 user_two.
    final SupportSQLiteStatement _stmt = updateLastMessageStatement.acquire();
    int _argIndex = 1;
    if (lastMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastMessage);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, seenAt);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, 0 when no conversation has that user_two; the finally
      // block hands the statement back even when execution throws.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      updateLastMessageStatement.release(_stmt);
    }
  }

  @Override
  public int updateChatStatus(final String chatStatus, final int recID, final int senderID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateChatStatusStatement.acquire();
    int _argIndex = 1;
    if (chatStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chatStatus);
    }
    _argIndex = 2;
    // recID is bound to user_one and senderID to user_two, so recID 7 and senderID 3 touch only
    // rows with user_one 7 and user_two 3.
    _stmt.bindLong(_argIndex, recID);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, senderID);
    __db.beginTransaction();
    try {
      // The count of rows given the new status, 0 when the pair has no row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      updateChatStatusStatement.release(_stmt);
    }
  }

  @Override
  public int updateAllConversion(final String lastMessage, final String userAvatar,
      final int newMessageCount, final String chatStatus, final long createdAt, final int recID,
      final int senderID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateAllConversionStatement.acquire();
    int _argIndex = 1;
    if (lastMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastMessage);
    }
    _argIndex = 2;
    if (userAvatar == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userAvatar);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, newMessageCount);
    _argIndex = 4;
    if (chatStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chatStatus);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, createdAt);
    _argIndex = 6;
    // As in updateChatStatus, recID fills user_one and senderID fills user_two; a null string
    // argument stores SQL NULL in its column.
    _stmt.bindLong(_argIndex, recID);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, senderID);
    __db.beginTransaction();
    try {
      // 0 means no row for the pair was changed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      updateAllConversionStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ConversionsEntity>> getConversation(final int convId,
      final String userType) {
    // convId is compared against user_one, not conversionID, so the list holds every conversation
    // of that user with the given user_type; a null userType binds NULL, and user_type = NULL
    // matches no row, giving an empty list.
    final String _sql = "SELECT * from conversions where user_one = (?) and user_type=(?)";
    // The query object is acquired once and kept for the life of the LiveData because the callable
    // re-runs it on every invalidation; it is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    if (userType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userType);
    }
    // Room re-runs call() on its query executor each time the conversions table changes while the
    // LiveData is observed; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"conversions"}, false, new Callable<List<ConversionsEntity>>() {
      @Override
      public List<ConversionsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, and a missing column throws rather
          // than reading the wrong field.
          final int _cursorIndexOfConversionID = CursorUtil.getColumnIndexOrThrow(_cursor, "conversionID");
          final int _cursorIndexOfUserOne = CursorUtil.getColumnIndexOrThrow(_cursor, "user_one");
          final int _cursorIndexOfUserTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "user_two");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
          final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
          final int _cursorIndexOfNewMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "new_message_count");
          final int _cursorIndexOfChatStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_status");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          // Presized to the row count; no matching rows give an empty list, never null.
          final List<ConversionsEntity> _result = new ArrayList<ConversionsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ConversionsEntity _item;
            final int _tmpUser_one;
            _tmpUser_one = _cursor.getInt(_cursorIndexOfUserOne);
            final int _tmpUser_two;
            _tmpUser_two = _cursor.getInt(_cursorIndexOfUserTwo);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final String _tmpLast_message;
            _tmpLast_message = _cursor.getString(_cursorIndexOfLastMessage);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpUser_type;
            _tmpUser_type = _cursor.getString(_cursorIndexOfUserType);
            final long _tmpSeen_at;
            _tmpSeen_at = _cursor.getLong(_cursorIndexOfSeenAt);
            final int _tmpNew_message_count;
            _tmpNew_message_count = _cursor.getInt(_cursorIndexOfNewMessageCount);
            final String _tmpChat_status;
            _tmpChat_status = _cursor.getString(_cursorIndexOfChatStatus);
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            // The constructor takes every field except conversionID, which is read separately and
            // set afterwards through setConversionID.
            _item = new ConversionsEntity(_tmpUser_one,_tmpUser_two,_tmpUser_name,_tmpLast_message,_tmpAvatar,_tmpUser_type,_tmpSeen_at,_tmpNew_message_count,_tmpChat_status,_tmpCreated_at);
            final int _tmpConversionID;
            _tmpConversionID = _cursor.getInt(_cursorIndexOfConversionID);
            _item.setConversionID(_tmpConversionID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the callable is garbage-collected, since later
        // invalidations still need it bound until then.
        _statement.release();
      }
    });
  }

  @Override
  public List<ConversionsEntity> getConversationID(final int senderId, final int recID) {
    // senderId fills user_one and recID fills user_two; unlike the LiveData reads, this query runs
    // synchronously on the calling thread.
    final String _sql = "SELECT * from conversions where user_one = (?) and user_two=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, senderId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, recID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConversionID = CursorUtil.getColumnIndexOrThrow(_cursor, "conversionID");
      final int _cursorIndexOfUserOne = CursorUtil.getColumnIndexOrThrow(_cursor, "user_one");
      final int _cursorIndexOfUserTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "user_two");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
      final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
      final int _cursorIndexOfNewMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "new_message_count");
      final int _cursorIndexOfChatStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_status");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      // Empty when the pair has no row; several elements come back if several rows share the pair.
      final List<ConversionsEntity> _result = new ArrayList<ConversionsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConversionsEntity _item;
        final int _tmpUser_one;
        _tmpUser_one = _cursor.getInt(_cursorIndexOfUserOne);
        final int _tmpUser_two;
        _tmpUser_two = _cursor.getInt(_cursorIndexOfUserTwo);
        final String _tmpUser_name;
        _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpLast_message;
        _tmpLast_message = _cursor.getString(_cursorIndexOfLastMessage);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpUser_type;
        _tmpUser_type = _cursor.getString(_cursorIndexOfUserType);
        final long _tmpSeen_at;
        _tmpSeen_at = _cursor.getLong(_cursorIndexOfSeenAt);
        final int _tmpNew_message_count;
        _tmpNew_message_count = _cursor.getInt(_cursorIndexOfNewMessageCount);
        final String _tmpChat_status;
        _tmpChat_status = _cursor.getString(_cursorIndexOfChatStatus);
        final long _tmpCreated_at;
        _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item = new ConversionsEntity(_tmpUser_one,_tmpUser_two,_tmpUser_name,_tmpLast_message,_tmpAvatar,_tmpUser_type,_tmpSeen_at,_tmpNew_message_count,_tmpChat_status,_tmpCreated_at);
        final int _tmpConversionID;
        _tmpConversionID = _cursor.getInt(_cursorIndexOfConversionID);
        _item.setConversionID(_tmpConversionID);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query object are released here because nothing re-runs this
      // query.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean conversationExist(final int sender_id, final int receiver_id) {
    // Selects whole rows for the pair, with sender_id matched against user_one and receiver_id
    // against user_two.
    final String _sql = "SELECT * FROM conversions where user_one = (?) and user_two = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sender_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, receiver_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // False when no row matches; otherwise the result is whether the int in the first column of
      // the first row is non-zero, and any further rows are ignored.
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

  @Override
  public LiveData<List<ConversionsEntity>> getSeenAtCount(final int convId) {
    // Emits every conversation row whose user_one equals convId; the query itself counts nothing
    // and the LiveData carries the full row list, refreshed on each change to conversions.
    final String _sql = "SELECT * from conversions where user_one = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"conversions"}, false, new Callable<List<ConversionsEntity>>() {
      @Override
      public List<ConversionsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfConversionID = CursorUtil.getColumnIndexOrThrow(_cursor, "conversionID");
          final int _cursorIndexOfUserOne = CursorUtil.getColumnIndexOrThrow(_cursor, "user_one");
          final int _cursorIndexOfUserTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "user_two");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
          final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
          final int _cursorIndexOfNewMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "new_message_count");
          final int _cursorIndexOfChatStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_status");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final List<ConversionsEntity> _result = new ArrayList<ConversionsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ConversionsEntity _item;
            final int _tmpUser_one;
            _tmpUser_one = _cursor.getInt(_cursorIndexOfUserOne);
            final int _tmpUser_two;
            _tmpUser_two = _cursor.getInt(_cursorIndexOfUserTwo);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final String _tmpLast_message;
            _tmpLast_message = _cursor.getString(_cursorIndexOfLastMessage);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpUser_type;
            _tmpUser_type = _cursor.getString(_cursorIndexOfUserType);
            final long _tmpSeen_at;
            _tmpSeen_at = _cursor.getLong(_cursorIndexOfSeenAt);
            final int _tmpNew_message_count;
            _tmpNew_message_count = _cursor.getInt(_cursorIndexOfNewMessageCount);
            final String _tmpChat_status;
            _tmpChat_status = _cursor.getString(_cursorIndexOfChatStatus);
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new ConversionsEntity(_tmpUser_one,_tmpUser_two,_tmpUser_name,_tmpLast_message,_tmpAvatar,_tmpUser_type,_tmpSeen_at,_tmpNew_message_count,_tmpChat_status,_tmpCreated_at);
            final int _tmpConversionID;
            _tmpConversionID = _cursor.getInt(_cursorIndexOfConversionID);
            _item.setConversionID(_tmpConversionID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same lifetime rule as getConversation: the bound query stays alive until the callable is
        // collected.
        _statement.release();
      }
    });
  }
}
