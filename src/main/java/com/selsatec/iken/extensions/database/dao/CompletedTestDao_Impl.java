/*
 * Room data access implementation for table_completed_test, whose rows link a student id to a test
 * id and a review id. insert writes one row synchronously inside a transaction and returns its row
 * id. getCompletedTestData exposes all rows of one student as LiveData, and Room reruns that query
 * whenever the table is invalidated, which includes every insert.
 */
package com.selsatec.iken.extensions.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsatec.iken.extensions.database.entity.CompletedTestEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CompletedTestDao_Impl implements CompletedTestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CompletedTestEntity> __insertionAdapterOfCompletedTestEntity;

  public CompletedTestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompletedTestEntity = new EntityInsertionAdapter<CompletedTestEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif so SQLite assigns the key. OR ABORT makes a
        // conflicting row throw, and because setTransactionSuccessful is then skipped, the insert
        // rolls back.
        return "INSERT OR ABORT INTO `table_completed_test` (`id`,`student_id`,`test_id`,`review_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompletedTestEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStudentId());
        stmt.bindLong(3, value.getTestId());
        stmt.bindLong(4, value.getReviewId());
      }
    };
  }

  @Override
  public long insert(final CompletedTestEntity entity) {
    // Blocking call, which Room rejects inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCompletedTestEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<CompletedTestEntity>> getCompletedTestData(final long student_id) {
    final String _sql = "SELECT * from table_completed_test where student_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, student_id);
    // Room watches table_completed_test and reruns the callable on a background executor while the
    // LiveData is active, so each change to this table pushes a fresh list to observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"table_completed_test"}, false, new Callable<List<CompletedTestEntity>>() {
      @Override
      public List<CompletedTestEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_id");
          final int _cursorIndexOfReviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "review_id");
          // Sized from the row count; with no rows, observers receive an empty list rather than
          // null.
          final List<CompletedTestEntity> _result = new ArrayList<CompletedTestEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CompletedTestEntity _item;
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final long _tmpTestId;
            _tmpTestId = _cursor.getLong(_cursorIndexOfTestId);
            final long _tmpReviewId;
            _tmpReviewId = _cursor.getLong(_cursorIndexOfReviewId);
            _item = new CompletedTestEntity(_tmpStudentId,_tmpTestId,_tmpReviewId);
            // The id is not a constructor argument, so it is set after construction.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The callable runs again on every invalidation, so the bound statement must live as long as
      // it does. It is released only when the callable object is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
