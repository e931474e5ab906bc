/*
 * Room data access implementation for progress rows in the chapter_progress table, looked up by
 * student id and chapter id. The constructor prepares an insertion adapter and a reusable update
 * statement on the shared RoomDatabase. insertChapter and updateChapterProgress run these inside
 * transactions through Room's coroutine executor. getChapterProgress and chapterExist run the same
 * select, the first blocking on the calling thread and the second as a suspending call. Both
 * readers map only the first matching row into a ChapterProgressEntity and return null when no row
 * matches.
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

import com.selsatec.iken.extensions.database.entity.ChapterProgressEntity;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChapterProgressDao_Impl implements ChapterProgressDao {
  private final RoomDatabase __db;

  // Compiled once per DAO and reused for every insertChapter call.
  private final EntityInsertionAdapter<ChapterProgressEntity> __insertionAdapterOfChapterProgressEntity;

  // Update statement shared across calls: acquire hands out the cached compiled statement, and
  // each use must be followed by release so the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChapterProgress;

  public ChapterProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChapterProgressEntity = new EntityInsertionAdapter<ChapterProgressEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity with id 0 gets its key from SQLite
        // while any other id is inserted as given. OR ABORT makes a key conflict throw.
        return "INSERT OR ABORT INTO `chapter_progress` (`id`,`student_id`,`board_id`,`class_id`,`subject_id`,`chapter_id`,`progress`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChapterProgressEntity value) {
        // Parameter indexes follow the column order in the INSERT text, starting at 1.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStudent_id());
        stmt.bindLong(3, value.getBoard_id());
        stmt.bindLong(4, value.getClass_id());
        stmt.bindLong(5, value.getSubject_id());
        stmt.bindLong(6, value.getChapter_id());
        stmt.bindLong(7, value.getProgress());
      }
    };
    this.__preparedStmtOfUpdateChapterProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameters are bound as progress, student_id, chapter_id, in that order.
        final String _query = "UPDATE chapter_progress SET progress = ? WHERE student_id = (?) and chapter_id = (?)";
        return _query;
      }
    };
  }

  @Override
  public Object insertChapter(final ChapterProgressEntity entity,
      Continuation<? super Long> continuation) {
    // The true flag runs the callable in Room's transaction context. If the insert throws,
    // setTransactionSuccessful is never reached, so endTransaction rolls it back.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row id, which is the generated key when the entity's id was 0.
          final Long _result = __insertionAdapterOfChapterProgressEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateChapterProgress(final int progress, final int student_id,
      final int chapter_id, Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChapterProgress.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, progress);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, student_id);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, chapter_id);
        __db.beginTransaction();
        try {
          // Number of rows changed; 0 means no row has this student and chapter, and nothing is
          // written.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, so the compiled statement goes back to the shared
          // slot even when the update throws.
          __preparedStmtOfUpdateChapterProgress.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public ChapterProgressEntity getChapterProgress(final int student_id, final int chapter_id) {
    final String _sql = "SELECT * from chapter_progress where student_id = (?) and chapter_id = (?)";
    // Taken from Room's statement pool, sized for two arguments, and released in the finally
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, student_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chapter_id);
    // Room rejects this blocking read when it is called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
      final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
      final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
      final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_id");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final ChapterProgressEntity _result;
      // Only the first row is read: if several rows share this student and chapter the rest are
      // ignored, and with none the method returns null.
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
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        // The id is not a constructor argument, so it is set afterwards from the id column.
        _result = new ChapterProgressEntity(_tmpStudent_id,_tmpBoard_id,_tmpClass_id,_tmpSubject_id,_tmpChapter_id,_tmpProgress);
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

  @Override
  public Object chapterExist(final int student_id, final int chapter_id,
      Continuation<? super ChapterProgressEntity> continuation) {
    // Same select as getChapterProgress, but run through the coroutine executor without a
    // transaction so it can be awaited from a coroutine.
    final String _sql = "SELECT * FROM chapter_progress where student_id = (?) and chapter_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, student_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chapter_id);
    // The statement is bound before the callable runs and released inside it, so each call uses
    // its own statement exactly once.
    return CoroutinesRoom.execute(__db, false, new Callable<ChapterProgressEntity>() {
      @Override
      public ChapterProgressEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_id");
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final ChapterProgressEntity _result;
          // First matching row or null, as in getChapterProgress.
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
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _result = new ChapterProgressEntity(_tmpStudent_id,_tmpBoard_id,_tmpClass_id,_tmpSubject_id,_tmpChapter_id,_tmpProgress);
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
