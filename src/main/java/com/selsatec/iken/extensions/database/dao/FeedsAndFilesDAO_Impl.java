/*
 * Reads feed rows for one student id, optionally narrowed by an inclusive time_stamp range, a
 * school or teacher flag, or a sender id, and pairs each row with the files rows whose feed_id
 * matches. It also deletes feeds by student and feed id. Each read runs a feeds query and gathers
 * the distinct feed_id values into a map of empty lists. __fetchRelationshipFiles fills those
 * lists with one IN query per batch of up to 999 ids, and a second walk over the feeds cursor
 * builds the results. Five reads return LiveData whose query reruns when either table changes,
 * while getFeedFileBackground runs once on the calling thread, and all methods share the one
 * RoomDatabase given to the constructor.
 */
package com.selsatec.iken.extensions.database.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsatec.iken.extensions.database.entity.FeedEntity;
import com.selsatec.iken.extensions.database.entity.FilesEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room data access for feeds and their attached files. Every read returns one FeedsWithFiles per
 * matching feeds row, newest time_stamp first, with that feed's files rows filled in by a second
 * query against the feed_entity table of files.
 */
public final class FeedsAndFilesDAO_Impl implements FeedsAndFilesDAO {
    /**
     * Every query and transaction goes through this database. The LiveData callables also reach it
     * through this field, so they run against the same instance long after the method that created
     * them has returned.
     */
    private final RoomDatabase __db;

