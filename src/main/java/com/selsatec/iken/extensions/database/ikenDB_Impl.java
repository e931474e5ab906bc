/*
 * Backs the ikenDB schema with concrete SQL. On a new file it creates seventeen tables plus
 * room_master_table. When the file is created or migrated, it compares every table column by
 * column with what the entities expect. It builds the invalidation tracker that lets LiveData
 * queries re-run when those tables change, wipes all rows in clearAllTables, and hands out one
 * lazily built DAO per accessor. The DDL in createAllTables, the expected TableInfo in
 * onValidateSchema, the table list in createInvalidationTracker and the DELETEs in clearAllTables
 * all name the same tables and must be kept in step.
 */
package com.selsatec.iken.extensions.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import com.selsatec.iken.extensions.database.dao.ChapterProgressDao;
import com.selsatec.iken.extensions.database.dao.CompletedTestDao;
import com.selsatec.iken.extensions.database.dao.ConversationsDAO;
import com.selsatec.iken.extensions.database.dao.FeedDAO;
import com.selsatec.iken.extensions.database.dao.FeedsAndFilesDAO;
import com.selsatec.iken.extensions.database.dao.FilesDAO;
import com.selsatec.iken.extensions.database.dao.HomeScreenDataDao;
import com.selsatec.iken.extensions.database.dao.HomeworkDAO;
import com.selsatec.iken.extensions.database.dao.LearnDataDao;
import com.selsatec.iken.extensions.database.dao.MessagesDAO;
import com.selsatec.iken.extensions.database.dao.ResourceProgressDao;
import com.selsatec.iken.extensions.database.dao.StatsDAO;
import com.selsatec.iken.extensions.database.dao.StudentDAO;
import com.selsatec.iken.extensions.database.dao.StudentOfflineFilesDao;
import com.selsatec.iken.extensions.database.dao.SubjectProgressDao;
import com.selsatec.iken.extensions.database.dao.TestQuestionsDAO;
import com.selsatec.iken.extensions.database.dao.VideoProgressDao;
import com.selsatec.iken.extensions.database.dao.ChapterProgressDao_Impl;
import com.selsatec.iken.extensions.database.dao.CompletedTestDao_Impl;
import com.selsatec.iken.extensions.database.dao.ConversationsDAO_Impl;
import com.selsatec.iken.extensions.database.dao.FeedDAO_Impl;
import com.selsatec.iken.extensions.database.dao.FeedsAndFilesDAO_Impl;
import com.selsatec.iken.extensions.database.dao.FilesDAO_Impl;
import com.selsatec.iken.extensions.database.dao.HomeScreenDataDao_Impl;
import com.selsatec.iken.extensions.database.dao.HomeworkDAO_Impl;
import com.selsatec.iken.extensions.database.dao.LearnDataDao_Impl;
import com.selsatec.iken.extensions.database.dao.MessagesDAO_Impl;
import com.selsatec.iken.extensions.database.dao.ResourceProgressDao_Impl;
import com.selsatec.iken.extensions.database.dao.StatsDAO_Impl;
import com.selsatec.iken.extensions.database.dao.StudentDAO_Impl;
import com.selsatec.iken.extensions.database.dao.StudentOfflineFilesDao_Impl;
import com.selsatec.iken.extensions.database.dao.SubjectProgressDao_Impl;
import com.selsatec.iken.extensions.database.dao.TestQuestionsDAO_Impl;
import com.selsatec.iken.extensions.database.dao.VideoProgressDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database implementation of ikenDB: creates the tables the DAOs read and write, tracks them for
 * LiveData, and hands out one instance of each DAO. Room.databaseBuilder finds it by name.
 * The chapters table backs the chapter hierarchy that VideoProgressDao's progress queries look up.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ikenDB_Impl extends ikenDB {
  // Each DAO is built on first request and then cached. volatile makes the unlocked null check in
  // the getters see a fully constructed object published by another thread.
  private volatile StudentDAO _studentDAO;
  private volatile FeedDAO _feedDAO;
  private volatile FilesDAO _filesDAO;
  private volatile FeedsAndFilesDAO _feedsAndFilesDAO;
  private volatile ConversationsDAO _conversationsDAO;
  private volatile MessagesDAO _messagesDAO;
  private volatile StatsDAO _statsDAO;
  private volatile HomeworkDAO _homeworkDAO;
  private volatile TestQuestionsDAO _testQuestionsDAO;
  private volatile CompletedTestDao _completedTestDao;
  private volatile HomeScreenDataDao _homeScreenDataDao;
  private volatile LearnDataDao _learnDataDao;
  private volatile StudentOfflineFilesDao _studentOfflineFilesDao;
  private volatile ChapterProgressDao _chapterProgressDao;
  private volatile SubjectProgressDao _subjectProgressDao;
  private volatile ResourceProgressDao _resourceProgressDao;
  private volatile VideoProgressDao _videoProgressDao;

  // Room calls this while building the database to get the helper that opens the file. The
  // Delegate's methods run as that helper creates, upgrades or opens the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching @Database. The two hash strings passed after
    // the delegate are checked against what room_master_table holds on open. The first is the same
    // string createAllTables writes there, so a file created by this code passes that check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs only when the file has no schema yet. IF NOT EXISTS keeps an already present table
      // from failing the statement. Every column type, nullability and default must agree with
      // onValidateSchema, which checks the same tables.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // 27 columns, of which only grn may be NULL among the non-key columns. Column names,
        // passowrd included, are compared by exact spelling during validation, so queries must use
        // them as written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `students` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `grn` TEXT, `user_id` INTEGER NOT NULL, `student_id` INTEGER NOT NULL, `mobile_no` TEXT NOT NULL, `passowrd` TEXT NOT NULL, `email` TEXT NOT NULL, `first_name` TEXT NOT NULL, `middle_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `address` TEXT NOT NULL, `sex` TEXT NOT NULL, `dob` TEXT NOT NULL, `profile_picture` TEXT NOT NULL, `board_id` INTEGER NOT NULL, `board_name` TEXT NOT NULL, `cms_board_id` INTEGER NOT NULL, `class_id` INTEGER NOT NULL, `class_name` TEXT NOT NULL, `section` TEXT NOT NULL, `stream` TEXT NOT NULL, `cms_class_id` INTEGER NOT NULL, `school_id` INTEGER NOT NULL, `school_name` TEXT NOT NULL, `access_token` TEXT NOT NULL, `profile_completion` INTEGER NOT NULL, `last_login_at` TEXT NOT NULL)");
        // feed_id is a TEXT primary key without AUTOINCREMENT, so a second insert with the same
        // feed_id conflicts with the first instead of getting a new row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feeds` (`feed_id` TEXT NOT NULL, `title` TEXT NOT NULL, `sub_title` TEXT NOT NULL, `is_teacher_feed` INTEGER NOT NULL, `is_school_feed` INTEGER NOT NULL, `sender_id` INTEGER NOT NULL, `description` TEXT NOT NULL, `time_stamp` INTEGER NOT NULL, `student_id` INTEGER NOT NULL, `class_id` INTEGER NOT NULL, PRIMARY KEY(`feed_id`))");
        // The key is feed_file_id, not feed_id, so many file rows can share one feed_id.
        // image_download_request_id becomes 0 when an insert omits it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_entity` (`feed_id` TEXT NOT NULL, `file_type` TEXT NOT NULL, `file_name` TEXT NOT NULL, `file_icon` TEXT NOT NULL, `file_url` TEXT NOT NULL, `local_file_path` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `file_uuid` TEXT NOT NULL, `download_request_id` INTEGER NOT NULL, `feed_file_id` INTEGER NOT NULL, `image_download_request_id` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`feed_file_id`))");
        // conversionID is the auto-assigned key. user_name, last_message, avatar and chat_status
        // are the only nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversions` (`conversionID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_one` INTEGER NOT NULL, `user_two` INTEGER NOT NULL, `user_name` TEXT, `last_message` TEXT, `avatar` TEXT, `user_type` TEXT NOT NULL, `seen_at` INTEGER NOT NULL, `new_message_count` INTEGER NOT NULL, `chat_status` TEXT, `created_at` INTEGER NOT NULL)");
        // seen_at is the one nullable INTEGER column here, so a message row can be stored with no
        // seen_at value at all rather than 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `receiver_id` INTEGER NOT NULL, `message_id` INTEGER NOT NULL, `message` TEXT, `sender_id` INTEGER NOT NULL, `receiver_user_id` INTEGER NOT NULL, `is_mind` INTEGER NOT NULL, `send_status` INTEGER NOT NULL, `seen_at` INTEGER, `created_at` INTEGER NOT NULL)");
        // Both TEXT columns may be NULL, while studentId is required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `student_stats` (`statsID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `student_progress` TEXT, `student_all_recent_performance` TEXT)");
        // pending_homework is TEXT NOT NULL, so inserting a null value for it fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `homework_data` (`homeworkID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `pending_homework` TEXT NOT NULL)");
        // 20 columns. Apart from id, test_id, user_id, question_id and time_in_seconds, every
        // column is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `testQuestions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `test_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `question_id` INTEGER NOT NULL, `question_type` TEXT, `question_text` TEXT, `question_aws_url` TEXT, `option_type` TEXT, `option_1` TEXT, `option_2` TEXT, `option_3` TEXT, `option_4` TEXT, `correct_answer` TEXT, `correct_answers` TEXT, `difficulty` TEXT, `time_in_seconds` INTEGER NOT NULL, `explanation_type` TEXT, `explanation_text` TEXT, `explanation_url` TEXT, `option_message` TEXT)");
        // All four columns are required integers, and nothing makes a student_id and test_id pair
        // unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_completed_test` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `student_id` INTEGER NOT NULL, `test_id` INTEGER NOT NULL, `review_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `home_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `student_id` INTEGER NOT NULL, `data` TEXT, `tag` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `learn` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `student_id` INTEGER NOT NULL, `subject_id` INTEGER NOT NULL, `data` TEXT)");
        // created_at defaults to an SQL expression that SQLite evaluates at insert time. The
        // julianday difference is scaled by 86400000, the milliseconds in a day, and cast to
        // INTEGER, so rows inserted without created_at get a whole millisecond count.
        // is_file_deleted defaults to 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `student_offline_files` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `subjectName` TEXT NOT NULL, `chapter` TEXT NOT NULL, `description` TEXT NOT NULL, `bookmark_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `play_time` INTEGER NOT NULL, `thumbnail` TEXT NOT NULL, `topic` TEXT NOT NULL, `type` TEXT NOT NULL, `url` TEXT NOT NULL, `finalName` TEXT NOT NULL, `local_url` TEXT NOT NULL, `is_school_bookmark` INTEGER NOT NULL, `resumeAt` INTEGER NOT NULL, `subjectId` INTEGER NOT NULL, `chapterId` INTEGER NOT NULL, `bookmarkId` INTEGER NOT NULL, `is_file_deleted` INTEGER NOT NULL DEFAULT 0, `created_at` INTEGER NOT NULL DEFAULT (CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER)))");
        // Uses snake_case student_id and chapter_id, unlike studentId and chapterId in
        // video_progress. SQL against each table must use that table's own spelling.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chapter_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `student_id` INTEGER NOT NULL, `board_id` INTEGER NOT NULL, `class_id` INTEGER NOT NULL, `subject_id` INTEGER NOT NULL, `chapter_id` INTEGER NOT NULL, `progress` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subject_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `board_id` INTEGER NOT NULL, `class_id` INTEGER NOT NULL, `subjectId` INTEGER NOT NULL, `progress` INTEGER NOT NULL)");
        // progress and status both take 1 when an insert leaves them out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resource_complete_states` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `boardId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `subjectId` INTEGER NOT NULL, `chapterId` INTEGER NOT NULL, `resourceId` INTEGER NOT NULL, `progress` INTEGER NOT NULL DEFAULT 1, `status` INTEGER NOT NULL DEFAULT 1)");
        // No unique index covers studentId, resourceId and chapterId, so the schema allows several
        // progress rows for one video. is_played defaults to 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `board_id` INTEGER NOT NULL, `class_id` INTEGER NOT NULL, `subject_id` INTEGER NOT NULL, `chapterId` INTEGER NOT NULL, `resourceId` INTEGER NOT NULL, `play_time` INTEGER, `resume_at` INTEGER, `is_played` INTEGER NOT NULL DEFAULT 1)");
        // id is the primary key but not AUTOINCREMENT, so rows keep the ids they are inserted
        // with. child1 to child3 may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chapters` (`id` INTEGER NOT NULL, `child1` INTEGER, `child2` INTEGER, `child3` INTEGER, PRIMARY KEY(`id`))");
        // Room's own bookkeeping table. It does not appear in dropAllTables, clearAllTables or the
        // invalidation tracker's list.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that later opens compare with the one given to RoomOpenHelper.
        // INSERT OR REPLACE keeps this a single row even if the statement runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '24737ec6bd1749eb750e80ae061d4f60')");
      }

      // Drops the seventeen entity tables and leaves room_master_table. RoomOpenHelper calls it
      // only for a destructive migration, and the builder in ikenDB does not enable one.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `students`");
        _db.execSQL("DROP TABLE IF EXISTS `feeds`");
        _db.execSQL("DROP TABLE IF EXISTS `feed_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `conversions`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `student_stats`");
        _db.execSQL("DROP TABLE IF EXISTS `homework_data`");
        _db.execSQL("DROP TABLE IF EXISTS `testQuestions`");
        _db.execSQL("DROP TABLE IF EXISTS `table_completed_test`");
        _db.execSQL("DROP TABLE IF EXISTS `home_data`");
        _db.execSQL("DROP TABLE IF EXISTS `learn`");
        _db.execSQL("DROP TABLE IF EXISTS `student_offline_files`");
        _db.execSQL("DROP TABLE IF EXISTS `chapter_progress`");
        _db.execSQL("DROP TABLE IF EXISTS `subject_progress`");
        _db.execSQL("DROP TABLE IF EXISTS `resource_complete_states`");
        _db.execSQL("DROP TABLE IF EXISTS `video_progress`");
        _db.execSQL("DROP TABLE IF EXISTS `chapters`");
      }

      // Forwards creation to callbacks added on the builder. getDatabase adds none, so the loop
      // has nothing to call there.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is set before the invalidation tracker starts, because the tracker sets up its
      // bookkeeping through this connection. Callbacks run last, so they see a database whose
      // changes are already being tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before a migration, drops the sync triggers Room keeps for FTS tables. None of the tables
      // above is declared as an FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Empty: no FTS tables or views are declared here, so nothing has to be rebuilt after a
      // migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table, builds the expected TableInfo, reads the real one with TableInfo.read and
      // compares the two. The first mismatch returns an invalid result carrying both descriptions,
      // and later tables are not checked. RoomOpenHelper runs this when it creates or migrates the
      // file and throws on an invalid result, so the database never opens with a mismatched table.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // 27 is the number of students columns, used as the map's initial capacity; the other
        // tables size their maps the same way.
        final HashMap<String, TableInfo.Column> _columnsStudents = new HashMap<String, TableInfo.Column>(27);
        // The arguments are name, SQL type, NOT NULL, position in the primary key (1 for the
        // single key column, 0 otherwise), default value text, and where the definition came from.
        _columnsStudents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("grn", new TableInfo.Column("grn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("mobile_no", new TableInfo.Column("mobile_no", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("passowrd", new TableInfo.Column("passowrd", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("first_name", new TableInfo.Column("first_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("middle_name", new TableInfo.Column("middle_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("last_name", new TableInfo.Column("last_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("sex", new TableInfo.Column("sex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("dob", new TableInfo.Column("dob", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("profile_picture", new TableInfo.Column("profile_picture", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("board_id", new TableInfo.Column("board_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("board_name", new TableInfo.Column("board_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("cms_board_id", new TableInfo.Column("cms_board_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("class_id", new TableInfo.Column("class_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("class_name", new TableInfo.Column("class_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("section", new TableInfo.Column("section", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("stream", new TableInfo.Column("stream", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("cms_class_id", new TableInfo.Column("cms_class_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("school_id", new TableInfo.Column("school_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("school_name", new TableInfo.Column("school_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("access_token", new TableInfo.Column("access_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("profile_completion", new TableInfo.Column("profile_completion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudents.put("last_login_at", new TableInfo.Column("last_login_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty, so the real table must also have no foreign keys and no indices, or
        // equals fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudents = new TableInfo("students", _columnsStudents, _foreignKeysStudents, _indicesStudents);
        final TableInfo _existingStudents = TableInfo.read(_db, "students");
        // equals compares the table name, columns, foreign keys and indices. A single renamed
        // column or changed nullability stops the open with this message.
        if (! _infoStudents.equals(_existingStudents)) {
          return new RoomOpenHelper.ValidationResult(false, "students.\n"
                  + " Expected:\n" + _infoStudents + "\n"
                  + " Found:\n" + _existingStudents);
        }
        // Ten columns, with feed_id as the TEXT key at primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsFeeds = new HashMap<String, TableInfo.Column>(10);
        _columnsFeeds.put("feed_id", new TableInfo.Column("feed_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("sub_title", new TableInfo.Column("sub_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("is_teacher_feed", new TableInfo.Column("is_teacher_feed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("is_school_feed", new TableInfo.Column("is_school_feed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("sender_id", new TableInfo.Column("sender_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeeds.put("class_id", new TableInfo.Column("class_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeeds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeeds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeeds = new TableInfo("feeds", _columnsFeeds, _foreignKeysFeeds, _indicesFeeds);
        final TableInfo _existingFeeds = TableInfo.read(_db, "feeds");
        if (! _infoFeeds.equals(_existingFeeds)) {
          return new RoomOpenHelper.ValidationResult(false, "feeds.\n"
                  + " Expected:\n" + _infoFeeds + "\n"
                  + " Found:\n" + _existingFeeds);
        }
        final HashMap<String, TableInfo.Column> _columnsFeedEntity = new HashMap<String, TableInfo.Column>(11);
        // Position 0 here means feed_id is not part of this table's key; only feed_file_id is.
        _columnsFeedEntity.put("feed_id", new TableInfo.Column("feed_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedEntity.put("file_type", new TableInfo.Column("file_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedEntity.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedEntity.put("file_icon", new TableInfo.Column("file_icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedEntity.put("file_url", new TableInfo.Column("file_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedEntity.put("local_file_path", new TableInfo.Column("local_file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedEntity.put("file_uuid", new TableInfo.Column("file_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedEntity.put("download_request_id", new TableInfo.Column("download_request_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedEntity.put("feed_file_id", new TableInfo.Column("feed_file_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as the text 0, which must match DEFAULT 0 in the CREATE
        // statement for validation to pass.
        _columnsFeedEntity.put("image_download_request_id", new TableInfo.Column("image_download_request_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedEntity = new TableInfo("feed_entity", _columnsFeedEntity, _foreignKeysFeedEntity, _indicesFeedEntity);
        final TableInfo _existingFeedEntity = TableInfo.read(_db, "feed_entity");
        if (! _infoFeedEntity.equals(_existingFeedEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_entity.\n"
                  + " Expected:\n" + _infoFeedEntity + "\n"
                  + " Found:\n" + _existingFeedEntity);
        }
        // conversions keys on conversionID rather than on a column named id.
        final HashMap<String, TableInfo.Column> _columnsConversions = new HashMap<String, TableInfo.Column>(11);
        _columnsConversions.put("conversionID", new TableInfo.Column("conversionID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversions.put("user_one", new TableInfo.Column("user_one", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversions.put("user_two", new TableInfo.Column("user_two", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversions.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversions.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversions.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversions.put("user_type", new TableInfo.Column("user_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversions.put("seen_at", new TableInfo.Column("seen_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversions.put("new_message_count", new TableInfo.Column("new_message_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversions.put("chat_status", new TableInfo.Column("chat_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversions.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversions = new TableInfo("conversions", _columnsConversions, _foreignKeysConversions, _indicesConversions);
        final TableInfo _existingConversions = TableInfo.read(_db, "conversions");
        if (! _infoConversions.equals(_existingConversions)) {
          return new RoomOpenHelper.ValidationResult(false, "conversions.\n"
                  + " Expected:\n" + _infoConversions + "\n"
                  + " Found:\n" + _existingConversions);
        }
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(10);
        _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("receiver_id", new TableInfo.Column("receiver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sender_id", new TableInfo.Column("sender_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("receiver_user_id", new TableInfo.Column("receiver_user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("is_mind", new TableInfo.Column("is_mind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("send_status", new TableInfo.Column("send_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only integer column in messages with NOT NULL set to false.
        _columnsMessages.put("seen_at", new TableInfo.Column("seen_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages.\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Four columns keyed on statsID; the two TEXT columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsStudentStats = new HashMap<String, TableInfo.Column>(4);
        _columnsStudentStats.put("statsID", new TableInfo.Column("statsID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentStats.put("studentId", new TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentStats.put("student_progress", new TableInfo.Column("student_progress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentStats.put("student_all_recent_performance", new TableInfo.Column("student_all_recent_performance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudentStats = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudentStats = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudentStats = new TableInfo("student_stats", _columnsStudentStats, _foreignKeysStudentStats, _indicesStudentStats);
        final TableInfo _existingStudentStats = TableInfo.read(_db, "student_stats");
        if (! _infoStudentStats.equals(_existingStudentStats)) {
          return new RoomOpenHelper.ValidationResult(false, "student_stats.\n"
                  + " Expected:\n" + _infoStudentStats + "\n"
                  + " Found:\n" + _existingStudentStats);
        }
        // pending_homework is marked NOT NULL here, matching its DDL.
        final HashMap<String, TableInfo.Column> _columnsHomeworkData = new HashMap<String, TableInfo.Column>(3);
        _columnsHomeworkData.put("homeworkID", new TableInfo.Column("homeworkID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkData.put("studentId", new TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkData.put("pending_homework", new TableInfo.Column("pending_homework", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeworkData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeworkData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeworkData = new TableInfo("homework_data", _columnsHomeworkData, _foreignKeysHomeworkData, _indicesHomeworkData);
        final TableInfo _existingHomeworkData = TableInfo.read(_db, "homework_data");
        if (! _infoHomeworkData.equals(_existingHomeworkData)) {
          return new RoomOpenHelper.ValidationResult(false, "homework_data.\n"
                  + " Expected:\n" + _infoHomeworkData + "\n"
                  + " Found:\n" + _existingHomeworkData);
        }
        // testQuestions keeps its camelCase table name, and TableInfo.read looks it up by this
        // exact spelling.
        final HashMap<String, TableInfo.Column> _columnsTestQuestions = new HashMap<String, TableInfo.Column>(20);
        _columnsTestQuestions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("test_id", new TableInfo.Column("test_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("question_id", new TableInfo.Column("question_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("question_type", new TableInfo.Column("question_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("question_text", new TableInfo.Column("question_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("question_aws_url", new TableInfo.Column("question_aws_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("option_type", new TableInfo.Column("option_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("option_1", new TableInfo.Column("option_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("option_2", new TableInfo.Column("option_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("option_3", new TableInfo.Column("option_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("option_4", new TableInfo.Column("option_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("correct_answer", new TableInfo.Column("correct_answer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("correct_answers", new TableInfo.Column("correct_answers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("difficulty", new TableInfo.Column("difficulty", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // time_in_seconds is required, unlike the TEXT columns around it.
        _columnsTestQuestions.put("time_in_seconds", new TableInfo.Column("time_in_seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("explanation_type", new TableInfo.Column("explanation_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("explanation_text", new TableInfo.Column("explanation_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("explanation_url", new TableInfo.Column("explanation_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestions.put("option_message", new TableInfo.Column("option_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTestQuestions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTestQuestions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTestQuestions = new TableInfo("testQuestions", _columnsTestQuestions, _foreignKeysTestQuestions, _indicesTestQuestions);
        final TableInfo _existingTestQuestions = TableInfo.read(_db, "testQuestions");
        if (! _infoTestQuestions.equals(_existingTestQuestions)) {
          return new RoomOpenHelper.ValidationResult(false, "testQuestions.\n"
                  + " Expected:\n" + _infoTestQuestions + "\n"
                  + " Found:\n" + _existingTestQuestions);
        }
        // All four columns of table_completed_test are required.
        final HashMap<String, TableInfo.Column> _columnsTableCompletedTest = new HashMap<String, TableInfo.Column>(4);
        _columnsTableCompletedTest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCompletedTest.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCompletedTest.put("test_id", new TableInfo.Column("test_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCompletedTest.put("review_id", new TableInfo.Column("review_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCompletedTest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableCompletedTest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableCompletedTest = new TableInfo("table_completed_test", _columnsTableCompletedTest, _foreignKeysTableCompletedTest, _indicesTableCompletedTest);
        final TableInfo _existingTableCompletedTest = TableInfo.read(_db, "table_completed_test");
        if (! _infoTableCompletedTest.equals(_existingTableCompletedTest)) {
          return new RoomOpenHelper.ValidationResult(false, "table_completed_test.\n"
                  + " Expected:\n" + _infoTableCompletedTest + "\n"
                  + " Found:\n" + _existingTableCompletedTest);
        }
        // data is nullable, while tag is a required integer.
        final HashMap<String, TableInfo.Column> _columnsHomeData = new HashMap<String, TableInfo.Column>(4);
        _columnsHomeData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeData.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeData.put("tag", new TableInfo.Column("tag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeData = new TableInfo("home_data", _columnsHomeData, _foreignKeysHomeData, _indicesHomeData);
        final TableInfo _existingHomeData = TableInfo.read(_db, "home_data");
        if (! _infoHomeData.equals(_existingHomeData)) {
          return new RoomOpenHelper.ValidationResult(false, "home_data.\n"
                  + " Expected:\n" + _infoHomeData + "\n"
                  + " Found:\n" + _existingHomeData);
        }
        // learn pairs a required subject_id with nullable data.
        final HashMap<String, TableInfo.Column> _columnsLearn = new HashMap<String, TableInfo.Column>(4);
        _columnsLearn.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLearn.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLearn.put("subject_id", new TableInfo.Column("subject_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLearn.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLearn = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLearn = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLearn = new TableInfo("learn", _columnsLearn, _foreignKeysLearn, _indicesLearn);
        final TableInfo _existingLearn = TableInfo.read(_db, "learn");
        if (! _infoLearn.equals(_existingLearn)) {
          return new RoomOpenHelper.ValidationResult(false, "learn.\n"
                  + " Expected:\n" + _infoLearn + "\n"
                  + " Found:\n" + _existingLearn);
        }
        // 21 columns. play_time and resumeAt are NOT NULL here, unlike play_time and resume_at in
        // video_progress.
        final HashMap<String, TableInfo.Column> _columnsStudentOfflineFiles = new HashMap<String, TableInfo.Column>(21);
        _columnsStudentOfflineFiles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("studentId", new TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("subjectName", new TableInfo.Column("subjectName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("chapter", new TableInfo.Column("chapter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("bookmark_id", new TableInfo.Column("bookmark_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("play_time", new TableInfo.Column("play_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("topic", new TableInfo.Column("topic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("finalName", new TableInfo.Column("finalName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("local_url", new TableInfo.Column("local_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("is_school_bookmark", new TableInfo.Column("is_school_bookmark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("resumeAt", new TableInfo.Column("resumeAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("subjectId", new TableInfo.Column("subjectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudentOfflineFiles.put("bookmarkId", new TableInfo.Column("bookmarkId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // is_file_deleted must carry the default text 0 exactly as declared.
        _columnsStudentOfflineFiles.put("is_file_deleted", new TableInfo.Column("is_file_deleted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as the whole expression text, parentheses included, so any edit
        // to the DDL expression has to be copied here character for character.
        _columnsStudentOfflineFiles.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, "(CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER))", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudentOfflineFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudentOfflineFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudentOfflineFiles = new TableInfo("student_offline_files", _columnsStudentOfflineFiles, _foreignKeysStudentOfflineFiles, _indicesStudentOfflineFiles);
        final TableInfo _existingStudentOfflineFiles = TableInfo.read(_db, "student_offline_files");
        if (! _infoStudentOfflineFiles.equals(_existingStudentOfflineFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "student_offline_files.\n"
                  + " Expected:\n" + _infoStudentOfflineFiles + "\n"
                  + " Found:\n" + _existingStudentOfflineFiles);
        }
        // chapter_progress is checked with its snake_case names exactly as created.
        final HashMap<String, TableInfo.Column> _columnsChapterProgress = new HashMap<String, TableInfo.Column>(7);
        _columnsChapterProgress.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterProgress.put("student_id", new TableInfo.Column("student_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterProgress.put("board_id", new TableInfo.Column("board_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterProgress.put("class_id", new TableInfo.Column("class_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterProgress.put("subject_id", new TableInfo.Column("subject_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterProgress.put("chapter_id", new TableInfo.Column("chapter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterProgress.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChapterProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChapterProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChapterProgress = new TableInfo("chapter_progress", _columnsChapterProgress, _foreignKeysChapterProgress, _indicesChapterProgress);
        final TableInfo _existingChapterProgress = TableInfo.read(_db, "chapter_progress");
        if (! _infoChapterProgress.equals(_existingChapterProgress)) {
          return new RoomOpenHelper.ValidationResult(false, "chapter_progress.\n"
                  + " Expected:\n" + _infoChapterProgress + "\n"
                  + " Found:\n" + _existingChapterProgress);
        }
        // subject_progress mixes studentId and subjectId with board_id and class_id, and each name
        // is compared as written.
        final HashMap<String, TableInfo.Column> _columnsSubjectProgress = new HashMap<String, TableInfo.Column>(6);
        _columnsSubjectProgress.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectProgress.put("studentId", new TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectProgress.put("board_id", new TableInfo.Column("board_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectProgress.put("class_id", new TableInfo.Column("class_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectProgress.put("subjectId", new TableInfo.Column("subjectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectProgress.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubjectProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubjectProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubjectProgress = new TableInfo("subject_progress", _columnsSubjectProgress, _foreignKeysSubjectProgress, _indicesSubjectProgress);
        final TableInfo _existingSubjectProgress = TableInfo.read(_db, "subject_progress");
        if (! _infoSubjectProgress.equals(_existingSubjectProgress)) {
          return new RoomOpenHelper.ValidationResult(false, "subject_progress.\n"
                  + " Expected:\n" + _infoSubjectProgress + "\n"
                  + " Found:\n" + _existingSubjectProgress);
        }
        final HashMap<String, TableInfo.Column> _columnsResourceCompleteStates = new HashMap<String, TableInfo.Column>(9);
        _columnsResourceCompleteStates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceCompleteStates.put("studentId", new TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceCompleteStates.put("boardId", new TableInfo.Column("boardId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceCompleteStates.put("classId", new TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceCompleteStates.put("subjectId", new TableInfo.Column("subjectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceCompleteStates.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceCompleteStates.put("resourceId", new TableInfo.Column("resourceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // progress and status expect default text 1, matching DEFAULT 1 in the DDL.
        _columnsResourceCompleteStates.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsResourceCompleteStates.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResourceCompleteStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResourceCompleteStates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResourceCompleteStates = new TableInfo("resource_complete_states", _columnsResourceCompleteStates, _foreignKeysResourceCompleteStates, _indicesResourceCompleteStates);
        final TableInfo _existingResourceCompleteStates = TableInfo.read(_db, "resource_complete_states");
        if (! _infoResourceCompleteStates.equals(_existingResourceCompleteStates)) {
          return new RoomOpenHelper.ValidationResult(false, "resource_complete_states.\n"
                  + " Expected:\n" + _infoResourceCompleteStates + "\n"
                  + " Found:\n" + _existingResourceCompleteStates);
        }
        // Ten columns, one more than the DAO binds or reads back: is_played appears only in the
        // table, its default and the DAO's WHERE clauses.
        final HashMap<String, TableInfo.Column> _columnsVideoProgress = new HashMap<String, TableInfo.Column>(10);
        _columnsVideoProgress.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoProgress.put("studentId", new TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoProgress.put("board_id", new TableInfo.Column("board_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoProgress.put("class_id", new TableInfo.Column("class_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoProgress.put("subject_id", new TableInfo.Column("subject_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoProgress.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoProgress.put("resourceId", new TableInfo.Column("resourceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // play_time and resume_at are nullable, which is why the DAO binds and reads them as Long
        // values that may be null.
        _columnsVideoProgress.put("play_time", new TableInfo.Column("play_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoProgress.put("resume_at", new TableInfo.Column("resume_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // is_played must keep its default text 1, because the DAO's INSERT never names the column
        // and relies on the default.
        _columnsVideoProgress.put("is_played", new TableInfo.Column("is_played", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoProgress = new TableInfo("video_progress", _columnsVideoProgress, _foreignKeysVideoProgress, _indicesVideoProgress);
        final TableInfo _existingVideoProgress = TableInfo.read(_db, "video_progress");
        if (! _infoVideoProgress.equals(_existingVideoProgress)) {
          return new RoomOpenHelper.ValidationResult(false, "video_progress.\n"
                  + " Expected:\n" + _infoVideoProgress + "\n"
                  + " Found:\n" + _existingVideoProgress);
        }
        // Four INTEGER columns: id is required and the key, and the three child columns are
        // optional.
        final HashMap<String, TableInfo.Column> _columnsChapters = new HashMap<String, TableInfo.Column>(4);
        _columnsChapters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("child1", new TableInfo.Column("child1", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("child2", new TableInfo.Column("child2", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapters.put("child3", new TableInfo.Column("child3", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChapters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChapters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChapters = new TableInfo("chapters", _columnsChapters, _foreignKeysChapters, _indicesChapters);
        final TableInfo _existingChapters = TableInfo.read(_db, "chapters");
        if (! _infoChapters.equals(_existingChapters)) {
          return new RoomOpenHelper.ValidationResult(false, "chapters.\n"
                  + " Expected:\n" + _infoChapters + "\n"
                  + " Found:\n" + _existingChapters);
        }
        // Reached only when every table matched its expected definition.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "24737ec6bd1749eb750e80ae061d4f60", "58de2d8a6fdc8571ec02008fe7cd6140");
    // configuration.name is the file name given to the builder, iken_database. The callback links
    // the Delegate above to the open helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder. getDatabase sets none, so Room's default
    // framework-backed factory creates the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Registers the tables by name so LiveData queries can subscribe to the ones they read, such as
  // video_progress and chapters; a table missing from this list cannot be observed. The two empty
  // maps mean there are no FTS shadow tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "students","feeds","feed_entity","conversions","messages","student_stats","homework_data","testQuestions","table_completed_test","home_data","learn","student_offline_files","chapter_progress","subject_progress","resource_complete_states","video_progress","chapters");
  }

  // Empties every table while keeping the schema, the identity hash and the open connection.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, so callers must run it on a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Starting the transaction through the database object rather than directly on _db lets the
      // invalidation tracker see the deletes. Open LiveData queries then re-run with empty results
      // once the transaction ends.
      super.beginTransaction();
      // DELETE FROM keeps each table and does not reset AUTOINCREMENT counters. After a clear, new
      // rows continue from the highest id used before; for example, 41 follows if 40 was the last.
      _db.execSQL("DELETE FROM `students`");
      _db.execSQL("DELETE FROM `feeds`");
      _db.execSQL("DELETE FROM `feed_entity`");
      _db.execSQL("DELETE FROM `conversions`");
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `student_stats`");
      _db.execSQL("DELETE FROM `homework_data`");
      _db.execSQL("DELETE FROM `testQuestions`");
      _db.execSQL("DELETE FROM `table_completed_test`");
      _db.execSQL("DELETE FROM `home_data`");
      _db.execSQL("DELETE FROM `learn`");
      _db.execSQL("DELETE FROM `student_offline_files`");
      _db.execSQL("DELETE FROM `chapter_progress`");
      _db.execSQL("DELETE FROM `subject_progress`");
      _db.execSQL("DELETE FROM `resource_complete_states`");
      _db.execSQL("DELETE FROM `video_progress`");
      _db.execSQL("DELETE FROM `chapters`");
      // If any DELETE throws, this is skipped and endTransaction rolls back every delete, so the
      // tables are never left half cleared.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends. A FULL checkpoint copies the write-ahead log back into
      // the main file, and the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer one, the file
      // is left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the unlocked read serves every call after the first. The second null
  // check inside the lock stops two threads that both saw null from creating two DAOs. The lock is
  // this database object.
  @Override
  public StudentDAO studentDao() {
    if (_studentDAO != null) {
      return _studentDAO;
    } else {
      synchronized(this) {
        if(_studentDAO == null) {
          _studentDAO = new StudentDAO_Impl(this);
        }
        return _studentDAO;
      }
    }
  }

  // Each DAO receives this database, so it shares its connection, transactions and invalidation
  // tracker with every other DAO.
  @Override
  public FeedDAO feedDao() {
    if (_feedDAO != null) {
      return _feedDAO;
    } else {
      synchronized(this) {
        if(_feedDAO == null) {
          _feedDAO = new FeedDAO_Impl(this);
        }
        return _feedDAO;
      }
    }
  }

  @Override
  public FilesDAO filesDao() {
    if (_filesDAO != null) {
      return _filesDAO;
    } else {
      synchronized(this) {
        if(_filesDAO == null) {
          _filesDAO = new FilesDAO_Impl(this);
        }
        return _filesDAO;
      }
    }
  }

  @Override
  public FeedsAndFilesDAO feedsAndFilesDao() {
    if (_feedsAndFilesDAO != null) {
      return _feedsAndFilesDAO;
    } else {
      synchronized(this) {
        if(_feedsAndFilesDAO == null) {
          _feedsAndFilesDAO = new FeedsAndFilesDAO_Impl(this);
        }
        return _feedsAndFilesDAO;
      }
    }
  }

  // The accessor is named conversationDao, while the field and type are ConversationsDAO.
  @Override
  public ConversationsDAO conversationDao() {
    if (_conversationsDAO != null) {
      return _conversationsDAO;
    } else {
      synchronized(this) {
        if(_conversationsDAO == null) {
          _conversationsDAO = new ConversationsDAO_Impl(this);
        }
        return _conversationsDAO;
      }
    }
  }

  @Override
  public MessagesDAO messageDao() {
    if (_messagesDAO != null) {
      return _messagesDAO;
    } else {
      synchronized(this) {
        if(_messagesDAO == null) {
          _messagesDAO = new MessagesDAO_Impl(this);
        }
        return _messagesDAO;
      }
    }
  }

  @Override
  public StatsDAO statsDao() {
    if (_statsDAO != null) {
      return _statsDAO;
    } else {
      synchronized(this) {
        if(_statsDAO == null) {
          _statsDAO = new StatsDAO_Impl(this);
        }
        return _statsDAO;
      }
    }
  }

  @Override
  public HomeworkDAO homeworkDao() {
    if (_homeworkDAO != null) {
      return _homeworkDAO;
    } else {
      synchronized(this) {
        if(_homeworkDAO == null) {
          _homeworkDAO = new HomeworkDAO_Impl(this);
        }
        return _homeworkDAO;
      }
    }
  }

  @Override
  public TestQuestionsDAO testQuestionsDao() {
    if (_testQuestionsDAO != null) {
      return _testQuestionsDAO;
    } else {
      synchronized(this) {
        if(_testQuestionsDAO == null) {
          _testQuestionsDAO = new TestQuestionsDAO_Impl(this);
        }
        return _testQuestionsDAO;
      }
    }
  }

  @Override
  public CompletedTestDao completedTestDao() {
    if (_completedTestDao != null) {
      return _completedTestDao;
    } else {
      synchronized(this) {
        if(_completedTestDao == null) {
          _completedTestDao = new CompletedTestDao_Impl(this);
        }
        return _completedTestDao;
      }
    }
  }

  @Override
  public HomeScreenDataDao homeScreenDataDao() {
    if (_homeScreenDataDao != null) {
      return _homeScreenDataDao;
    } else {
      synchronized(this) {
        if(_homeScreenDataDao == null) {
          _homeScreenDataDao = new HomeScreenDataDao_Impl(this);
        }
        return _homeScreenDataDao;
      }
    }
  }

  @Override
  public LearnDataDao learnDataDao() {
    if (_learnDataDao != null) {
      return _learnDataDao;
    } else {
      synchronized(this) {
        if(_learnDataDao == null) {
          _learnDataDao = new LearnDataDao_Impl(this);
        }
        return _learnDataDao;
      }
    }
  }

  // Returns StudentOfflineFilesDao under the accessor name studentVideoPlayOfflineDao declared in
  // ikenDB.
  @Override
  public StudentOfflineFilesDao studentVideoPlayOfflineDao() {
    if (_studentOfflineFilesDao != null) {
      return _studentOfflineFilesDao;
    } else {
      synchronized(this) {
        if(_studentOfflineFilesDao == null) {
          _studentOfflineFilesDao = new StudentOfflineFilesDao_Impl(this);
        }
        return _studentOfflineFilesDao;
      }
    }
  }

  @Override
  public ChapterProgressDao chapterProgressDao() {
    if (_chapterProgressDao != null) {
      return _chapterProgressDao;
    } else {
      synchronized(this) {
        if(_chapterProgressDao == null) {
          _chapterProgressDao = new ChapterProgressDao_Impl(this);
        }
        return _chapterProgressDao;
      }
    }
  }

  @Override
  public SubjectProgressDao subjectProgressDao() {
    if (_subjectProgressDao != null) {
      return _subjectProgressDao;
    } else {
      synchronized(this) {
        if(_subjectProgressDao == null) {
          _subjectProgressDao = new SubjectProgressDao_Impl(this);
        }
        return _subjectProgressDao;
      }
    }
  }

  @Override
  public ResourceProgressDao resourceProgressDao() {
    if (_resourceProgressDao != null) {
      return _resourceProgressDao;
    } else {
      synchronized(this) {
        if(_resourceProgressDao == null) {
          _resourceProgressDao = new ResourceProgressDao_Impl(this);
        }
        return _resourceProgressDao;
      }
    }
  }

  // The cached VideoProgressDao_Impl also holds its compiled insert and update statements, so
  // reusing one instance reuses those statements too.
  @Override
  public VideoProgressDao videoProgressDao() {
    if (_videoProgressDao != null) {
      return _videoProgressDao;
    } else {
      synchronized(this) {
        if(_videoProgressDao == null) {
          _videoProgressDao = new VideoProgressDao_Impl(this);
        }
        return _videoProgressDao;
      }
    }
  }
}
