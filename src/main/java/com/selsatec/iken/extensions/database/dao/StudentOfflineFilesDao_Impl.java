/*
 * Stores and reads student_offline_files rows. The isDownLoad flag, stored in is_school_bookmark,
 * splits the rows into two lists, and bookmark_id identifies the resource within a list. The
 * insert and the delete each run in a blocking transaction of their own, and deleteData never
 * removes a row: it sets is_file_deleted to 1. getFileData returns LiveData over a student's rows
 * in one list, deleted ones included, newest created_at first. getOfflineUrl and isFileExist skip
 * rows marked deleted. Every boolean is bound as 1 or 0 so it compares against the integer
 * columns.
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

import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for student_offline_files: bookmarked and downloaded resources. A removed
 * file is only flagged with is_file_deleted; created_at is filled by the column default on insert.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StudentOfflineFilesDao_Impl implements StudentOfflineFilesDao {
  private final RoomDatabase __db;

  // Insert statement built once, with 20 placeholders. The id goes through nullif(?, 0), so a new
  // entity holding 0 gets a rowid assigned by SQLite.
  private final EntityInsertionAdapter<StudentOfflineFilesEntity> __insertionAdapterOfStudentOfflineFilesEntity;

  // Soft-delete statement shared by all deleteData calls. acquire reuses it while no other call
  // holds it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  public StudentOfflineFilesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStudentOfflineFilesEntity = new EntityInsertionAdapter<StudentOfflineFilesEntity>(__db) {
      @Override
      public String createQuery() {
        // The bind calls below must fill these columns in exactly this order. Several getters feed
        // columns with different names, so check each position when adding a field.
        return "INSERT OR ABORT INTO `student_offline_files` (`id`,`studentId`,`subjectName`,`chapter`,`description`,`bookmark_id`,`name`,`play_time`,`thumbnail`,`topic`,`type`,`url`,`finalName`,`local_url`,`is_school_bookmark`,`resumeAt`,`subjectId`,`chapterId`,`bookmarkId`,`is_file_deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudentOfflineFilesEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStudentId());
        // bindString does not accept null, so every nullable string column is bound as SQL NULL
        // when the entity has no value.
        if (value.getSubjectName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectName());
        }
        if (value.getChapter() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapter());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        // Position 6, bookmark_id, is filled from getVideo_id. The separate bookmarkId column at
        // position 19 comes from getBookmarkId.
        stmt.bindLong(6, value.getVideo_id());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        stmt.bindLong(8, value.getPlay_time());
        if (value.getThumbnail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumbnail());
        }
        if (value.getTopic() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTopic());
        }
        if (value.getType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUrl());
        }
        if (value.getFinalName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFinalName());
        }
        // local_url is filled from getOfflinePath.
        if (value.getOfflinePath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOfflinePath());
        }
        final int _tmp;
        // SQLite has no boolean type, so isDownLoad is written to is_school_bookmark as 1 or 0.
        _tmp = value.isDownLoad() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        stmt.bindLong(16, value.getResumeAt());
        stmt.bindLong(17, value.getSubjectId());
        stmt.bindLong(18, value.getChapterId());
        stmt.bindLong(19, value.getBookmarkId());
        // The deleted flag is taken from the entity, so an insert can also write a row that is
        // already marked deleted.
        stmt.bindLong(20, value.isFileDeleted() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE student_offline_files SET is_file_deleted = 1 WHERE studentId=? and is_school_bookmark=? and bookmark_id =?";
        return _query;
      }
    };
  }

  // Blocking insert that returns the new rowid. Under OR ABORT, a primary-key clash throws and the
  // transaction rolls back. Nothing here checks for an earlier row with the same bookmark_id.
  @Override
  public long insertFiles(final StudentOfflineFilesEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfStudentOfflineFilesEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Live list of one student's rows for one flag value, ordered by created_at newest first. Rows
  // marked deleted are included, and each item carries its is_file_deleted value. The signature
  // takes isDownLoad first, but it binds to the second placeholder.
  @Override
  public LiveData<List<StudentOfflineFilesEntity>> getFileData(final boolean isDownLoad, final long studentId) {
    final String _sql = "Select * from student_offline_files where studentId=? and is_school_bookmark=? order by created_at desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    final int _tmp = isDownLoad ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __db.getInvalidationTracker().createLiveData(new String[]{"student_offline_files"}, false, new Callable<List<StudentOfflineFilesEntity>>() {
      @Override
      public List<StudentOfflineFilesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfSubjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectName");
          final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          // This index reads bookmark_id, which is passed to the constructor in the video-id slot.
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfFinalName = CursorUtil.getColumnIndexOrThrow(_cursor, "finalName");
          final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "local_url");
          final int _cursorIndexOfIsSchoolBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "is_school_bookmark");
          final int _cursorIndexOfResumeAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resumeAt");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
          final int _cursorIndexOfBookmarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkId");
          final int _cursorIndexOfIsFileDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_file_deleted");
          final List<StudentOfflineFilesEntity> _result = new ArrayList<StudentOfflineFilesEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StudentOfflineFilesEntity _item;
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpSubjectName;
            _tmpSubjectName = _cursor.getString(_cursorIndexOfSubjectName);
            final String _tmpChapter;
            _tmpChapter = _cursor.getString(_cursorIndexOfChapter);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpVideo_id;
            _tmpVideo_id = _cursor.getLong(_cursorIndexOfVideoId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpPlay_time;
            _tmpPlay_time = _cursor.getLong(_cursorIndexOfPlayTime);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            final String _tmpTopic;
            _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpFinalName;
            _tmpFinalName = _cursor.getString(_cursorIndexOfFinalName);
            final String _tmpOfflinePath;
            _tmpOfflinePath = _cursor.getString(_cursorIndexOfLocalUrl);
            final boolean _tmpIsDownLoad;
            final int _tmp_1;
            // Any non-zero value reads as true, matching the 1 or 0 written on insert.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSchoolBookmark);
            _tmpIsDownLoad = _tmp_1 != 0;
            final long _tmpResumeAt;
            _tmpResumeAt = _cursor.getLong(_cursorIndexOfResumeAt);
            final int _tmpSubjectId;
            _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            final int _tmpChapterId;
            _tmpChapterId = _cursor.getInt(_cursorIndexOfChapterId);
            final int _tmpBookmarkId;
            _tmpBookmarkId = _cursor.getInt(_cursorIndexOfBookmarkId);
            // The constructor takes 18 values. id and is_file_deleted are not among them, so they
            // are set just after. created_at is selected by SELECT * but never read into the
            // entity.
            _item = new StudentOfflineFilesEntity(_tmpStudentId,_tmpSubjectName,_tmpChapter,_tmpDescription,_tmpVideo_id,_tmpName,_tmpPlay_time,_tmpThumbnail,_tmpTopic,_tmpType,_tmpUrl,_tmpFinalName,_tmpOfflinePath,_tmpIsDownLoad,_tmpResumeAt,_tmpSubjectId,_tmpChapterId,_tmpBookmarkId);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setFileDeleted(_cursor.getInt(_cursorIndexOfIsFileDeleted) != 0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement lives as long as the LiveData's Callable, because every rerun after an
      // invalidation reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Marks matching rows as deleted instead of removing them, and returns how many rows the UPDATE
  // touched. id is compared with bookmark_id, not the primary key, so every row for that resource
  // in the chosen list is flagged. Rows already marked deleted still match and are counted.
  @Override
  public int deleteData(final boolean isDownLoad, final long studentId, final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, studentId);
    _argIndex = 2;
    final int _tmp = isDownLoad ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  // Returns local_url from the first undeleted row matching this student, resource and list, or
  // null when no row matches. A matching row whose local_url is NULL also yields null, so null
  // alone does not tell the two cases apart.
  @Override
  public String getOfflineUrl(final long studentId, final long resourceId, final boolean isDownLoad) {
    final String _sql = "SELECT local_url FROM student_offline_files where studentId=? and bookmark_id =? and is_file_deleted=0 and is_school_bookmark=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, resourceId);
    _argIndex = 3;
    final int _tmp = isDownLoad ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Checks both lists at once, because is_school_bookmark is not filtered here. bookmarkId is
  // compared with the bookmark_id column, not the separate bookmarkId column. Rows marked deleted
  // do not count.
  @Override
  public boolean isFileExist(final long studentId, final int bookmarkId) {
    final String _sql = "SELECT EXISTS(SELECT * FROM student_offline_files where studentId=? and bookmark_id=? and is_file_deleted=0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookmarkId);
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