    /**
     * One DELETE statement shared across calls. deleteFeed acquires it, binds both arguments and
     * releases it again, so the cached compiled statement can be reused by the next call while it
     * is free.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteFeed;

    /**
     * Stores the database and wraps the DELETE text, but does not touch the database itself. The
     * shared statement compiles its SQL only when it is first acquired.
     */
    public FeedsAndFilesDAO_Impl(RoomDatabase _db) {
        this.__db = _db;
        this.preparedStmtOfDeleteFeed = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                // Each IN has a single placeholder, so it acts as plain equality: one call removes
                // only rows with this exact student_id and feed_id pair.
                final String _query = "DELETE  from feeds where student_id in (?) and feed_id in (?)";
                return _query;
            }
        };
    }

    /**
     * Returns the number of rows removed, as reported by executeUpdateDelete, so 0 means no row
     * matched. A null feedId is bound as SQL NULL, and feed_id IN (NULL) is never true, so such a
     * call deletes nothing and returns 0.
     */
    @Override
    public int deleteFeed(final int std_id, final String feedId) {
        // Room's guard that throws if this blocking call is made from inside a suspending
        // transaction on the same database.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteFeed.acquire();
        // Placeholders are numbered from 1 in the order they appear in the SQL: student_id first,
        // feed_id second.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, std_id);
        _argIndex = 2;
        if (feedId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, feedId);
        }
        // The delete runs in its own transaction, which is committed only if
        // setTransactionSuccessful is reached. If executeUpdateDelete throws, endTransaction ends
        // it without committing.
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // Both steps sit in finally so a failing delete still closes the transaction and hands
            // back the shared statement. Without the release, the statement would stay marked in
            // use and each later acquire would compile a fresh one.
            this.__db.endTransaction();
            this.preparedStmtOfDeleteFeed.release(_stmt);
        }
    }

    /**
     * Returns all of the student's feeds newest first, each with its files. Nothing is read until
     * the LiveData is observed; the callable then runs on Room's query executor and runs again
     * after writes to feeds or feed_entity.
     */
    @Override
    public LiveData<List<FeedsWithFiles>> getFeedFile(final int std_id) {
        final String _sql = "SELECT * from feeds where student_id in (?) ORDER BY time_stamp DESC";
        // Taken from Room's pool with one argument slot. It is bound once here and re-executed on
        // every refresh, so it is handed back only in the callable's finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, std_id);
        // Both table names are listed because the result mixes rows from both. Leaving out "feed_entity"
        // would stop file inserts or deletes from refreshing observers.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"feed_entity","feeds"}, true, new Callable<List<FeedsWithFiles>>() {
            @Override
            public List<FeedsWithFiles> call() throws Exception {
                // Together with the true passed to createLiveData, this transaction wraps both the
                // feeds query and the files query. Both reads therefore see the same database
                // state, so a feed is never paired with file rows from a later write.
                __db.beginTransaction();
                try {
                    // The true flag lets Room copy a large result into memory. The cursor is
                    // walked twice below: once to collect ids and once to build items.
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        // Columns are found by name rather than position. A column missing from
                        // feeds makes this throw IllegalArgumentException instead of reading the
                        // wrong field.
                        final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                        final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
                        final int _cursorIndexOfIsTeacherFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_teacher_feed");
                        final int _cursorIndexOfIsSchoolFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_school_feed");
                        final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
                        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                        final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
                        final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
                        final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
                        // Keyed by feed_id. Each value starts empty and is filled by
                        // __fetchRelationshipFiles. ArrayMap accepts a null key, so a row with a
                        // null feed_id also gets an entry.
                        final ArrayMap<String, ArrayList<FilesEntity>> _collectionFiles = new ArrayMap<String, ArrayList<FilesEntity>>();
                        // First pass: one entry per distinct feed_id. If two feeds rows share an
                        // id, say "a" at rows 0 and 2, only one list is created, and both items
                        // built later point to that same list.
                        while (_cursor.moveToNext()) {
                            final String _tmpKey = _cursor.getString(_cursorIndexOfFeedId);
                            if (_collectionFiles.get(_tmpKey) == null) {
                                _collectionFiles.put(_tmpKey, new ArrayList<FilesEntity>());
                            }
                        }
                        // Rewinds to before row 0 so the second loop starts from the top again.
                        // Without it, moveToNext would already be past the end and the result
                        // would be empty.
                        _cursor.moveToPosition(-1);
                        // Fills the lists in place. It must run after the first pass has created
                        // every key and before the second pass reads the lists out.
                        __fetchRelationshipFiles(_collectionFiles);
                        // Sized to the feeds row count, which is also the final size, since each
                        // row yields exactly one item.
                        final List<FeedsWithFiles> _result = new ArrayList<FeedsWithFiles>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final FeedsWithFiles _item;
                            final FeedEntity _tmpFeed;
                            // A FeedEntity is built unless all ten columns are NULL, in which case
                            // the item carries a null feed. A row with even one non-null column is
                            // mapped in full.
                            if (! (_cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSubTitle) && _cursor.isNull(_cursorIndexOfIsTeacherFeed) && _cursor.isNull(_cursorIndexOfIsSchoolFeed) && _cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTimeStamp) && _cursor.isNull(_cursorIndexOfStudentId) && _cursor.isNull(_cursorIndexOfClassId))) {
                                final String _tmpFeedId;
                                _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                                final String _tmpTitle;
                                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                                final String _tmpSubTitle;
                                _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                                final boolean _tmpIsTeacherFeed;
                                // Booleans are stored as integers, and any non-zero value reads as
                                // true: 1 or 2 give true, 0 gives false. A NULL column reads as 0
                                // from the cursor and so becomes false.
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfIsTeacherFeed);
                                _tmpIsTeacherFeed = _tmp != 0;
                                final boolean _tmpIsSchoolFeed;
                                final int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSchoolFeed);
                                _tmpIsSchoolFeed = _tmp_1 != 0;
                                // sender_id, student_id and class_id are read as int and
                                // time_stamp as long. A NULL in any of them comes back as 0.
                                final int _tmpSenderId;
                                _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
                                final String _tmpDescription;
                                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                                final long _tmpTimeStamp;
                                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                                final int _tmpStudentId;
                                _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
                                final int _tmpClassId;
                                _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
                                // The argument order must match FeedEntity's constructor. Swapping
                                // two same-typed values, such as senderId and classId, would still
                                // compile but would put each value in the other field.
                                _tmpFeed = new FeedEntity(_tmpFeedId,_tmpTitle,_tmpSubTitle,_tmpIsTeacherFeed,_tmpIsSchoolFeed,_tmpSenderId,_tmpDescription,_tmpTimeStamp,_tmpStudentId,_tmpClassId);
                            } else {
                                _tmpFeed = null;
                            }
                            // Looked up with the same feed_id string used as the key in the first
                            // pass, so this finds the list filled above. The empty-list fallback
                            // applies only if the lookup misses.
                            final ArrayList<FilesEntity> _tmpFilesCollection = _collectionFiles.get(_cursor.getString(_cursorIndexOfFeedId));
                            final ArrayList<FilesEntity> _tmpFiles;
                            if(_tmpFilesCollection != null) {
                                _tmpFiles = _tmpFilesCollection;
                            } else {
                                _tmpFiles = new ArrayList<FilesEntity>();
                            }
                            // The list is passed as is, not copied. Items with the same feed_id
                            // hold one ArrayList, so changing it through one item changes it for
                            // the other.
                            _item = new FeedsWithFiles(_tmpFeed,_tmpFiles);
                            _result.add(_item);
                        }
                        // Reached only when both queries and all the mapping have succeeded. If
                        // anything above throws, endTransaction below ends the transaction without
                        // committing.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // Closed in the inner finally, before the transaction ends, whether the
                        // mapping finished or threw.
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Returns the bound query to Room's pool only when the callable is garbage-collected,
            // because the same bound statement is re-executed after every invalidation.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same feeds-with-files result as getFeedFile, narrowed to time_stamp values from to to, both
     * ends included. For example, from 100 and to 200 keep stamps 100, 150 and 200 and drop 201.
     * If from is greater than to, BETWEEN matches nothing and the list is empty.
     */
    @Override
    public LiveData<List<FeedsWithFiles>> getFilterAllFeedFile(final int std_id, final long from,
            final long to) {
        final String _sql = "SELECT * from feeds where student_id in (?) and time_stamp BETWEEN ? AND ? ORDER BY time_stamp DESC";
        // Three slots: student_id, then the lower and upper time_stamp bounds, bound as longs in
        // that order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, std_id);
        _argIndex = 2;
        _statement.bindLong(_argIndex, from);
        _argIndex = 3;
        _statement.bindLong(_argIndex, to);
        // Unlike getFeedFile, this passes false and the callable opens no transaction, so the
        // feeds query and each files query run as separate reads.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"feed_entity","feeds"}, false, new Callable<List<FeedsWithFiles>>() {
            @Override
            public List<FeedsWithFiles> call() throws Exception {
                // Same two passes as getFeedFile: collect feed_id keys, fill their file lists,
                // then rewind and build one item per feeds row.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
                    final int _cursorIndexOfIsTeacherFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_teacher_feed");
                    final int _cursorIndexOfIsSchoolFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_school_feed");
                    final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
                    final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
                    final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
                    final ArrayMap<String, ArrayList<FilesEntity>> _collectionFiles = new ArrayMap<String, ArrayList<FilesEntity>>();
                    // Distinct feed_ids only; repeated ids reuse the existing empty list.
                    while (_cursor.moveToNext()) {
                        final String _tmpKey = _cursor.getString(_cursorIndexOfFeedId);
                        if (_collectionFiles.get(_tmpKey) == null) {
                            _collectionFiles.put(_tmpKey, new ArrayList<FilesEntity>());
                        }
                    }
                    // Rewind so the building loop starts again at row 0.
                    _cursor.moveToPosition(-1);
                    // Runs the files query, in batches of at most 999 ids, and fills the map's
                    // lists in place.
                    __fetchRelationshipFiles(_collectionFiles);
                    final List<FeedsWithFiles> _result = new ArrayList<FeedsWithFiles>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FeedsWithFiles _item;
                        final FeedEntity _tmpFeed;
                        // A row whose ten columns are all NULL becomes an item with a null feed
                        // but still gets a list.
                        if (! (_cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSubTitle) && _cursor.isNull(_cursorIndexOfIsTeacherFeed) && _cursor.isNull(_cursorIndexOfIsSchoolFeed) && _cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTimeStamp) && _cursor.isNull(_cursorIndexOfStudentId) && _cursor.isNull(_cursorIndexOfClassId))) {
                            final String _tmpFeedId;
                            _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                            final String _tmpTitle;
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            final String _tmpSubTitle;
                            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                            final boolean _tmpIsTeacherFeed;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfIsTeacherFeed);
                            _tmpIsTeacherFeed = _tmp != 0;
                            final boolean _tmpIsSchoolFeed;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSchoolFeed);
                            _tmpIsSchoolFeed = _tmp_1 != 0;
                            final int _tmpSenderId;
                            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
                            final String _tmpDescription;
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            final long _tmpTimeStamp;
                            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                            final int _tmpStudentId;
                            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
                            final int _tmpClassId;
                            _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
                            _tmpFeed = new FeedEntity(_tmpFeedId,_tmpTitle,_tmpSubTitle,_tmpIsTeacherFeed,_tmpIsSchoolFeed,_tmpSenderId,_tmpDescription,_tmpTimeStamp,_tmpStudentId,_tmpClassId);
                        } else {
                            _tmpFeed = null;
                        }
                        // Items with an equal feed_id share the one list from the map.
                        final ArrayList<FilesEntity> _tmpFilesCollection = _collectionFiles.get(_cursor.getString(_cursorIndexOfFeedId));
                        final ArrayList<FilesEntity> _tmpFiles;
                        if(_tmpFilesCollection != null) {
                            _tmpFiles = _tmpFilesCollection;
                        } else {
                            _tmpFiles = new ArrayList<FilesEntity>();
                        }
                        _item = new FeedsWithFiles(_tmpFeed,_tmpFiles);
                        _result.add(_item);
                    }
                    // No transaction to mark here; only the cursor needs closing.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released on garbage collection, since every refresh re-runs this same bound query.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Feeds for the student within the inclusive time range whose is_school_feed equals the given
     * flag, newest first, each with its files.
     */
    @Override
    public LiveData<List<FeedsWithFiles>> getFilterSchoolFeedFile(final int std_id,
            final long from, final long to, final boolean isSchool) {
        // Placeholder order is student_id, is_school_feed, from, to, and the binding steps below
        // follow that same order.
        final String _sql = "SELECT * from feeds where student_id in (?) and is_school_feed=(?) and time_stamp BETWEEN ? AND ? ORDER BY time_stamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, std_id);
        _argIndex = 2;
        final int _tmp;
        // The flag is bound as 1 or 0, and the match is exact. A row storing 2 in is_school_feed
        // is left out here, even though the mapping below would read it as true.
        _tmp = isSchool ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 3;
        _statement.bindLong(_argIndex, from);
        _argIndex = 4;
        _statement.bindLong(_argIndex, to);
        // As with the other filtered readers, the feeds and files queries run without a shared
        // transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"feed_entity","feeds"}, false, new Callable<List<FeedsWithFiles>>() {
            @Override
            public List<FeedsWithFiles> call() throws Exception {
                // Result may be copied into memory, since it is walked twice.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
                    final int _cursorIndexOfIsTeacherFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_teacher_feed");
                    final int _cursorIndexOfIsSchoolFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_school_feed");
                    final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
                    final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
                    final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
                    final ArrayMap<String, ArrayList<FilesEntity>> _collectionFiles = new ArrayMap<String, ArrayList<FilesEntity>>();
                    // First pass collects each distinct feed_id as a key with an empty list.
                    while (_cursor.moveToNext()) {
                        final String _tmpKey = _cursor.getString(_cursorIndexOfFeedId);
                        if (_collectionFiles.get(_tmpKey) == null) {
                            _collectionFiles.put(_tmpKey, new ArrayList<FilesEntity>());
                        }
                    }
                    // Rewind before the building loop, or it would see no rows.
                    _cursor.moveToPosition(-1);
                    // Fills the lists in place before any item reads them.
                    __fetchRelationshipFiles(_collectionFiles);
                    final List<FeedsWithFiles> _result = new ArrayList<FeedsWithFiles>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FeedsWithFiles _item;
                        final FeedEntity _tmpFeed;
                        // An all-NULL row maps to a null feed; anything else is mapped in full.
                        if (! (_cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSubTitle) && _cursor.isNull(_cursorIndexOfIsTeacherFeed) && _cursor.isNull(_cursorIndexOfIsSchoolFeed) && _cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTimeStamp) && _cursor.isNull(_cursorIndexOfStudentId) && _cursor.isNull(_cursorIndexOfClassId))) {
                            final String _tmpFeedId;
                            _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                            final String _tmpTitle;
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            final String _tmpSubTitle;
                            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                            final boolean _tmpIsTeacherFeed;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsTeacherFeed);
                            _tmpIsTeacherFeed = _tmp_1 != 0;
                            final boolean _tmpIsSchoolFeed;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSchoolFeed);
                            _tmpIsSchoolFeed = _tmp_2 != 0;
                            final int _tmpSenderId;
                            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
                            final String _tmpDescription;
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            final long _tmpTimeStamp;
                            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                            final int _tmpStudentId;
                            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
                            final int _tmpClassId;
                            _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
                            _tmpFeed = new FeedEntity(_tmpFeedId,_tmpTitle,_tmpSubTitle,_tmpIsTeacherFeed,_tmpIsSchoolFeed,_tmpSenderId,_tmpDescription,_tmpTimeStamp,_tmpStudentId,_tmpClassId);
                        } else {
                            _tmpFeed = null;
                        }
                        // Same key as the first pass, so this normally finds the filled list.
                        final ArrayList<FilesEntity> _tmpFilesCollection = _collectionFiles.get(_cursor.getString(_cursorIndexOfFeedId));
                        final ArrayList<FilesEntity> _tmpFiles;
                        if(_tmpFilesCollection != null) {
                            _tmpFiles = _tmpFilesCollection;
                        } else {
                            _tmpFiles = new ArrayList<FilesEntity>();
                        }
                        // The list is shared between items with the same feed_id.
                        _item = new FeedsWithFiles(_tmpFeed,_tmpFiles);
                        _result.add(_item);
                    }
                    // Result order follows the ORDER BY, newest time_stamp first.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The bound query goes back to the pool only when this callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Like getFilterSchoolFeedFile but tests is_teacher_feed. is_school_feed is not constrained,
     * so a row can match here whatever its school flag is.
     */
    @Override
    public LiveData<List<FeedsWithFiles>> getFilterAllTeacherFeedFile(final int std_id,
            final long from, final long to, final boolean isTeacher) {
        final String _sql = "SELECT * from feeds where student_id in (?) and is_teacher_feed=(?) and time_stamp BETWEEN ? AND ? ORDER BY time_stamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, std_id);
        _argIndex = 2;
        final int _tmp;
        // true binds 1 and false binds 0. With false, the result is the student's feeds in range
        // whose is_teacher_feed is exactly 0.
        _tmp = isTeacher ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 3;
        _statement.bindLong(_argIndex, from);
        _argIndex = 4;
        _statement.bindLong(_argIndex, to);
        // Observes both tables, so adding or removing a file row also refreshes this list.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"feed_entity","feeds"}, false, new Callable<List<FeedsWithFiles>>() {
            @Override
            public List<FeedsWithFiles> call() throws Exception {
                // The cursor is walked twice, so copying a large result into memory is allowed.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
                    final int _cursorIndexOfIsTeacherFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_teacher_feed");
                    final int _cursorIndexOfIsSchoolFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_school_feed");
                    final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
                    final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
                    final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
                    final ArrayMap<String, ArrayList<FilesEntity>> _collectionFiles = new ArrayMap<String, ArrayList<FilesEntity>>();
                    // Distinct feed_ids become keys with empty lists.
                    while (_cursor.moveToNext()) {
                        final String _tmpKey = _cursor.getString(_cursorIndexOfFeedId);
                        if (_collectionFiles.get(_tmpKey) == null) {
                            _collectionFiles.put(_tmpKey, new ArrayList<FilesEntity>());
                        }
                    }
                    // Rewind to row 0 for the building pass.
                    _cursor.moveToPosition(-1);
                    // Must run before the building loop reads the lists.
                    __fetchRelationshipFiles(_collectionFiles);
                    final List<FeedsWithFiles> _result = new ArrayList<FeedsWithFiles>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FeedsWithFiles _item;
                        final FeedEntity _tmpFeed;
                        // Null feed only when every column in the row is NULL.
                        if (! (_cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSubTitle) && _cursor.isNull(_cursorIndexOfIsTeacherFeed) && _cursor.isNull(_cursorIndexOfIsSchoolFeed) && _cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTimeStamp) && _cursor.isNull(_cursorIndexOfStudentId) && _cursor.isNull(_cursorIndexOfClassId))) {
                            final String _tmpFeedId;
                            _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                            final String _tmpTitle;
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            final String _tmpSubTitle;
                            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                            final boolean _tmpIsTeacherFeed;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsTeacherFeed);
                            _tmpIsTeacherFeed = _tmp_1 != 0;
                            final boolean _tmpIsSchoolFeed;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSchoolFeed);
                            _tmpIsSchoolFeed = _tmp_2 != 0;
                            final int _tmpSenderId;
                            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
                            final String _tmpDescription;
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            final long _tmpTimeStamp;
                            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                            final int _tmpStudentId;
                            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
                            final int _tmpClassId;
                            _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
                            _tmpFeed = new FeedEntity(_tmpFeedId,_tmpTitle,_tmpSubTitle,_tmpIsTeacherFeed,_tmpIsSchoolFeed,_tmpSenderId,_tmpDescription,_tmpTimeStamp,_tmpStudentId,_tmpClassId);
                        } else {
                            _tmpFeed = null;
                        }
                        // The map always has this key after the first pass; the fallback covers a
                        // miss.
                        final ArrayList<FilesEntity> _tmpFilesCollection = _collectionFiles.get(_cursor.getString(_cursorIndexOfFeedId));
                        final ArrayList<FilesEntity> _tmpFiles;
                        if(_tmpFilesCollection != null) {
                            _tmpFiles = _tmpFilesCollection;
                        } else {
                            _tmpFiles = new ArrayList<FilesEntity>();
                        }
                        // One item per feeds row; duplicate feed_ids share a list.
                        _item = new FeedsWithFiles(_tmpFeed,_tmpFiles);
                        _result.add(_item);
                    }
                    // Plain return with no transaction to mark.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released when the callable is garbage-collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Narrows to one sender_id within the inclusive range. No teacher or school flag is tested, so
     * any feed from that sender matches.
     */
    @Override
    public LiveData<List<FeedsWithFiles>> getFilterTeacherFeedFile(final int std_id, final long from,
            final long to, final int senderId) {
        final String _sql = "SELECT * from feeds where student_id in (?) and sender_id=(?) and time_stamp BETWEEN ? AND ? ORDER BY time_stamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, std_id);
        _argIndex = 2;
        // senderId is an int widened to long for binding, and it goes in the second slot to match
        // sender_id=(?).
        _statement.bindLong(_argIndex, senderId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, from);
        _argIndex = 4;
        _statement.bindLong(_argIndex, to);
        // Changes to either feeds or feed_entity re-run this query while it is observed.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"feed_entity","feeds"}, false, new Callable<List<FeedsWithFiles>>() {
            @Override
            public List<FeedsWithFiles> call() throws Exception {
                // The two passes below need the cursor twice.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
                    final int _cursorIndexOfIsTeacherFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_teacher_feed");
                    final int _cursorIndexOfIsSchoolFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_school_feed");
                    final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
                    final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
                    final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
                    final ArrayMap<String, ArrayList<FilesEntity>> _collectionFiles = new ArrayMap<String, ArrayList<FilesEntity>>();
                    // Collects each distinct feed_id once.
                    while (_cursor.moveToNext()) {
                        final String _tmpKey = _cursor.getString(_cursorIndexOfFeedId);
                        if (_collectionFiles.get(_tmpKey) == null) {
                            _collectionFiles.put(_tmpKey, new ArrayList<FilesEntity>());
                        }
                    }
                    // Rewind before building items.
                    _cursor.moveToPosition(-1);
                    // Fills the file lists for every collected key.
                    __fetchRelationshipFiles(_collectionFiles);
                    final List<FeedsWithFiles> _result = new ArrayList<FeedsWithFiles>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FeedsWithFiles _item;
                        final FeedEntity _tmpFeed;
                        // All-NULL rows give a null feed.
                        if (! (_cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSubTitle) && _cursor.isNull(_cursorIndexOfIsTeacherFeed) && _cursor.isNull(_cursorIndexOfIsSchoolFeed) && _cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTimeStamp) && _cursor.isNull(_cursorIndexOfStudentId) && _cursor.isNull(_cursorIndexOfClassId))) {
                            final String _tmpFeedId;
                            _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                            final String _tmpTitle;
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            final String _tmpSubTitle;
                            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                            final boolean _tmpIsTeacherFeed;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfIsTeacherFeed);
                            _tmpIsTeacherFeed = _tmp != 0;
                            final boolean _tmpIsSchoolFeed;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSchoolFeed);
                            _tmpIsSchoolFeed = _tmp_1 != 0;
                            final int _tmpSenderId;
                            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
                            final String _tmpDescription;
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            final long _tmpTimeStamp;
                            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                            final int _tmpStudentId;
                            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
                            final int _tmpClassId;
                            _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
                            _tmpFeed = new FeedEntity(_tmpFeedId,_tmpTitle,_tmpSubTitle,_tmpIsTeacherFeed,_tmpIsSchoolFeed,_tmpSenderId,_tmpDescription,_tmpTimeStamp,_tmpStudentId,_tmpClassId);
                        } else {
                            _tmpFeed = null;
                        }
                        // Uses the same feed_id string as the first-pass key.
                        final ArrayList<FilesEntity> _tmpFilesCollection = _collectionFiles.get(_cursor.getString(_cursorIndexOfFeedId));
                        final ArrayList<FilesEntity> _tmpFiles;
                        if(_tmpFilesCollection != null) {
                            _tmpFiles = _tmpFilesCollection;
                        } else {
                            _tmpFiles = new ArrayList<FilesEntity>();
                        }
                        // Shared list for equal feed_ids.
                        _item = new FeedsWithFiles(_tmpFeed,_tmpFiles);
                        _result.add(_item);
                    }
                    // Returned newest first, as ordered by the SQL.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Statement returned to the pool on garbage collection.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking counterpart of getFeedFile with the same SQL. It runs on the calling thread,
     * returns a plain list once and does not follow later changes. Room rejects it on the main
     * thread unless main-thread queries are allowed.
     */
    @Override
    public List<FeedsWithFiles> getFeedFileBackground(final int std_id) {
        final String _sql = "SELECT * from feeds where student_id in (?) ORDER BY time_stamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, std_id);
        // Throws if called from inside a suspending transaction on this database.
        this.__db.assertNotSuspendingTransaction();
        // Opened before the feeds query so the feeds read and the files read inside
        // __fetchRelationshipFiles see the same state.
        this.__db.beginTransaction();
        try {
            // Walked twice below, so Room may copy the result into memory.
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
                final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
                final int _cursorIndexOfIsTeacherFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_teacher_feed");
                final int _cursorIndexOfIsSchoolFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_school_feed");
                final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
                final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
                final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
                final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_id");
                final ArrayMap<String, ArrayList<FilesEntity>> _collectionFiles = new ArrayMap<String, ArrayList<FilesEntity>>();
                // First pass: one empty list per distinct feed_id.
                while (_cursor.moveToNext()) {
                    final String _tmpKey = _cursor.getString(_cursorIndexOfFeedId);
                    if (_collectionFiles.get(_tmpKey) == null) {
                        _collectionFiles.put(_tmpKey, new ArrayList<FilesEntity>());
                    }
                }
                // Rewinds so the building loop sees every row again.
                _cursor.moveToPosition(-1);
                // Files for all collected ids are added to their lists here.
                __fetchRelationshipFiles(_collectionFiles);
                final List<FeedsWithFiles> _result = new ArrayList<FeedsWithFiles>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                    final FeedsWithFiles _item;
                    final FeedEntity _tmpFeed;
                    // A row with all ten columns NULL becomes an item with a null feed.
                    if (! (_cursor.isNull(_cursorIndexOfFeedId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSubTitle) && _cursor.isNull(_cursorIndexOfIsTeacherFeed) && _cursor.isNull(_cursorIndexOfIsSchoolFeed) && _cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfTimeStamp) && _cursor.isNull(_cursorIndexOfStudentId) && _cursor.isNull(_cursorIndexOfClassId))) {
                        final String _tmpFeedId;
                        _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpSubTitle;
                        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        final boolean _tmpIsTeacherFeed;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsTeacherFeed);
                        _tmpIsTeacherFeed = _tmp != 0;
                        final boolean _tmpIsSchoolFeed;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSchoolFeed);
                        _tmpIsSchoolFeed = _tmp_1 != 0;
                        final int _tmpSenderId;
                        _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        final long _tmpTimeStamp;
                        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                        final int _tmpStudentId;
                        _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
                        final int _tmpClassId;
                        _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
                        _tmpFeed = new FeedEntity(_tmpFeedId,_tmpTitle,_tmpSubTitle,_tmpIsTeacherFeed,_tmpIsSchoolFeed,_tmpSenderId,_tmpDescription,_tmpTimeStamp,_tmpStudentId,_tmpClassId);
                    } else {
                        _tmpFeed = null;
                    }
                    // Same feed_id as the first-pass key, so the filled list is found.
                    final ArrayList<FilesEntity> _tmpFilesCollection = _collectionFiles.get(_cursor.getString(_cursorIndexOfFeedId));
                    final ArrayList<FilesEntity> _tmpFiles;
                    if(_tmpFilesCollection != null) {
                        _tmpFiles = _tmpFilesCollection;
                    } else {
                        _tmpFiles = new ArrayList<FilesEntity>();
                    }
                    // Items sharing a feed_id hold the same list object.
                    _item = new FeedsWithFiles(_tmpFeed,_tmpFiles);
                    _result.add(_item);
                }
                // Marks the transaction successful only after every row is mapped.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                // This statement is used once, so it goes back to the pool right after the cursor
                // closes, still inside the transaction.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the transaction whether or not the query and mapping succeeded.
            this.__db.endTransaction();
        }
    }

    /**
     * Appends to each list in _map the feed_entity rows whose feed_id equals that list's key. It
     * works on the caller's lists in place and returns nothing, so keys with no matching rows keep
     * their empty list.
     */
    private void __fetchRelationshipFiles(final ArrayMap<String, ArrayList<FilesEntity>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // No keys means no feeds rows, so no query is run.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Splits the keys so no single query binds more than 999 values, SQLite's long-standing
        // default limit on host parameters. For example, 2500 keys run as batches of 999, 999 and
        // 502.
        if (_map.size() > 999) {
            // The inner map holds the caller's own list objects, so rows found for a batch land
            // directly in _map's lists. Clearing it afterwards drops only the entries, not the
            // lists.
            final ArrayMap<String, ArrayList<FilesEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<FilesEntity>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full batch recurses with exactly 999 keys, which takes the direct path below
                // and is not split again.
                if (_tmpIndex == 999) {
                    __fetchRelationshipFiles(_tmpInnerMap);
                    _tmpInnerMap.clear();
                    _tmpIndex = 0;
                }
            }
            // Flushes the last partial batch, such as the final 502 of 2500. When the key count is
            // an exact multiple of 999, the counter is back at 0 and this is skipped.
            if (_tmpIndex > 0) {
                __fetchRelationshipFiles(_tmpInnerMap);
            }
            // Returns so the oversized map is never sent whole to the direct query below.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Columns are named explicitly, in the order FilesEntity's constructor takes them further
        // down.
        _stringBuilder.append("SELECT `feed_id`,`file_type`,`file_name`,`file_icon`,`file_url`,`local_file_path`,`file_size`,`file_uuid`,`download_request_id`,`feed_file_id` FROM `feed_entity` WHERE `feed_id` IN (");
        final int _inputSize = __mapKeySet.size();
        // Adds one comma-separated ? per key, so three keys give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument per key and none besides, so the statement gets exactly as many slots as
        // placeholders.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds keys in key-set order, which is fine because an IN test does not depend on order.
        // A null key is bound as NULL and matches no row, so that feed's list stays empty.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Read once, front to back, so no copy is requested.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Without a feed_id column, rows cannot be routed to lists, so nothing is added.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "feed_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Any of these indexes may be -1 if the column is absent. The reads below then fall
            // back to null for text and 0 for numbers.
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndex(_cursor, "feed_id");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndex(_cursor, "file_type");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndex(_cursor, "file_name");
            final int _cursorIndexOfFileIcon = CursorUtil.getColumnIndex(_cursor, "file_icon");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndex(_cursor, "file_url");
            final int _cursorIndexOfInternalPath = CursorUtil.getColumnIndex(_cursor, "local_file_path");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "file_size");
            final int _cursorIndexOfFileUuid = CursorUtil.getColumnIndex(_cursor, "file_uuid");
            final int _cursorIndexOfDownloadRequestId = CursorUtil.getColumnIndex(_cursor, "download_request_id");
            final int _cursorIndexOfFeedFileId = CursorUtil.getColumnIndex(_cursor, "feed_file_id");
            // The query has no ORDER BY, so files within one list come in whatever order SQLite
            // returns them.
            while (_cursor.moveToNext()) {
                final String _tmpKey = _cursor.getString(_itemKeyIndex);
                // Rows whose feed_id has no list in this map are skipped. In a batch call, the map
                // holds only that batch's keys, which are also the only keys the query asked for.
                final ArrayList<FilesEntity> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final FilesEntity _item_1;
                    final String _tmpFeedId;
                    if (_cursorIndexOfFeedId == -1) {
                        _tmpFeedId = null;
                    } else {
                        _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
                    }
                    final String _tmpFileType;
                    if (_cursorIndexOfFileType == -1) {
                        _tmpFileType = null;
                    } else {
                        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                    }
                    final String _tmpFileName;
                    if (_cursorIndexOfFileName == -1) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    final String _tmpFileIcon;
                    if (_cursorIndexOfFileIcon == -1) {
                        _tmpFileIcon = null;
                    } else {
                        _tmpFileIcon = _cursor.getString(_cursorIndexOfFileIcon);
                    }
                    final String _tmpFileUrl;
                    if (_cursorIndexOfFileUrl == -1) {
                        _tmpFileUrl = null;
                    } else {
                        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                    }
                    final String _tmpInternalPath;
                    if (_cursorIndexOfInternalPath == -1) {
                        _tmpInternalPath = null;
                    } else {
                        _tmpInternalPath = _cursor.getString(_cursorIndexOfInternalPath);
                    }
                    // file_size, download_request_id and feed_file_id are longs. A missing column
                    // gives 0, and a NULL value also reads as 0.
                    final long _tmpFileSize;
                    if (_cursorIndexOfFileSize == -1) {
                        _tmpFileSize = 0;
                    } else {
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    }
                    final String _tmpFileUuid;
                    if (_cursorIndexOfFileUuid == -1) {
                        _tmpFileUuid = null;
                    } else {
                        _tmpFileUuid = _cursor.getString(_cursorIndexOfFileUuid);
                    }
                    final long _tmpDownloadRequestId;
                    if (_cursorIndexOfDownloadRequestId == -1) {
                        _tmpDownloadRequestId = 0;
                    } else {
                        _tmpDownloadRequestId = _cursor.getLong(_cursorIndexOfDownloadRequestId);
                    }
                    final long _tmpFeedFileId;
                    if (_cursorIndexOfFeedFileId == -1) {
                        _tmpFeedFileId = 0;
                    } else {
                        _tmpFeedFileId = _cursor.getLong(_cursorIndexOfFeedFileId);
                    }
                    // Arguments follow the SELECT column order, with local_file_path passed in the
                    // sixth slot.
                    _item_1 = new FilesEntity(_tmpFeedId,_tmpFileType,_tmpFileName,_tmpFileIcon,_tmpFileUrl,_tmpInternalPath,_tmpFileSize,_tmpFileUuid,_tmpDownloadRequestId,_tmpFeedFileId);
                    // Appends to the shared list, so the file appears in every FeedsWithFiles
                    // built for this feed_id.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // Closed in finally so an exception while mapping a row still frees the cursor.
            _cursor.close();
        }
    }
}
