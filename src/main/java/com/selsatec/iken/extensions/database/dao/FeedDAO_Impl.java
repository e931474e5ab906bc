/*
 * Room-style data access for the feeds table, where each row is a feed item tied to a student id.
 * Inserts replace a row that clashes on a constraint, while deletes and reads select by student
 * id, and feedExist counts the rows for one student and feed id. Writes run in their own
 * transaction on the shared database. getFeedData returns LiveData that re-runs its query whenever
 * the feeds table is invalidated, while feedExist queries once on the calling thread. Booleans are
 * stored as 1 or 0 and read back as true for any non-zero value.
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

import com.selsatec.iken.extensions.database.entity.FeedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FeedDAO_Impl implements FeedDAO {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<FeedEntity> insertionAdapterOfFeedEntity;
  /**
   * deleteFeeds acquires this statement, binds the student id and releases it in a finally block,
   * so later calls reuse the same compiled statement.
   */
  private final SharedSQLiteStatement deleteFeedsStatement;
  public FeedDAO_Impl(RoomDatabase database) {
    this.__db = database;
    this.insertionAdapterOfFeedEntity = new EntityInsertionAdapter<FeedEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes an existing row that clashes on a uniqueness constraint and inserts
        // the new one, so re-inserting a clashing feed overwrites it rather than throwing.
        return "INSERT OR REPLACE INTO `feeds` (`feed_id`,`title`,`sub_title`,`is_teacher_feed`,`is_school_feed`,`sender_id`,`description`,`time_stamp`,`student_id`,`class_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedEntity value) {
        // Positions match the column list, 1 feed_id through 10 class_id; feed_id is text and is
        // bound like the other nullable strings.
        if (value.getFeed_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFeed_id());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getSub_title() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSub_title());
        }
        final int _tmp;
        // The flags are stored as integers, true as 1 and false as 0, which the reader maps back
        // with a non-zero test.
        _tmp = value.is_teacher_feed() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.is_school_feed() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getSender_id());
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        stmt.bindLong(8, value.getTime_stamp());
        stmt.bindLong(9, value.getStudent_id());
        stmt.bindLong(10, value.getClass_id());
      }
    };
    this.deleteFeedsStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from feeds where student_id in (?)";
        return _query;
      }
    };
  }

  @Override
  public void insertFeed(final FeedEntity feedData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A throw skips setTransactionSuccessful, so endTransaction rolls the insert back.
      insertionAdapterOfFeedEntity.insert(feedData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteFeeds(final int studentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteFeedsStatement.acquire();
    int _argIndex = 1;
    // With one bound value, student_id in (?) behaves as student_id = ?; the result is the number
    // of rows removed, 0 when the student had none.
    _stmt.bindLong(_argIndex, studentId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      deleteFeedsStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<FeedEntity>> getFeedData(final int studentId) {
    final String _sql = "SELECT * from feeds where student_id in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    // Room re-runs call() each time the feeds table is invalidated while the LiveData is observed,
    // so the query object stays bound and is released only in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"feeds"}, false, new Callable<List<FeedEntity>>() {
      @Override
      public List<FeedEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
          final int _cursorIndexOfIsTeacherFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_teacher_feed");
          final int _cursorIndexOfIsSchoolFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_school_feed");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
          // Presized from the row count; a student with no feeds gives an empty list.
          final List<FeedEntity> _result = new ArrayList<FeedEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FeedEntity _item;
            final String _tmpFeed_id;
            _tmpFeed_id = _cursor.getString(_cursorIndexOfFeedId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpSub_title;
            _tmpSub_title = _cursor.getString(_cursorIndexOfSubTitle);
            final boolean _tmpIs_teacher_feed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsTeacherFeed);
            // Reverse of the 1/0 binding in the insert adapter: any non-zero stored value reads as
            // true.
            _tmpIs_teacher_feed = _tmp != 0;
            final boolean _tmpIs_school_feed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSchoolFeed);
            _tmpIs_school_feed = _tmp_1 != 0;
            final int _tmpSender_id;
            _tmpSender_id = _cursor.getInt(_cursorIndexOfSenderId);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpTime_stamp;
            _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final int _tmpStudent_id;
            _tmpStudent_id = _cursor.getInt(_cursorIndexOfStudentId);
            final int _tmpClass_id;
            _tmpClass_id = _cursor.getInt(_cursorIndexOfClassId);
            _item = new FeedEntity(_tmpFeed_id,_tmpTitle,_tmpSub_title,_tmpIs_teacher_feed,_tmpIs_school_feed,_tmpSender_id,_tmpDescription,_tmpTime_stamp,_tmpStudent_id,_tmpClass_id);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, since later invalidations re-run the same
        // bound query.
        _statement.release();
      }
    });
  }

  @Override
  public boolean feedExist(final int studentId, final String feedID) {
    // COUNT(*) always returns exactly one row, so the answer is whether the count is non-zero; for
    // example, two matching rows give 2 and so true.
    final String _sql = "SELECT COUNT(*) FROM feeds where student_id = (?) and feed_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    // A null feedID binds NULL, and feed_id = NULL is never true in SQL, so the count is 0 and the
    // method returns false.
    if (feedID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feedID);
    }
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
      // Released here rather than in a finalizer because this query runs only once.
      _cursor.close();
      _statement.release();
    }
  }
}
