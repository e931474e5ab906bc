/*
 * Reads and writes the video_progress table for VideoProgressDao on top of one RoomDatabase. The
 * insert uses an EntityInsertionAdapter, and the two field updates use SharedSQLiteStatements. All
 * three are built once in the constructor and reused on every call. Suspend methods pass a
 * Callable and the caller's Continuation to CoroutinesRoom.execute. The two list queries return
 * LiveData that the database's invalidation tracker re-runs after writes to the tables they name.
 * Every read maps a row the same way: the constructor takes the eight data columns, then setId
 * sets the key, and is_played is filtered on but never read back.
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

import com.selsatec.iken.extensions.database.entity.VideoProgressEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for video_progress: the resume position and play time of each video a
 * student has played (is_played is 1 by the column default, as a row is written when the video plays).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoProgressDao_Impl implements VideoProgressDao {
  private final RoomDatabase __db;

  // Compiles the INSERT once and, on each call, binds an entity's getters in the column order of
  // that statement.
  private final EntityInsertionAdapter<VideoProgressEntity> __insertionAdapterOfVideoProgressEntity;

  // Reusable UPDATE of resume_at. Each acquire must be paired with a release; otherwise the cached
  // statement stays checked out and every later caller compiles a fresh one.
  private final SharedSQLiteStatement __preparedStmtOfUpdateVideoResumeAt;

  // Reusable UPDATE of play_time, with the same acquire and release pairing as the resume_at
  // statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateVideoPlayTime;

  public VideoProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoProgressEntity = new EntityInsertionAdapter<VideoProgressEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT key. A
        // nonzero id is stored as given; if that id is already taken, the primary-key clash makes
        // OR ABORT fail the insert. is_played is left out of the column list, so its column
        // default fills it.
        return "INSERT OR ABORT INTO `video_progress` (`id`,`studentId`,`board_id`,`class_id`,`subject_id`,`chapterId`,`resourceId`,`play_time`,`resume_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoProgressEntity value) {
        // Positions 1 to 9 follow the column list of the INSERT above. Reordering either side
        // without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStudent_id());
        stmt.bindLong(3, value.getBoard_id());
        stmt.bindLong(4, value.getClass_id());
        stmt.bindLong(5, value.getSubject_id());
        stmt.bindLong(6, value.getChapter_id());
        stmt.bindLong(7, value.getResource_id());
        // play_time and resume_at are nullable Longs, so a missing value is stored as SQL NULL
        // rather than 0. The reads below turn NULL back into null.
        if (value.getPlay_time() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getPlay_time());
        }
        if (value.getResume_at() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getResume_at());
        }
      }
    };
    this.__preparedStmtOfUpdateVideoResumeAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on student, resource and chapter together, and the bind order is resume_at,
        // studentId, resourceId, chapterId. Every matching row is changed, so duplicate rows for
        // the same three ids all receive the value.
        final String _query = "UPDATE video_progress SET resume_at =? WHERE studentId=? AND resourceId=? AND chapterId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVideoPlayTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the resume_at update but writes only play_time, so either value can change
        // without overwriting the other.
        final String _query = "UPDATE video_progress SET play_time =? WHERE studentId=? AND resourceId=? AND chapterId=?";
        return _query;
      }
    };
  }

  @Override
  public Object insertVideo(final VideoProgressEntity entity, final Continuation<? super Long> continuation) {
    // Passing true runs the Callable on Room's transaction executor. The explicit begin and end
    // around the insert then make it a single atomic step.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the rowid SQLite assigned to the new row. If OR ABORT fails,
          // it throws instead, and the finally ends the transaction without marking it successful,
          // which rolls it back.
          final Long _result = __insertionAdapterOfVideoProgressEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object videoExist(final int studentId, final int resourceId, final Continuation<? super VideoProgressEntity> continuation) {
    // Looks up by student and resource only, while both updates also require chapterId. A row
    // found here is therefore not changed by an update called with a different chapterId.
    final String _sql = "select * from video_progress where studentId=? AND resourceId=?";
    // Takes a pooled query object sized for two arguments. It is released in the finally below
    // after this single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, resourceId);
    // false means a plain read, run on Room's query executor outside a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<VideoProgressEntity>() {
      @Override
      public VideoProgressEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once, by name, before any row is read. A table lacking one
          // of these columns throws here rather than reading a wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_id");
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
          final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
          final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
          final int _cursorIndexOfResumeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resume_at");
          final VideoProgressEntity _result;
          // Only the first row is mapped. If several rows share studentId and resourceId, which
          // the table's schema allows, the query has no ORDER BY, so SQLite decides which comes
          // first. No row yields null.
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
            final Long _tmpPlay_time;
            if (_cursor.isNull(_cursorIndexOfPlayTime)) {
              _tmpPlay_time = null;
            } else {
              _tmpPlay_time = _cursor.getLong(_cursorIndexOfPlayTime);
            }
            final Long _tmpResume_at;
            if (_cursor.isNull(_cursorIndexOfResumeAt)) {
              _tmpResume_at = null;
            } else {
              _tmpResume_at = _cursor.getLong(_cursorIndexOfResumeAt);
            }
            _result = new VideoProgressEntity(_tmpStudent_id,_tmpBoard_id,_tmpClass_id,_tmpSubject_id,_tmpChapter_id,_tmpResource_id,_tmpPlay_time,_tmpResume_at);
            // The constructor takes no id, so the key is set afterwards. getInt narrows the
            // INTEGER key to int.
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

  @Override
  public LiveData<List<VideoProgressEntity>> getVideoProgress(final int studentId) {
    // Returns every row of the student, whatever its is_played value, chapter or subject.
    final String _sql = "select * from video_progress where studentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    // The tracker re-runs call() whenever video_progress changes, but only while the LiveData has
    // active observers. false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"video_progress"}, false, new Callable<List<VideoProgressEntity>>() {
      @Override
      public List<VideoProgressEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_id");
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
          final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
          final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
          final int _cursorIndexOfResumeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resume_at");
          // getCount sizes the list up front. An empty result gives an empty list, never null.
          final List<VideoProgressEntity> _result = new ArrayList<VideoProgressEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VideoProgressEntity _item;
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
            final Long _tmpPlay_time;
            if (_cursor.isNull(_cursorIndexOfPlayTime)) {
              _tmpPlay_time = null;
            } else {
              _tmpPlay_time = _cursor.getLong(_cursorIndexOfPlayTime);
            }
            final Long _tmpResume_at;
            if (_cursor.isNull(_cursorIndexOfResumeAt)) {
              _tmpResume_at = null;
            } else {
              _tmpResume_at = _cursor.getLong(_cursorIndexOfResumeAt);
            }
            _item = new VideoProgressEntity(_tmpStudent_id,_tmpBoard_id,_tmpClass_id,_tmpSubject_id,_tmpChapter_id,_tmpResource_id,_tmpPlay_time,_tmpResume_at);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same query object serves every re-run, so it is released only when this Callable is
      // garbage-collected rather than after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<VideoProgressEntity>> getVideoProgressResource(final int studentId, final int chapterId) {
    // chapterId is bound four times. A row matches when its chapterId is the given id, or when it
    // is the id of a chapters row that lists the given id as child1, child2 or child3. For
    // example, with a chapters row (id 7, child1 3), asking for 3 returns played rows with
    // chapterId 3 or 7. NULL children never compare equal, so they add nothing.
    final String _sql = "select * from video_progress where studentId=? AND is_played = 1 AND (chapterId = ? OR        chapterId IN (SELECT id FROM chapters                     WHERE child1 = ?                     OR child2 = ?                     OR child3 = ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chapterId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, chapterId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, chapterId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, chapterId);
    // Both tables are watched, so a change to the chapter hierarchy re-runs the query as well as a
    // change to progress rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"video_progress", "chapters"}, false, new Callable<List<VideoProgressEntity>>() {
      @Override
      public List<VideoProgressEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_id");
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
          final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
          final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
          final int _cursorIndexOfResumeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resume_at");
          final List<VideoProgressEntity> _result = new ArrayList<VideoProgressEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VideoProgressEntity _item;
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
            final Long _tmpPlay_time;
            if (_cursor.isNull(_cursorIndexOfPlayTime)) {
              _tmpPlay_time = null;
            } else {
              _tmpPlay_time = _cursor.getLong(_cursorIndexOfPlayTime);
            }
            final Long _tmpResume_at;
            if (_cursor.isNull(_cursorIndexOfResumeAt)) {
              _tmpResume_at = null;
            } else {
              _tmpResume_at = _cursor.getLong(_cursorIndexOfResumeAt);
            }
            _item = new VideoProgressEntity(_tmpStudent_id,_tmpBoard_id,_tmpClass_id,_tmpSubject_id,_tmpChapter_id,_tmpResource_id,_tmpPlay_time,_tmpResume_at);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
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

  @Override
  public Object updateVideoResumeAt(final long resumeAt, final int studentId, final int resourceId, final int chapterId, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is bound before the transaction starts and released only after it
        // ends. Because the release is in the finally, the next caller gets it back even if the
        // update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoResumeAt.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, resumeAt);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, studentId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, resourceId);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, chapterId);
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows changed. 0 means no row matched the
          // student, resource and chapter, and no row is created in that case.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateVideoResumeAt.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object updateVideoPlayTime(final long playTime, final int studentId, final int resourceId, final int chapterId, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Same acquire, bind, transaction and release order as the resume_at update, with
        // play_time bound first.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoPlayTime.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, studentId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, resourceId);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, chapterId);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateVideoPlayTime.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getProgressCount(final int chapterId, final int studentId, final Continuation<? super Integer> continuation) {
    // Uses the same chapter filter as getVideoProgressResource, so for the same ids at the same
    // moment the count equals that list's size. The signature takes chapterId first, but studentId
    // is bound to the first placeholder.
    final String _sql = "SELECT count(*)  FROM video_progress where studentId=? AND is_played=1 AND (chapterId = ? OR chapterId IN (SELECT id FROM chapters WHERE child1 = ? OR child2 = ? OR child3 = ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chapterId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, chapterId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, chapterId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, chapterId);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _result;
          // count(*) always yields one row. The 0 fallback only guards an empty cursor.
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

  @Override
  public Object getProgressSubjectCount(final int studentId, final Continuation<? super Integer> continuation) {
    // Counts every played row of the student across all subjects and chapters. No subject id is
    // taken or filtered on.
    final String _sql = "SELECT count(*)  FROM video_progress where studentId=? AND is_played=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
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
}
