/*
 * Stores and reads student rows in the `students` table through Room, using a `RoomDatabase`
 * supplied by the caller. Whole entities are written by two adapters that bind all 27 columns by
 * position. Narrower edits and deletes, all keyed by `user_id`, go through four reusable
 * `SharedSQLiteStatement`s that are acquired, bound, run inside a transaction and then released.
 * Reads rebuild a `StudentEntity` column by column from a cursor. `getUser` reads once on the
 * calling thread, while `getStudent` wraps the same mapping in a `LiveData` that re-runs whenever
 * the `students` table is invalidated.
 */
package com.selsatec.iken.extensions.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsatec.iken.extensions.database.entity.StudentEntity;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StudentDAO_Impl implements StudentDAO {
  // The one database every write, transaction and query here goes through; `getStudent` also uses
  // its invalidation tracker to know when to re-query.
  private final RoomDatabase __db;

  // Writes a whole new row; each call to `insertAll` runs it once inside its own transaction.
  private final EntityInsertionAdapter<StudentEntity> __insertionAdapterOfStudentEntity;

  // Rewrites every column of an existing row, matched by `id`.
  private final EntityDeletionOrUpdateAdapter<StudentEntity> __updateAdapterOfStudentEntity;

  // Each shared statement below keeps one compiled SQL string. Callers must pair `acquire()` with
  // `release()`, as every method here does in its `finally` block, or the cached statement stays
  // marked as in use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserProfile;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserImage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserPassword;

  // Only builds the adapters and statements; no SQL runs here. Each `createQuery` string is handed
  // to SQLite when its statement is first compiled.
  public StudentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStudentEntity = new EntityInsertionAdapter<StudentEntity>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an `id` bound as 0 into NULL, so an entity whose id is still 0 is
        // inserted without an explicit id, while any nonzero id is written as given. `OR ABORT`
        // makes a constraint clash fail the statement, and the enclosing transaction in
        // `insertAll` is then rolled back.
        return "INSERT OR ABORT INTO `students` (`id`,`grn`,`user_id`,`student_id`,`mobile_no`,`passowrd`,`email`,`first_name`,`middle_name`,`last_name`,`address`,`sex`,`dob`,`profile_picture`,`board_id`,`board_name`,`cms_board_id`,`class_id`,`class_name`,`section`,`stream`,`cms_class_id`,`school_id`,`school_name`,`access_token`,`profile_completion`,`last_login_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudentEntity value) {
        // Bind positions follow the column list in the query exactly, 1 for `id` through 27 for
        // `last_login_at`. For example, position 6 is `passowrd`. A column added to the query must
        // be bound at the matching index, or later values shift into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Nullable text fields bind NULL explicitly because `bindString` does not accept a null
        // value. A null getter therefore stores SQL NULL rather than an empty string.
        if (value.getGrn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGrn());
        }
        // Primitive int fields cannot be null, so they are bound directly with `bindLong` and no
        // null check.
        stmt.bindLong(3, value.getUser_id());
        stmt.bindLong(4, value.getStudent_id());
        if (value.getMobile_no() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobile_no());
        }
        if (value.getPassowrd() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPassowrd());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getFirst_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFirst_name());
        }
        if (value.getMiddle_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMiddle_name());
        }
        if (value.getLast_name() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLast_name());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        if (value.getSex() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSex());
        }
        if (value.getDob() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDob());
        }
        if (value.getProfile_picture() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getProfile_picture());
        }
        stmt.bindLong(15, value.getBoard_id());
        if (value.getBoard_name() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBoard_name());
        }
        stmt.bindLong(17, value.getCms_board_id());
        stmt.bindLong(18, value.getClass_id());
        if (value.getClass_name() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getClass_name());
        }
        if (value.getSection() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSection());
        }
        if (value.getStream() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStream());
        }
        stmt.bindLong(22, value.getCms_class_id());
        stmt.bindLong(23, value.getSchool_id());
        if (value.getSchool_name() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSchool_name());
        }
        if (value.getAccess_token() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getAccess_token());
        }
        stmt.bindLong(26, value.getProfile_completion());
        if (value.getLast_login_at() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLast_login_at());
        }
      }
    };
    this.__updateAdapterOfStudentEntity = new EntityDeletionOrUpdateAdapter<StudentEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET list covers all 27 columns, including `id`, and the extra 28th placeholder is
        // the WHERE key. A row whose `id` is not in the table matches nothing, and no error is
        // raised.
        return "UPDATE OR ABORT `students` SET `id` = ?,`grn` = ?,`user_id` = ?,`student_id` = ?,`mobile_no` = ?,`passowrd` = ?,`email` = ?,`first_name` = ?,`middle_name` = ?,`last_name` = ?,`address` = ?,`sex` = ?,`dob` = ?,`profile_picture` = ?,`board_id` = ?,`board_name` = ?,`cms_board_id` = ?,`class_id` = ?,`class_name` = ?,`section` = ?,`stream` = ?,`cms_class_id` = ?,`school_id` = ?,`school_name` = ?,`access_token` = ?,`profile_completion` = ?,`last_login_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudentEntity value) {
        // Positions 1 to 27 mirror the insertion adapter's binding one for one, so the two lists
        // must change together.
        stmt.bindLong(1, value.getId());
        if (value.getGrn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGrn());
        }
        stmt.bindLong(3, value.getUser_id());
        stmt.bindLong(4, value.getStudent_id());
        if (value.getMobile_no() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobile_no());
        }
        if (value.getPassowrd() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPassowrd());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getFirst_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFirst_name());
        }
        if (value.getMiddle_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMiddle_name());
        }
        if (value.getLast_name() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLast_name());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        if (value.getSex() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSex());
        }
        if (value.getDob() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDob());
        }
        if (value.getProfile_picture() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getProfile_picture());
        }
        stmt.bindLong(15, value.getBoard_id());
        if (value.getBoard_name() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBoard_name());
        }
        stmt.bindLong(17, value.getCms_board_id());
        stmt.bindLong(18, value.getClass_id());
        if (value.getClass_name() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getClass_name());
        }
        if (value.getSection() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSection());
        }
        if (value.getStream() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStream());
        }
        stmt.bindLong(22, value.getCms_class_id());
        stmt.bindLong(23, value.getSchool_id());
        if (value.getSchool_name() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSchool_name());
        }
        if (value.getAccess_token() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getAccess_token());
        }
        stmt.bindLong(26, value.getProfile_completion());
        if (value.getLast_login_at() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLast_login_at());
        }
        // The WHERE key is bound from the same `getId()` as position 1, so the matched row keeps
        // its id. For example, an entity with id 5 runs `SET id = 5 … WHERE id = 5`.
        stmt.bindLong(28, value.getId());
      }
    };
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // `in (?)` with one placeholder acts as an equality test. Every row with the given
        // `user_id` is deleted, not just one.
        final String _query = "DELETE from students where user_id in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only these six columns change. `middle_name`, `mobile_no` and the rest keep their stored
        // values, and every row sharing the `user_id` is updated.
        final String _query = "UPDATE students SET first_name = ?,last_name=?,email=?,sex=?,address=?,dob=? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE students SET profile_picture = ? WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserPassword = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE students SET passowrd = ? WHERE user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final StudentEntity student) {
    // Room's guard that throws if this blocking call is made while a coroutine-based transaction
    // is active on this database.
    __db.assertNotSuspendingTransaction();
    // `setTransactionSuccessful` is reached only if the insert did not throw. `endTransaction` in
    // `finally` then commits, or rolls back when the flag is unset.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudentEntity.insert(student);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final StudentEntity student) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` runs the UPDATE for this entity. Its affected-row count is discarded, so a caller
      // cannot tell a match from a no-op.
      __updateAdapterOfStudentEntity.handle(student);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteUser(final int user_id) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts. It is released after `endTransaction`,
    // inside the same `finally`, so it returns to its shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted. For example, two rows with `user_id` 7 give
      // `deleteUser(7)` = 2, and an unknown id gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUser.release(_stmt);
    }
  }

  @Override
  public int updateUserProfile(final int user_id, final String first_name, final String last_name,
      final String email, final String sex, final String address, final String dob) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserProfile.acquire();
    // Positions 1 to 6 follow the SET order `first_name`, `last_name`, `email`, `sex`, `address`,
    // `dob`, and position 7 is the WHERE `user_id`. Arguments passed in a different order are
    // written into the wrong columns without any error.
    int _argIndex = 1;
    // A null argument is not skipped: it binds NULL and overwrites the stored value.
    if (first_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, first_name);
    }
    _argIndex = 2;
    if (last_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, last_name);
    }
    _argIndex = 3;
    if (email == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, email);
    }
    _argIndex = 4;
    if (sex == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sex);
    }
    _argIndex = 5;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    _argIndex = 6;
    if (dob == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dob);
    }
    _argIndex = 7;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      // Result is the count of rows whose `user_id` matched. 0 means nothing was changed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserProfile.release(_stmt);
    }
  }

  @Override
  public int updateUserImage(final int user_id, final String imageurl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserImage.acquire();
    int _argIndex = 1;
    // A null `imageurl` clears `profile_picture` to NULL for the matching rows.
    if (imageurl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imageurl);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      // Returns the number of rows updated, 0 when no row has this `user_id`.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserImage.release(_stmt);
    }
  }

  @Override
  public int updateUserPassword(final int user_id, final String password) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserPassword.acquire();
    int _argIndex = 1;
    // The value is stored in `passowrd` exactly as passed, and a null clears the column.
    if (password == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, password);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      // Returns how many rows with this `user_id` received the new value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserPassword.release(_stmt);
    }
  }

  @Override
  public StudentEntity getUser(final int user_id) {
    // Runs synchronously on the calling thread and returns the first matching row as an entity, or
    // null when none matches.
    final String _sql = "SELECT * FROM students WHERE user_id == ?";
    // Takes a query object with one argument slot from Room's pool. The `finally` block returns it
    // by calling `release()` after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, user_id);
    __db.assertNotSuspendingTransaction();
    // The `false` and `null` arguments mean the cursor is not copied and no cancellation signal is
    // used. The cursor reads live from the database until closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name, so the column order of `SELECT *` does not matter.
      // `getColumnIndexOrThrow` throws if any of the 27 names is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGrn = CursorUtil.getColumnIndexOrThrow(_cursor, "grn");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
      final int _cursorIndexOfMobileNo = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_no");
      final int _cursorIndexOfPassowrd = CursorUtil.getColumnIndexOrThrow(_cursor, "passowrd");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middle_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      final int _cursorIndexOfProfilePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_picture");
      final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
      final int _cursorIndexOfBoardName = CursorUtil.getColumnIndexOrThrow(_cursor, "board_name");
      final int _cursorIndexOfCmsBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cms_board_id");
      final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
      final int _cursorIndexOfClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "class_name");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
      final int _cursorIndexOfCmsClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "cms_class_id");
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "school_name");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfProfileCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_completion");
      final int _cursorIndexOfLastLoginAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_login_at");
      final StudentEntity _result;
      // Only the first row is mapped. With no `ORDER BY`, which of several rows sharing a
      // `user_id` comes first is up to SQLite.
      if(_cursor.moveToFirst()) {
        final String _tmpGrn;
        _tmpGrn = _cursor.getString(_cursorIndexOfGrn);
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpStudent_id;
        _tmpStudent_id = _cursor.getInt(_cursorIndexOfStudentId);
        final String _tmpMobile_no;
        _tmpMobile_no = _cursor.getString(_cursorIndexOfMobileNo);
        final String _tmpPassowrd;
        _tmpPassowrd = _cursor.getString(_cursorIndexOfPassowrd);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpFirst_name;
        _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpMiddle_name;
        _tmpMiddle_name = _cursor.getString(_cursorIndexOfMiddleName);
        final String _tmpLast_name;
        _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpSex;
        _tmpSex = _cursor.getString(_cursorIndexOfSex);
        final String _tmpDob;
        _tmpDob = _cursor.getString(_cursorIndexOfDob);
        final String _tmpProfile_picture;
        _tmpProfile_picture = _cursor.getString(_cursorIndexOfProfilePicture);
        final int _tmpBoard_id;
        _tmpBoard_id = _cursor.getInt(_cursorIndexOfBoardId);
        final String _tmpBoard_name;
        _tmpBoard_name = _cursor.getString(_cursorIndexOfBoardName);
        final int _tmpCms_board_id;
        _tmpCms_board_id = _cursor.getInt(_cursorIndexOfCmsBoardId);
        final int _tmpClass_id;
        _tmpClass_id = _cursor.getInt(_cursorIndexOfClassId);
        final String _tmpClass_name;
        _tmpClass_name = _cursor.getString(_cursorIndexOfClassName);
        final String _tmpSection;
        _tmpSection = _cursor.getString(_cursorIndexOfSection);
        final String _tmpStream;
        _tmpStream = _cursor.getString(_cursorIndexOfStream);
        final int _tmpCms_class_id;
        _tmpCms_class_id = _cursor.getInt(_cursorIndexOfCmsClassId);
        final int _tmpSchool_id;
        _tmpSchool_id = _cursor.getInt(_cursorIndexOfSchoolId);
        final String _tmpSchool_name;
        _tmpSchool_name = _cursor.getString(_cursorIndexOfSchoolName);
        final String _tmpAccess_token;
        _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
        final int _tmpProfile_completion;
        _tmpProfile_completion = _cursor.getInt(_cursorIndexOfProfileCompletion);
        final String _tmpLast_login_at;
        _tmpLast_login_at = _cursor.getString(_cursorIndexOfLastLoginAt);
        // The constructor takes the 26 non-id values in this exact order, so a swapped pair of
        // same-typed arguments would compile but fill the wrong fields.
        _result = new StudentEntity(_tmpGrn,_tmpUser_id,_tmpStudent_id,_tmpMobile_no,_tmpPassowrd,_tmpEmail,_tmpFirst_name,_tmpMiddle_name,_tmpLast_name,_tmpAddress,_tmpSex,_tmpDob,_tmpProfile_picture,_tmpBoard_id,_tmpBoard_name,_tmpCms_board_id,_tmpClass_id,_tmpClass_name,_tmpSection,_tmpStream,_tmpCms_class_id,_tmpSchool_id,_tmpSchool_name,_tmpAccess_token,_tmpProfile_completion,_tmpLast_login_at);
        // `id` is not a constructor parameter, so it is set afterwards from its own column.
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
  public LiveData<StudentEntity> getStudent(final int id) {
    // The id is bound once, when the `LiveData` is created. Every later re-run of the query reuses
    // this same bound statement.
    final String _sql = "SELECT * from students where user_id in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The `LiveData` tracks the `students` table, and `false` means the query is not wrapped in a
    // transaction. Room runs the `Callable` off the main thread while the `LiveData` has active
    // observers and again after each change to the table. It emits null when no row matches.
    return __db.getInvalidationTracker().createLiveData(new String[]{"students"}, false, new Callable<StudentEntity>() {
      @Override
      public StudentEntity call() throws Exception {
        // No `assertNotSuspendingTransaction` here, because this body runs on Room's query
        // executor rather than the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGrn = CursorUtil.getColumnIndexOrThrow(_cursor, "grn");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfMobileNo = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_no");
          final int _cursorIndexOfPassowrd = CursorUtil.getColumnIndexOrThrow(_cursor, "passowrd");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middle_name");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
          final int _cursorIndexOfProfilePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_picture");
          final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
          final int _cursorIndexOfBoardName = CursorUtil.getColumnIndexOrThrow(_cursor, "board_name");
          final int _cursorIndexOfCmsBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cms_board_id");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
          final int _cursorIndexOfClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "class_name");
          final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
          final int _cursorIndexOfStream = CursorUtil.getColumnIndexOrThrow(_cursor, "stream");
          final int _cursorIndexOfCmsClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "cms_class_id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "school_name");
          final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
          final int _cursorIndexOfProfileCompletion = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_completion");
          final int _cursorIndexOfLastLoginAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_login_at");
          final StudentEntity _result;
          // Same mapping as `getUser`: the first row only, with `id` set separately after
          // construction.
          if(_cursor.moveToFirst()) {
            final String _tmpGrn;
            _tmpGrn = _cursor.getString(_cursorIndexOfGrn);
            final int _tmpUser_id;
            _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpStudent_id;
            _tmpStudent_id = _cursor.getInt(_cursorIndexOfStudentId);
            final String _tmpMobile_no;
            _tmpMobile_no = _cursor.getString(_cursorIndexOfMobileNo);
            final String _tmpPassowrd;
            _tmpPassowrd = _cursor.getString(_cursorIndexOfPassowrd);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpFirst_name;
            _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpMiddle_name;
            _tmpMiddle_name = _cursor.getString(_cursorIndexOfMiddleName);
            final String _tmpLast_name;
            _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpSex;
            _tmpSex = _cursor.getString(_cursorIndexOfSex);
            final String _tmpDob;
            _tmpDob = _cursor.getString(_cursorIndexOfDob);
            final String _tmpProfile_picture;
            _tmpProfile_picture = _cursor.getString(_cursorIndexOfProfilePicture);
            final int _tmpBoard_id;
            _tmpBoard_id = _cursor.getInt(_cursorIndexOfBoardId);
            final String _tmpBoard_name;
            _tmpBoard_name = _cursor.getString(_cursorIndexOfBoardName);
            final int _tmpCms_board_id;
            _tmpCms_board_id = _cursor.getInt(_cursorIndexOfCmsBoardId);
            final int _tmpClass_id;
            _tmpClass_id = _cursor.getInt(_cursorIndexOfClassId);
            final String _tmpClass_name;
            _tmpClass_name = _cursor.getString(_cursorIndexOfClassName);
            final String _tmpSection;
            _tmpSection = _cursor.getString(_cursorIndexOfSection);
            final String _tmpStream;
            _tmpStream = _cursor.getString(_cursorIndexOfStream);
            final int _tmpCms_class_id;
            _tmpCms_class_id = _cursor.getInt(_cursorIndexOfCmsClassId);
            final int _tmpSchool_id;
            _tmpSchool_id = _cursor.getInt(_cursorIndexOfSchoolId);
            final String _tmpSchool_name;
            _tmpSchool_name = _cursor.getString(_cursorIndexOfSchoolName);
            final String _tmpAccess_token;
            _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
            final int _tmpProfile_completion;
            _tmpProfile_completion = _cursor.getInt(_cursorIndexOfProfileCompletion);
            final String _tmpLast_login_at;
            _tmpLast_login_at = _cursor.getString(_cursorIndexOfLastLoginAt);
            _result = new StudentEntity(_tmpGrn,_tmpUser_id,_tmpStudent_id,_tmpMobile_no,_tmpPassowrd,_tmpEmail,_tmpFirst_name,_tmpMiddle_name,_tmpLast_name,_tmpAddress,_tmpSex,_tmpDob,_tmpProfile_picture,_tmpBoard_id,_tmpBoard_name,_tmpCms_board_id,_tmpClass_id,_tmpClass_name,_tmpSection,_tmpStream,_tmpCms_class_id,_tmpSchool_id,_tmpSchool_name,_tmpAccess_token,_tmpProfile_completion,_tmpLast_login_at);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The statement must stay bound so the next
          // invalidation can re-run it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this `Callable` is finalized, since the
        // `LiveData` may re-execute it any number of times before then.
        _statement.release();
      }
    });
  }

  @Override
  public boolean getUserExistOrNot(final int userid) {
    // Selects every column but reads only one value to reach the boolean answer.
    final String _sql = "SELECT * FROM students where user_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // With no matching row the answer is false. Otherwise the answer is true when the first
      // column of the first row holds a nonzero value.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        // Index 0 is the first column of `SELECT *` in table order, read with `getInt`.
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

  @Override
  public void updateStudentProfile(final int user_id, final StudentEntity student) {
    // Passes this DAO to the `StudentDAO.DefaultImpls` body so that body can call back into the
    // methods above. No transaction is opened here, so any grouping of the calls it makes is
    // decided there.
    StudentDAO.DefaultImpls.updateStudentProfile(this, user_id, student);
  }
}
