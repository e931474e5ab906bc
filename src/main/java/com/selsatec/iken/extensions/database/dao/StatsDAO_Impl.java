/*
 * Writes and reads student_stats rows through one RoomDatabase, shared by an insertion adapter and
 * two reusable UPDATE statements that are all built in the constructor. Unlike the coroutine DAOs,
 * these methods block. Each one first asserts that it is not inside a suspending transaction, then
 * each write opens its own transaction and each plain read runs its cursor on the calling thread.
 * getStats instead returns LiveData that reruns its query whenever student_stats is invalidated.
 * Progress and performance are stored as nullable strings. Each update method replaces one of them
 * for every row with the given studentId and returns how many rows it changed, and statsExist
 * reports whether any row exists for a student.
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

import com.selsatec.iken.extensions.database.entity.StatsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the student_stats table: one row a student, holding the progress and
 * performance JSON the stats tab shows.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StatsDAO_Impl implements StatsDAO {
  private final RoomDatabase __db;

  // Insert statement built once. statsID goes through nullif(?, 0), so a new entity holding 0 gets
  // an id assigned by SQLite.
  private final EntityInsertionAdapter<StatsEntity> __insertionAdapterOfStatsEntity;

  // Compiled once and shared. acquire hands back the cached statement while no other call holds
  // it, and the update method returns it with release in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatsProgress;

  // Same sharing rule as the progress statement, but it writes the performance column.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatsperformance;

  public StatsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatsEntity = new EntityInsertionAdapter<StatsEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `student_stats` (`statsID`,`studentId`,`student_progress`,`student_all_recent_performance`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatsEntity value) {
        stmt.bindLong(1, value.getStatsID());
        stmt.bindLong(2, value.getStudent_id());
        // bindString does not accept null, so a missing progress or performance string is written
        // as SQL NULL instead.
        if (value.getProgress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProgress());
        }
        if (value.getPerformance() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPerformance());
        }
      }
    };
    this.__preparedStmtOfUpdateStatsProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE student_stats SET student_progress =? WHERE studentId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatsperformance = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE student_stats SET student_all_recent_performance =? WHERE studentId=?";
        return _query;
      }
    };
  }

  // Blocking insert in its own transaction. The assert throws when this is called inside a
  // suspending Room transaction, where a blocking write is not allowed.
  @Override
  public void insertStats(final StatsEntity statsEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatsEntity.insert(statsEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The LiveData runs the query when it gets an active observer and again after each write that
  // touches student_stats. The false flag means the reruns are not wrapped in a transaction. The
  // bound statement is shared by every rerun, so it is released in finalize rather than after each
  // query.
  @Override
  public LiveData<List<StatsEntity>> getStats(final int studentId) {
    final String _sql = "Select * from student_stats where studentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"student_stats"}, false, new Callable<List<StatsEntity>>() {
      @Override
      public List<StatsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStatsID = CursorUtil.getColumnIndexOrThrow(_cursor, "statsID");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfStudentProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "student_progress");
          final int _cursorIndexOfStudentAllRecentPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "student_all_recent_performance");
          // The list is sized from the row count. No matching rows yields an empty list, not null.
          final List<StatsEntity> _result = new ArrayList<StatsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StatsEntity _item;
            final int _tmpStudent_id;
            _tmpStudent_id = _cursor.getInt(_cursorIndexOfStudentId);
            final String _tmpProgress;
            _tmpProgress = _cursor.getString(_cursorIndexOfStudentProgress);
            final String _tmpPerformance;
            _tmpPerformance = _cursor.getString(_cursorIndexOfStudentAllRecentPerformance);
            // statsID is not a constructor argument, so it is copied from its column after the
            // entity is built.
            _item = new StatsEntity(_tmpStudent_id,_tmpProgress,_tmpPerformance);
            _item.setStatsID(_cursor.getInt(_cursorIndexOfStatsID));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same query and mapping as getStats, but it runs once on the calling thread and releases the
  // statement right after the cursor closes.
  @Override
  public List<StatsEntity> getAllStats(final int studentId) {
    final String _sql = "Select * from student_stats where studentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStatsID = CursorUtil.getColumnIndexOrThrow(_cursor, "statsID");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
      final int _cursorIndexOfStudentProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "student_progress");
      final int _cursorIndexOfStudentAllRecentPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "student_all_recent_performance");
      final List<StatsEntity> _result = new ArrayList<StatsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatsEntity _item;
        final int _tmpStudent_id;
        _tmpStudent_id = _cursor.getInt(_cursorIndexOfStudentId);
        final String _tmpProgress;
        _tmpProgress = _cursor.getString(_cursorIndexOfStudentProgress);
        final String _tmpPerformance;
        _tmpPerformance = _cursor.getString(_cursorIndexOfStudentAllRecentPerformance);
        _item = new StatsEntity(_tmpStudent_id,_tmpProgress,_tmpPerformance);
        _item.setStatsID(_cursor.getInt(_cursorIndexOfStatsID));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Overwrites student_progress on every row with this studentId and returns the count of rows
  // changed. For example, it returns 0 if insertStats has not yet added a row for that student. A
  // null progress clears the column.
  @Override
  public int updateStatsProgress(final String progress, final int studentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatsProgress.acquire();
    int _argIndex = 1;
    if (progress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, progress);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, studentId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release sits in the finally block so the shared statement is returned even when the update
      // throws.
      __preparedStmtOfUpdateStatsProgress.release(_stmt);
    }
  }

  // Same steps as updateStatsProgress, but it replaces student_all_recent_performance.
  @Override
  public int updateStatsperformance(final String performance, final int studentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatsperformance.acquire();
    int _argIndex = 1;
    if (performance == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, performance);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, studentId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatsperformance.release(_stmt);
    }
  }

  // EXISTS yields a single row holding 1 or 0, which is turned into a boolean here. An empty
  // cursor is treated as false.
  @Override
  public boolean statsExist(final int studentId) {
    final String _sql = "SELECT EXISTS(SELECT * FROM student_stats where studentId=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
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
}
