/*
 * Reads and writes the file rows of feed_entity, keyed by feed_id, through the RoomDatabase given
 * to the constructor. The constructor prepares one insertion adapter and five shared update or
 * delete statements; each write method acquires its statement, binds its arguments in placeholder
 * order, runs it inside a transaction and releases it afterwards. getFilesData returns LiveData
 * that reruns its query whenever feed_entity changes, while fileExist queries once on the calling
 * thread. The two request-id updates narrow the match to one file name; the path updates and the
 * delete cover every row of the feed.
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

import com.selsatec.iken.extensions.database.entity.FilesEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for feed_entity, the files attached to each feed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FilesDAO_Impl implements FilesDAO {
  private final RoomDatabase __db;

  // Turns one FilesEntity into the INSERT below; insertFiles reuses it for every call.
  private final EntityInsertionAdapter<FilesEntity> __insertionAdapterOfFilesEntity;

  // Each shared statement is compiled once, handed out by acquire() and must come back through
  // release() so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFilePath;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFiles;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadRequestId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateImageDownloadRequestId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  // Only SQL text and binders are set up here; no query runs until a method is called.
  public FilesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilesEntity = new EntityInsertionAdapter<FilesEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row that breaks a table constraint makes the insert throw, and the
        // transaction in insertFiles then rolls back.
        return "INSERT OR ABORT INTO `feed_entity` (`feed_id`,`file_type`,`file_name`,`file_icon`,`file_url`,`local_file_path`,`file_size`,`file_uuid`,`download_request_id`,`feed_file_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilesEntity value) {
        // Indexes follow the column order of the INSERT; each nullable string binds NULL, while
        // the three numeric fields bind with no null check.
        if (value.getFeed_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFeed_id());
        }
        if (value.getFile_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFile_type());
        }
        if (value.getFile_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFile_name());
        }
        if (value.getFile_icon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFile_icon());
        }
        if (value.getFile_url() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFile_url());
        }
        if (value.getInternal_path() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getInternal_path());
        }
        stmt.bindLong(7, value.getFile_size());
        if (value.getFile_uuid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFile_uuid());
        }
        stmt.bindLong(9, value.getDownload_request_id());
        stmt.bindLong(10, value.getFeed_file_id());
      }
    };
    this.__preparedStmtOfUpdateFilePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes path, type and download_request_id onto every row with that feed_id whatever its
        // file_name, so a feed with three files gets the same local_file_path on all three.
        final String _query = "UPDATE feed_entity SET local_file_path=?,file_type =?,download_request_id=? WHERE feed_id=?; ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFiles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the statement above, except the request id goes into
        // image_download_request_id and download_request_id keeps its value.
        final String _query = "UPDATE feed_entity SET local_file_path=?,file_type =?,image_download_request_id=? WHERE feed_id=?; ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadRequestId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Targets one file of a feed: both feed_id and file_name must match.
        final String _query = "UPDATE feed_entity SET download_request_id =? WHERE feed_id=? AND file_name=?; ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateImageDownloadRequestId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE feed_entity SET image_download_request_id =? WHERE feed_id=? AND file_name=?; ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every file row of the feed in one statement.
        final String _query = "Delete from feed_entity where feed_id=?";
        return _query;
      }
    };
  }

  @Override
  public void insertFiles(final FilesEntity filesEntity) {
    // Room check that throws if this blocking call runs in a coroutine context belonging to a
    // suspending transaction it cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // endTransaction in finally commits only once setTransactionSuccessful has run, so a failed
    // insert leaves nothing behind.
    try {
      __insertionAdapterOfFilesEntity.insert(filesEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<FilesEntity>> getFilesData(final String feedId) {
    // A null feedId binds NULL, and feed_id = NULL matches no row in SQL, so the list comes out
    // empty; the same holds for every feedId filter in this class.
    final String _sql = "Select * from feed_entity where feed_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (feedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feedId);
    }
    // The LiveData runs call() on Room's query executor while observed and again each time a write
    // invalidates feed_entity; false means the read is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"feed_entity"}, false, new Callable<List<FilesEntity>>() {
      @Override
      public List<FilesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so SELECT * works whatever order the table keeps them in; a
          // missing column throws.
          final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfFileIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "file_icon");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_path");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "file_uuid");
          final int _cursorIndexOfDownloadRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_request_id");
          final int _cursorIndexOfFeedFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_file_id");
          // getCount() sizes the list up front; rows come in the order SQLite returns them, as the
          // query has no ORDER BY.
          final List<FilesEntity> _result = new ArrayList<FilesEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FilesEntity _item;
            final String _tmpFeed_id;
            _tmpFeed_id = _cursor.getString(_cursorIndexOfFeedId);
            final String _tmpFile_type;
            _tmpFile_type = _cursor.getString(_cursorIndexOfFileType);
            final String _tmpFile_name;
            _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpFile_icon;
            _tmpFile_icon = _cursor.getString(_cursorIndexOfFileIcon);
            final String _tmpFile_url;
            _tmpFile_url = _cursor.getString(_cursorIndexOfFileUrl);
            final String _tmpInternal_path;
            _tmpInternal_path = _cursor.getString(_cursorIndexOfLocalFilePath);
            final long _tmpFile_size;
            _tmpFile_size = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpFile_uuid;
            _tmpFile_uuid = _cursor.getString(_cursorIndexOfFileUuid);
            final long _tmpDownload_request_id;
            _tmpDownload_request_id = _cursor.getLong(_cursorIndexOfDownloadRequestId);
            final long _tmpFeed_file_id;
            _tmpFeed_file_id = _cursor.getLong(_cursorIndexOfFeedFileId);
            // local_file_path fills the sixth argument, the same value the insert reads through
            // getInternal_path.
            _item = new FilesEntity(_tmpFeed_id,_tmpFile_type,_tmpFile_name,_tmpFile_icon,_tmpFile_url,_tmpInternal_path,_tmpFile_size,_tmpFile_uuid,_tmpDownload_request_id,_tmpFeed_file_id);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object stays held as long as this callable lives and is released only when the
        // callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public int updateFilePath(final String feedId, final String internal_path, final String file_type, final long download_request_id) {
    __db.assertNotSuspendingTransaction();
    // acquire() hands out the shared compiled statement, or a fresh one when another call is
    // already using it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFilePath.acquire();
    // Binding follows the SQL placeholders, not the parameter list: updateFilePath("f1", "/p",
    // "pdf", 42) binds "/p" to 1, "pdf" to 2, 42 to 3 and "f1" to 4.
    int _argIndex = 1;
    if (internal_path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, internal_path);
    }
    _argIndex = 2;
    if (file_type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, file_type);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, download_request_id);
    _argIndex = 4;
    if (feedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, feedId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of rows changed: 0 when no row has that feed_id, 3
      // when the feed holds three files.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, and inside finally, so the statement goes back for
      // reuse even when the update throws.
      __preparedStmtOfUpdateFilePath.release(_stmt);
    }
  }

  @Override
  public int updateFiles(final String feedId, final String internal_path, final String file_type, final long download_request_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFiles.acquire();
    // Same placeholder order as updateFilePath: path, type, request id, then feedId.
    int _argIndex = 1;
    if (internal_path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, internal_path);
    }
    _argIndex = 2;
    if (file_type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, file_type);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, download_request_id);
    _argIndex = 4;
    if (feedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, feedId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFiles.release(_stmt);
    }
  }

  @Override
  public int updateDownloadRequestId(final String feedId, final long download_request_id, final String file_name) {
    __db.assertNotSuspendingTransaction();
    // Binds request id, feedId and file_name in that order, matching SET first and then the two
    // WHERE placeholders.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadRequestId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, download_request_id);
    _argIndex = 2;
    if (feedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, feedId);
    }
    _argIndex = 3;
    if (file_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, file_name);
    }
    __db.beginTransaction();
    try {
      // Returns 1 for one matching file, more only when the feed holds several rows with that
      // file_name.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadRequestId.release(_stmt);
    }
  }

  @Override
  public int updateImageDownloadRequestId(final String feedId, final long download_request_id, final String file_name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateImageDownloadRequestId.acquire();
    int _argIndex = 1;
    // Same binding order as updateDownloadRequestId; only the target column differs.
    _stmt.bindLong(_argIndex, download_request_id);
    _argIndex = 2;
    if (feedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, feedId);
    }
    _argIndex = 3;
    if (file_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, file_name);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateImageDownloadRequestId.release(_stmt);
    }
  }

  @Override
  public int deleteData(final String feedId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    int _argIndex = 1;
    if (feedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, feedId);
    }
    __db.beginTransaction();
    try {
      // The result is how many file rows were removed, 0 when the feed had none.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  @Override
  public boolean fileExist(final String feedId) {
    // EXISTS yields one row holding 1 or 0, and SQLite stops at the first match instead of reading
    // every row.
    final String _sql = "SELECT EXISTS(SELECT * FROM feed_entity where feed_id=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (feedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feedId);
    }
    // Runs synchronously on the calling thread, unlike getFilesData.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // With no row at all the answer falls back to false.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      // The query object is released here at once, since nothing reruns it after the cursor
      // closes.
      _cursor.close();
      _statement.release();
    }
  }
}
