/*
 * Stores and reads rows of resource_complete_states through one RoomDatabase handle, shared by an
 * insertion adapter built once in the constructor and by queries built on each call. Every method
 * suspends: it wraps its SQL in a Callable and passes it with the caller's Continuation to
 * CoroutinesRoom.execute, which runs it on Room's executor and is why the return type is Object.
 * The insert runs in its own transaction and yields the new row id. The two count methods yield 0
 * when no row matches, and resourceExist yields the first matching row or null. Each query
 * acquires a RoomSQLiteQuery before execute and releases it in the Callable's finally block, after
 * the cursor is closed.
 */
package com.selsatec.iken.extensions.database.dao;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsatec.iken.extensions.database.entity.ResourceProgressEntity;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for resource_complete_states: one row for each resource the student has
 * opened, which marks it complete (progress and status are 1 by the column defaults).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ResourceProgressDao_Impl implements ResourceProgressDao {
  // Handle used both to open the insert transaction and to run every query in this class.
  private final RoomDatabase __db;

  // Built once and reused for every insert. The entity's id goes through nullif(?, 0), so id 0
  // becomes NULL and SQLite assigns the next rowid. A non-zero id such as 12 asks for row 12, and
  // under OR ABORT that throws if row 12 already exists.
  private final EntityInsertionAdapter<ResourceProgressEntity> __insertionAdapterOfResourceProgressEntity;

  public ResourceProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResourceProgressEntity = new EntityInsertionAdapter<ResourceProgressEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder positions that bind fills below, so a column added
        // here needs a matching bind call at the same position.
        return "INSERT OR ABORT INTO `resource_complete_states` (`id`,`studentId`,`boardId`,`classId`,`subjectId`,`chapterId`,`resourceId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceProgressEntity value) {
        // Position 1 is the value nullif tests, so an entity that still holds 0 gets a fresh id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStudent_id());
        stmt.bindLong(3, value.getBoard_id());
        stmt.bindLong(4, value.getClass_id());
        stmt.bindLong(5, value.getSubject_id());
        stmt.bindLong(6, value.getChapter_id());
        stmt.bindLong(7, value.getResource_id());
      }
    };
  }

  // The true flag tells Room this is a write. The explicit begin, mark and end make the insert
  // all-or-nothing, and the result is the new rowid. A constraint failure throws out of call(),
  // skips the success mark, and the finally block rolls the transaction back.
  @Override
  public Object insertResource(final ResourceProgressEntity entity, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfResourceProgressEntity.insertAndReturnId(entity);
          // Without this mark, endTransaction would roll back the row just written.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Counts this student's rows in one chapter whose progress is not 0. The signature takes
  // chapterId first, but the SQL binds studentId first, so the binding below follows the SQL
  // rather than the argument order.
  @Override
  public Object getProgressCount(final int chapterId, final int studentId, final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT count(*)  FROM resource_complete_states where studentId=? AND chapterId=? AND progress !=0 ORDER BY chapterId ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // studentId fills placeholder 1 and chapterId fills placeholder 2, matching the WHERE clause.
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chapterId);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _result;
          // count(*) yields one row even when nothing matches, so no match reads 0 here. The else
          // branch only guards against an empty cursor.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement was acquired outside the Callable and is released only here, once the
          // cursor is closed, so each call to the method uses it exactly once.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Same flow as getProgressCount, but it filters on subjectId and status=1 instead of chapterId
  // and progress. Here the argument order already matches the placeholder order.
  @Override
  public Object getProgressSubjectCount(final int studentId, final int subjectId, final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT count(*)  FROM resource_complete_states where studentId=? AND subjectId=? AND status=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subjectId);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up the row that matches all six ids and maps it to an entity, or yields null when no row
  // matches. If several rows match, only the first row the cursor returns is used.
  @Override
  public Object resourceExist(final int studentId, final int classId, final int resourceId, final int boardId, final int subjectId, final int chapterId, final Continuation<? super ResourceProgressEntity> continuation) {
    final String _sql = "SELECT * FROM resource_complete_states where studentId=? AND classId=? AND resourceId=? AND boardId=? AND subjectId=? AND chapterId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, classId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, resourceId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, boardId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, subjectId);
    _argIndex = 6;
    _statement.bindLong(_argIndex, chapterId);
    return CoroutinesRoom.execute(__db, false, new Callable<ResourceProgressEntity>() {
      @Override
      public ResourceProgressEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so the mapping does not depend on the order
          // SELECT * returns. A missing column throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "boardId");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
          final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
          final ResourceProgressEntity _result;
          if(_cursor.moveToFirst()) {
            final int _tmpStudent_id;
            _tmpStudent_id = _cursor.getInt(_cursorIndexOfStudentId);
            final int _tmpBoard_id;
            _tmpBoard_id = _cursor.getInt(_cursorIndexOfBoardId);
            final int _tmpClass_id;
            _tmpClass_id = _cursor.getInt(_cursorIndexOfClassId);
            final int _tmpSubject_id;
            _tmpSubject_id = _cursor.getInt(_cursorIndexOfSubjectId);
            final int _tmpChapter_id;
            _tmpChapter_id = _cursor.getInt(_cursorIndexOfChapterId);
            final int _tmpResource_id;
            _tmpResource_id = _cursor.getInt(_cursorIndexOfResourceId);
            // The constructor takes only the six ids, so the primary key is set afterwards. Other
            // columns in the row are not read into the entity.
            _result = new ResourceProgressEntity(_tmpStudent_id,_tmpBoard_id,_tmpClass_id,_tmpSubject_id,_tmpChapter_id,_tmpResource_id);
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
