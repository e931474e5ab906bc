/*
 * Keeps progress values per student and subject in subject_progress. insertSubject adds a row,
 * updateSubjectProgress overwrites progress for a studentId and subjectId pair, and
 * getSubjectProgress and subjectExist read the first matching row back. The insert, the update and
 * subjectExist suspend through CoroutinesRoom.execute, while getSubjectProgress blocks the calling
 * thread and throws if called inside a suspending transaction. Both writes open their own
 * transaction. The update changes nothing until a row for the pair has been inserted.
 */
package com.selsatec.iken.extensions.database.dao;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsatec.iken.extensions.database.entity.SubjectProgressEntity;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for subject_progress: the progress percentage per student and subject.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SubjectProgressDao_Impl implements SubjectProgressDao {
  private final RoomDatabase __db;

  // Insert statement built once. The id goes through nullif(?, 0), so an entity holding 0 gets a
  // rowid assigned by SQLite, while a non-zero id that already exists makes OR ABORT throw.
  private final EntityInsertionAdapter<SubjectProgressEntity> __insertionAdapterOfSubjectProgressEntity;

  // Shared UPDATE statement. It is acquired and released within a single updateSubjectProgress
  // call.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubjectProgress;

  public SubjectProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubjectProgressEntity = new EntityInsertionAdapter<SubjectProgressEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `subject_progress` (`id`,`studentId`,`board_id`,`class_id`,`subjectId`,`progress`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubjectProgressEntity value) {
        // Placeholder positions follow the column list in createQuery: id, studentId, board_id,
        // class_id, subjectId, progress.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStudent_id());
        stmt.bindLong(3, value.getBoard_id());
        stmt.bindLong(4, value.getClass_id());
        stmt.bindLong(5, value.getSubject_id());
        stmt.bindLong(6, value.getProgress());
      }
    };
    this.__preparedStmtOfUpdateSubjectProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE subject_progress SET progress =? WHERE studentId=? AND subjectId=?";
        return _query;
      }
    };
  }

  // The true flag marks this as a write. The insert is committed only once
  // setTransactionSuccessful has run, and the result is the new rowid. A constraint failure throws
  // and the finally block rolls back.
  @Override
  public Object insertSubject(final SubjectProgressEntity entity, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfSubjectProgressEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The statement is acquired, bound and released inside the Callable, so the whole cycle happens
  // on Room's executor within one call. The result is the count of rows changed. For example, it
  // is 0 when the pair has no row, and 2 if two rows share that student and subject.
  @Override
  public Object updateSubjectProgress(final int progress, final int studentId, final int subjectId, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubjectProgress.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, progress);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, studentId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, subjectId);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Release sits after endTransaction in the finally block, so the shared statement is
          // returned even when the update throws.
          __preparedStmtOfUpdateSubjectProgress.release(_stmt);
        }
      }
    }, continuation);
  }

  // Blocking lookup that yields the first row for the student and subject, or null when none
  // exists. The statement is released right after the cursor closes.
  @Override
  public SubjectProgressEntity getSubjectProgress(final int studentId, final int subjectId) {
    final String _sql = "SELECT * FROM subject_progress where studentId= ? AND subjectId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subjectId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
      final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
      final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
      final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final SubjectProgressEntity _result;
      if(_cursor.moveToFirst()) {
        final int _tmpStudent_id;
        _tmpStudent_id = _cursor.getInt(_cursorIndexOfStudentId);
        final int _tmpBoard_id;
        _tmpBoard_id = _cursor.getInt(_cursorIndexOfBoardId);
        final int _tmpClass_id;
        _tmpClass_id = _cursor.getInt(_cursorIndexOfClassId);
        final int _tmpSubject_id;
        _tmpSubject_id = _cursor.getInt(_cursorIndexOfSubjectId);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        // id is not a constructor argument, so it is copied from its column after the entity is
        // built.
        _result = new SubjectProgressEntity(_tmpStudent_id,_tmpBoard_id,_tmpClass_id,_tmpSubject_id,_tmpProgress);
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

  // Suspending counterpart of getSubjectProgress, with the same column mapping. It yields the row
  // itself rather than a boolean, so null is the "does not exist" answer.
  @Override
  public Object subjectExist(final int studentId, final int subjectId, final Continuation<? super SubjectProgressEntity> continuation) {
    final String _sql = "SELECT * FROM subject_progress where studentId=? AND subjectId=? ORDER BY subjectId ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subjectId);
    // The false flag marks a read, so Room does not wrap the query in a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<SubjectProgressEntity>() {
      @Override
      public SubjectProgressEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final SubjectProgressEntity _result;
          if(_cursor.moveToFirst()) {
            final int _tmpStudent_id;
            _tmpStudent_id = _cursor.getInt(_cursorIndexOfStudentId);
            final int _tmpBoard_id;
            _tmpBoard_id = _cursor.getInt(_cursorIndexOfBoardId);
            final int _tmpClass_id;
            _tmpClass_id = _cursor.getInt(_cursorIndexOfClassId);
            final int _tmpSubject_id;
            _tmpSubject_id = _cursor.getInt(_cursorIndexOfSubjectId);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _result = new SubjectProgressEntity(_tmpStudent_id,_tmpBoard_id,_tmpClass_id,_tmpSubject_id,_tmpProgress);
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
