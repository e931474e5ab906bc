/*
 * Stores and reads TestQuestionsEntity rows in the `testQuestions` table through a RoomDatabase.
 * The constructor builds two statement adapters over the shared database handle. One inserts a
 * full row; the other rewrites every column of the row whose id matches. Insert and update each
 * run inside their own transaction. The list query returns LiveData that re-runs whenever the
 * table is invalidated, while the existence check runs a one-off blocking query. Column order in
 * each SQL string must stay aligned with the numeric bind indexes used for it.
 */
package com.selsatec.iken.extensions.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsatec.iken.extensions.database.entity.TestQuestionsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TestQuestionsDAO_Impl implements TestQuestionsDAO {
  /**
   * Single database handle shared by both adapters and all four DAO methods; every transaction and
   * query goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Prepared-insert helper built once in the constructor and reused for every insertTestQuestions
   * call.
   */
  private final EntityInsertionAdapter<TestQuestionsEntity> __insertionAdapterOfTestQuestionsEntity;

  /**
   * Prepared-update helper whose handle call returns the number of rows it changed.
   */
  private final EntityDeletionOrUpdateAdapter<TestQuestionsEntity> __updateAdapterOfTestQuestionsEntity;

  public TestQuestionsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTestQuestionsEntity = new EntityInsertionAdapter<TestQuestionsEntity>(__db) {
      @Override
      public String createQuery() {
        // The nullif(?, 0) wrapper turns an id of 0 into NULL, so the id column gets no explicit
        // value from an unsaved entity. For example, id 0 inserts NULL for `id`, while id 7
        // inserts 7. OR ABORT makes a constraint conflict fail the statement instead of replacing
        // the existing row.
        return "INSERT OR ABORT INTO `testQuestions` (`id`,`test_id`,`user_id`,`question_id`,`question_type`,`question_text`,`question_aws_url`,`option_type`,`option_1`,`option_2`,`option_3`,`option_4`,`correct_answer`,`correct_answers`,`difficulty`,`time_in_seconds`,`explanation_type`,`explanation_text`,`explanation_url`,`option_message`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestQuestionsEntity value) {
        // Parameters 1 to 20 follow the column list in createQuery exactly. Numeric getters are
        // bound directly; each String getter is bound as SQL NULL when it returns null, because
        // bindString is not given a null here.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTest_id());
        stmt.bindLong(3, value.getUser_id());
        stmt.bindLong(4, value.getQuestion_id());
        if (value.getQuestion_type() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuestion_type());
        }
        if (value.getQuestion_text() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQuestion_text());
        }
        if (value.getQuestion_aws_url() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getQuestion_aws_url());
        }
        if (value.getOption_type() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOption_type());
        }
        if (value.getOption_1() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOption_1());
        }
        if (value.getOption_2() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOption_2());
        }
        if (value.getOption_3() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOption_3());
        }
        if (value.getOption_4() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOption_4());
        }
        if (value.getCorrect_answer() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCorrect_answer());
        }
        if (value.getCorrect_answers() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCorrect_answers());
        }
        if (value.getDifficulty() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDifficulty());
        }
        // time_in_seconds is bound as a number with no null branch, like the four id columns
        // above.
        stmt.bindLong(16, value.getTime_in_seconds());
        if (value.getExplanation_type() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getExplanation_type());
        }
        if (value.getExplanation_text() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getExplanation_text());
        }
        if (value.getExplanation_url() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExplanation_url());
        }
        if (value.getOption_message() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getOption_message());
        }
      }
    };
    this.__updateAdapterOfTestQuestionsEntity = new EntityDeletionOrUpdateAdapter<TestQuestionsEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is overwritten from the entity. The row is chosen by the 21st
        // placeholder in the WHERE clause.
        return "UPDATE OR ABORT `testQuestions` SET `id` = ?,`test_id` = ?,`user_id` = ?,`question_id` = ?,`question_type` = ?,`question_text` = ?,`question_aws_url` = ?,`option_type` = ?,`option_1` = ?,`option_2` = ?,`option_3` = ?,`option_4` = ?,`correct_answer` = ?,`correct_answers` = ?,`difficulty` = ?,`time_in_seconds` = ?,`explanation_type` = ?,`explanation_text` = ?,`explanation_url` = ?,`option_message` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestQuestionsEntity value) {
        // Same 1 to 20 binding order as the insert adapter, so both SQL strings must list columns
        // identically.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTest_id());
        stmt.bindLong(3, value.getUser_id());
        stmt.bindLong(4, value.getQuestion_id());
        if (value.getQuestion_type() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuestion_type());
        }
        if (value.getQuestion_text() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQuestion_text());
        }
        if (value.getQuestion_aws_url() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getQuestion_aws_url());
        }
        if (value.getOption_type() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOption_type());
        }
        if (value.getOption_1() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOption_1());
        }
        if (value.getOption_2() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOption_2());
        }
        if (value.getOption_3() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOption_3());
        }
        if (value.getOption_4() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOption_4());
        }
        if (value.getCorrect_answer() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCorrect_answer());
        }
        if (value.getCorrect_answers() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCorrect_answers());
        }
        if (value.getDifficulty() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDifficulty());
        }
        stmt.bindLong(16, value.getTime_in_seconds());
        if (value.getExplanation_type() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getExplanation_type());
        }
        if (value.getExplanation_text() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getExplanation_text());
        }
        if (value.getExplanation_url() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExplanation_url());
        }
        if (value.getOption_message() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getOption_message());
        }
        // The WHERE key is bound to the same getId() value as parameter 1. An update therefore
        // targets the row with the entity's current id and leaves that id unchanged; an entity
        // whose id matches no row updates nothing.
        stmt.bindLong(21, value.getId());
      }
    };
  }

  @Override
  public void insertTestQuestions(final TestQuestionsEntity testQuestionsEntity) {
    // Checked before beginTransaction so the blocking transaction below is not opened from inside
    // a suspending one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTestQuestionsEntity.insert(testQuestionsEntity);
      // Marked successful only after insert returns. If insert throws, endTransaction in the
      // finally block rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateTestQuestions(final TestQuestionsEntity testQuestionsEntity) {
    __db.assertNotSuspendingTransaction();
    // Starts at 0 so a call that matches no row reports 0 changed rows.
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle runs the UPDATE and adds its affected-row count, which is 1 when the id exists and
      // 0 when it does not.
      _total +=__updateAdapterOfTestQuestionsEntity.handle(testQuestionsEntity);
      __db.setTransactionSuccessful();
      // Returning inside try is fine: the finally block still runs endTransaction, which commits
      // because success was already set.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<TestQuestionsEntity>> getTestQuestions(int userID, int testID) {
    // Filters on both user and test, and sorts by question_id so observers see questions in a
    // stable ascending order.
    final String _sql = "SELECT * from testQuestions where user_id = (?) and test_id=(?) ORDER BY question_id ASC";
    // Takes a statement with two argument slots from Room's pool; it must be released later, which
    // happens in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, testID);
    // The LiveData watches only `testQuestions`, and false means the callable runs outside a
    // transaction. While the LiveData is observed, each change to that table re-runs call() with
    // the same bound statement.
    return __db.getInvalidationTracker().createLiveData(new String[]{"testQuestions"}, false, new Callable<List<TestQuestionsEntity>>() {
      @Override
      public List<TestQuestionsEntity> call() throws Exception {
        // Each run opens a fresh cursor over the already-bound statement, so userID and testID
        // stay fixed for the life of this LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so the order of SELECT * does not matter. A
          // missing column throws instead of reading wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
          final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "question_type");
          final int _cursorIndexOfQuestionText = CursorUtil.getColumnIndexOrThrow(_cursor, "question_text");
          final int _cursorIndexOfQuestionAwsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "question_aws_url");
          final int _cursorIndexOfOptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "option_type");
          final int _cursorIndexOfOption1 = CursorUtil.getColumnIndexOrThrow(_cursor, "option_1");
          final int _cursorIndexOfOption2 = CursorUtil.getColumnIndexOrThrow(_cursor, "option_2");
          final int _cursorIndexOfOption3 = CursorUtil.getColumnIndexOrThrow(_cursor, "option_3");
          final int _cursorIndexOfOption4 = CursorUtil.getColumnIndexOrThrow(_cursor, "option_4");
          final int _cursorIndexOfCorrectAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "correct_answer");
          final int _cursorIndexOfCorrectAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "correct_answers");
          final int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty");
          final int _cursorIndexOfTimeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "time_in_seconds");
          final int _cursorIndexOfExplanationType = CursorUtil.getColumnIndexOrThrow(_cursor, "explanation_type");
          final int _cursorIndexOfExplanationText = CursorUtil.getColumnIndexOrThrow(_cursor, "explanation_text");
          final int _cursorIndexOfExplanationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "explanation_url");
          final int _cursorIndexOfOptionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "option_message");
          // Pre-sized to the row count. When no row matches, the result is an empty list, never
          // null.
          final List<TestQuestionsEntity> _result = new ArrayList<TestQuestionsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TestQuestionsEntity _item;
            final int _tmpTest_id;
            _tmpTest_id = _cursor.getInt(_cursorIndexOfTestId);
            final int _tmpUser_id;
            _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpQuestion_id;
            _tmpQuestion_id = _cursor.getInt(_cursorIndexOfQuestionId);
            final String _tmpQuestion_type;
            _tmpQuestion_type = _cursor.getString(_cursorIndexOfQuestionType);
            final String _tmpQuestion_text;
            _tmpQuestion_text = _cursor.getString(_cursorIndexOfQuestionText);
            final String _tmpQuestion_aws_url;
            _tmpQuestion_aws_url = _cursor.getString(_cursorIndexOfQuestionAwsUrl);
            final String _tmpOption_type;
            _tmpOption_type = _cursor.getString(_cursorIndexOfOptionType);
            final String _tmpOption_1;
            _tmpOption_1 = _cursor.getString(_cursorIndexOfOption1);
            final String _tmpOption_2;
            _tmpOption_2 = _cursor.getString(_cursorIndexOfOption2);
            final String _tmpOption_3;
            _tmpOption_3 = _cursor.getString(_cursorIndexOfOption3);
            final String _tmpOption_4;
            _tmpOption_4 = _cursor.getString(_cursorIndexOfOption4);
            final String _tmpCorrect_answer;
            _tmpCorrect_answer = _cursor.getString(_cursorIndexOfCorrectAnswer);
            final String _tmpCorrect_answers;
            _tmpCorrect_answers = _cursor.getString(_cursorIndexOfCorrectAnswers);
            final String _tmpDifficulty;
            _tmpDifficulty = _cursor.getString(_cursorIndexOfDifficulty);
            final int _tmpTime_in_seconds;
            _tmpTime_in_seconds = _cursor.getInt(_cursorIndexOfTimeInSeconds);
            final String _tmpExplanation_type;
            _tmpExplanation_type = _cursor.getString(_cursorIndexOfExplanationType);
            final String _tmpExplanation_text;
            _tmpExplanation_text = _cursor.getString(_cursorIndexOfExplanationText);
            final String _tmpExplanation_url;
            _tmpExplanation_url = _cursor.getString(_cursorIndexOfExplanationUrl);
            final String _tmpOption_message;
            _tmpOption_message = _cursor.getString(_cursorIndexOfOptionMessage);
            // The constructor does not take an id, so the primary key is set separately on the
            // next line.
            _item = new TestQuestionsEntity(_tmpTest_id,_tmpUser_id,_tmpQuestion_id,_tmpQuestion_type,_tmpQuestion_text,_tmpQuestion_aws_url,_tmpOption_type,_tmpOption_1,_tmpOption_2,_tmpOption_3,_tmpOption_4,_tmpCorrect_answer,_tmpCorrect_answers,_tmpDifficulty,_tmpTime_in_seconds,_tmpExplanation_type,_tmpExplanation_text,_tmpExplanation_url,_tmpOption_message);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed after every run, including when mapping throws.
          _cursor.close();
        }
      }

      // The statement is reused on every re-run, so it can only be returned to the pool once this
      // callable itself is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public boolean testQuestionsExist(int questionId) {
    // Matches on question_id alone, across all users and tests.
    final String _sql = "SELECT * FROM testQuestions where question_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, questionId);
    // Unlike the LiveData query, this runs synchronously on the calling thread, so the check
    // happens just before the blocking query.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // Only the first matching row is read, and only its first column (index 0 of SELECT *). Any
      // nonzero value there gives true. For example, a first column holding 5 returns true, and no
      // matching row returns false.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0) != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor is closed, returning the one-argument statement to Room's pool
      // for reuse.
      _statement.release();
    }
  }
}
