/*
 * Keeps pending homework JSON per student in homework_data. insertHomework adds a row,
 * updateHomework rewrites the pending_homework of rows already stored for the student, and
 * homeworkExist answers on the calling thread whether the student has a row. getHomeWorks returns
 * LiveData that rereads the student's row whenever homework_data changes. Each write runs in its
 * own transaction, and shared statements are returned in finally blocks so later calls can reuse
 * them.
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

import com.selsatec.iken.extensions.database.entity.HomeworkEntity;

import java.util.concurrent.Callable;

/**
 * Room DAO implementation for homework_data: the pending homework JSON kept per student.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HomeworkDAO_Impl implements HomeworkDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HomeworkEntity> __insertionAdapterOfHomeworkEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateHomework;

  public HomeworkDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeworkEntity = new EntityInsertionAdapter<HomeworkEntity>(__db) {
      @Override
      public String createQuery() {
        // An unset homeworkID of 0 becomes NULL through nullif, so the database assigns the id.
        return "INSERT OR ABORT INTO `homework_data` (`homeworkID`,`studentId`,`pending_homework`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HomeworkEntity value) {
        // Index order follows the INSERT columns: homeworkID, studentId, pending_homework.
        stmt.bindLong(1, value.getHomeworkID());
        stmt.bindLong(2, value.getStudent_id());
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
      }
    };
    this.__preparedStmtOfUpdateHomework = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates every row of the student, not one homework entry.
        final String _query = "UPDATE homework_data SET pending_homework =? WHERE studentId=?";
        return _query;
      }
    };
  }

  @Override
  public void insertHomework(final HomeworkEntity homeworkEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert returns nothing here, so the assigned homeworkID is not reported back.
      __insertionAdapterOfHomeworkEntity.insert(homeworkEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<HomeworkEntity> getHomeWorks(final int studentID) {
    // The int studentID is bound as a long below, so a student id of 12 matches the stored 12.
    final String _sql = "Select * from homework_data where studentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentID);
    // Reruns call() whenever a write invalidates homework_data.
    return __db.getInvalidationTracker().createLiveData(new String[]{"homework_data"}, false, new Callable<HomeworkEntity>() {
      @Override
      public HomeworkEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHomeworkID = CursorUtil.getColumnIndexOrThrow(_cursor, "homeworkID");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfPendingHomework = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_homework");
          final HomeworkEntity _result;
          // Only the first row for the student is read; none gives null.
          if(_cursor.moveToFirst()) {
            final int _tmpStudent_id;
            _tmpStudent_id = _cursor.getInt(_cursorIndexOfStudentId);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfPendingHomework);
            _result = new HomeworkEntity(_tmpStudent_id,_tmpData);
            // homeworkID is set after construction because the constructor takes only student and
            // data.
            _result.setHomeworkID(_cursor.getInt(_cursorIndexOfHomeworkID));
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
  public int updateHomework(final String data, final int studentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHomework.acquire();
    // Data binds first and studentId second, matching SET before WHERE.
    int _argIndex = 1;
    if (data == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, data);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, studentId);
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, 0 when the student has no row yet.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateHomework.release(_stmt);
    }
  }

  @Override
  public boolean homeworkExist(final int studentId) {
    // Synchronous check: one row holding 1 or 0, read below as a boolean.
    final String _sql = "SELECT EXISTS(SELECT * FROM homework_data where studentId=?)";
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
