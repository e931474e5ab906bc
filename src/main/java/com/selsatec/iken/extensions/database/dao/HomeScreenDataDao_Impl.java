/*
 * Keeps one JSON text per (student_id, tag) pair in home_data. insertFiles adds a row and returns
 * its new id, updateData rewrites the data of rows already present, and dataExist answers on the
 * calling thread whether the pair has a row. updateData changes nothing and returns 0 when no row
 * matches, so the first save of a pair has to go through insertFiles. getData returns LiveData
 * that rereads the pair whenever home_data changes.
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

import com.selsatec.iken.extensions.database.entity.HomeScreenEntity;

import java.util.concurrent.Callable;

/**
 * Room DAO implementation for home_data: the home screen JSON kept per student and tag.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HomeScreenDataDao_Impl implements HomeScreenDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HomeScreenEntity> __insertionAdapterOfHomeScreenEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateData;

  public HomeScreenDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeScreenEntity = new EntityInsertionAdapter<HomeScreenEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an unset id into NULL so the database picks one: id 0 is stored as
        // NULL, id 7 as 7.
        return "INSERT OR ABORT INTO `home_data` (`id`,`student_id`,`data`,`tag`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HomeScreenEntity value) {
        // Index 1 carries the id that nullif in the INSERT tests against 0.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStudentId());
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
        stmt.bindLong(4, value.getTag());
      }
    };
    this.__preparedStmtOfUpdateData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with this student and tag gets the new data.
        final String _query = "UPDATE home_data SET data =? WHERE student_id=? and tag=?";
        return _query;
      }
    };
  }

  @Override
  public long insertFiles(final HomeScreenEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives back the row id SQLite assigned, which the entity itself does not
      // receive.
      final long _result = __insertionAdapterOfHomeScreenEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<HomeScreenEntity> getData(final long studentId, final long tag) {
    // Both keys are numeric, so unlike the string lookups of feed_entity no NULL case arises here.
    final String _sql = "Select * from home_data where student_id=? and tag=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, tag);
    // Reruns call() each time a write invalidates home_data, so observers see updated data without
    // asking again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"home_data"}, false, new Callable<HomeScreenEntity>() {
      @Override
      public HomeScreenEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final HomeScreenEntity _result;
          // Only the first matching row is used; with no row the LiveData carries null.
          if(_cursor.moveToFirst()) {
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final long _tmpTag;
            _tmpTag = _cursor.getLong(_cursorIndexOfTag);
            _result = new HomeScreenEntity(_tmpStudentId,_tmpData,_tmpTag);
            // The id is not a constructor argument, so it is set after construction.
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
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

  @Override
  public int updateData(final String data, final long studentId, final long tag) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData.acquire();
    // Placeholder order puts data first, then student_id and tag for the WHERE clause:
    // updateData("{}", 5, 2) binds "{}", 5, 2.
    int _argIndex = 1;
    if (data == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, data);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, studentId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, tag);
    __db.beginTransaction();
    try {
      // Returns how many rows changed; 0 tells the caller the pair has no row yet.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateData.release(_stmt);
    }
  }

  @Override
  public boolean dataExist(final long studentId, final long tag) {
    // Synchronous EXISTS check returning 1 or 0, read below as true or false.
    final String _sql = "SELECT EXISTS(SELECT * FROM home_data where student_id=? and tag=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, tag);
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
