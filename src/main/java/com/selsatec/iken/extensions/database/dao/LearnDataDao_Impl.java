/*
 * Stores and reads rows of the learn table, each linking a student id and a subject id to a text
 * data value. Writes go through one insertion adapter and two reusable UPDATE statements, each
 * wrapped in its own transaction on the calling thread. The two existence checks are blocking
 * queries that read a single 0/1 value. The two lookups return LiveData that reruns its query
 * whenever the learn table changes and holds only the first matching row, or null.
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

import com.selsatec.iken.extensions.database.entity.LearnEntity;

import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the learn table: the subjects and topics JSON kept per student.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LearnDataDao_Impl implements LearnDataDao {
  // Shared by every query and statement here; it supplies transactions and the invalidation
  // tracker that drives the LiveData lookups.
  private final RoomDatabase __db;

  // Created once and reused for every insert, so the INSERT is compiled once and then handed out
  // again on later calls.
  private final EntityInsertionAdapter<LearnEntity> __insertionAdapterOfLearnEntity;

  // Reused UPDATE that targets every row of one student. Each acquire must be matched by a release
  // so that the cached statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateData;

  // Same reuse rule as the statement above, but it matches only the row for one student and one
  // subject.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubjectData;

  public LearnDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLearnEntity = new EntityInsertionAdapter<LearnEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity whose id is still 0 gets its key from
        // SQLite instead of being stored as 0. OR ABORT makes a constraint conflict throw instead
        // of replacing the existing row.
        return "INSERT OR ABORT INTO `learn` (`id`,`student_id`,`subject_id`,`data`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LearnEntity value) {
        // Bind positions follow the column list: 1 id, 2 student_id, 3 subject_id, 4 data.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStudentId());
        stmt.bindLong(3, value.getSubjectIId());
        // A null data value is bound as SQL NULL because bindString cannot take null.
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
      }
    };
    this.__preparedStmtOfUpdateData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE learn SET data =? WHERE student_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSubjectData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE learn SET data =? WHERE student_id=? and subject_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insertFiles(final LearnEntity entity) {
    // Fails fast when a coroutine transaction is open and this thread is not the one running it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. If OR ABORT throws, setTransactionSuccessful is skipped, and
      // endTransaction then rolls the insert back.
      final long _result = __insertionAdapterOfLearnEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<LearnEntity> getSubjectData(final long studentId) {
    // Filters only on student_id, so a student with several subjects yields whichever matching row
    // comes first, and the other rows are ignored.
    final String _sql = "Select * from learn where student_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    // The LiveData watches the learn table, so any write to it, including the updates in this
    // class, runs call() again. The false flag means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"learn"}, false, new Callable<LearnEntity>() {
      @Override
      public LearnEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final LearnEntity _result;
          // Only the first row is read; an empty result makes the LiveData value null.
          if(_cursor.moveToFirst()) {
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final long _tmpSubjectIId;
            _tmpSubjectIId = _cursor.getLong(_cursorIndexOfSubjectId);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            _result = new LearnEntity(_tmpStudentId,_tmpSubjectIId,_tmpData);
            // The id is not a constructor argument, so it is set after the entity is built.
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same bound statement serves every rerun of call(), so it can only be returned to the
      // pool once the callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<LearnEntity> getSubjectTopicData(final long studentId, final long subjectId) {
    // Narrows the lookup to one student and one subject. If several rows still match, only the
    // first is used, as below.
    final String _sql = "Select * from learn where student_id=? AND subject_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subjectId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"learn"}, false, new Callable<LearnEntity>() {
      @Override
      public LearnEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final LearnEntity _result;
          if(_cursor.moveToFirst()) {
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final long _tmpSubjectIId;
            _tmpSubjectIId = _cursor.getLong(_cursorIndexOfSubjectId);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            _result = new LearnEntity(_tmpStudentId,_tmpSubjectIId,_tmpData);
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
  public int updateData(final String data, final long studentId) {
    // Sets the same data on every row of the student across all subjects and returns how many rows
    // changed, 0 when the student has none. A null data value is stored as NULL.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData.acquire();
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
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released in finally, so a failed update still hands it back for the next
      // call.
      __preparedStmtOfUpdateData.release(_stmt);
    }
  }

  @Override
  public int updateSubjectData(final String data, final long studentId, final long subjectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubjectData.acquire();
    int _argIndex = 1;
    if (data == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, data);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, studentId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, subjectId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSubjectData.release(_stmt);
    }
  }

  @Override
  public boolean dataExist(final long studentId) {
    // EXISTS yields exactly one row holding 0 or 1, so two matching rows still give 1 and
    // therefore true. The else branch is a fallback for a missing row.
    final String _sql = "SELECT EXISTS(SELECT * FROM learn where student_id=?)";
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
      // Released only after the cursor is closed, because release returns the query object to
      // Room's pool and it must not be used afterwards.
      _statement.release();
    }
  }

  @Override
  public boolean subjectExist(final long studentId, final long subjectId) {
    // Same pattern as dataExist, but a row counts only when both the student and the subject
    // match.
    final String _sql = "SELECT EXISTS(SELECT * FROM learn where student_id=? and subject_id=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subjectId);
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
