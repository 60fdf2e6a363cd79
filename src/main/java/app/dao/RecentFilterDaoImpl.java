/*
 * Keeps DbRecentFilters rows in the db_recent_filters table, grouped by school id and user id,
 * with a selected flag stored as 0 or 1. Each public method is a suspending call that takes a
 * Kotlin continuation. The constructor builds three entity adapters and three reusable
 * SharedSQLiteStatement objects over one Room database. Each writing method uses one of these
 * objects inside begin, setTransactionSuccessful and end on Room's transaction path, and returns
 * Unit. The reading methods bind the school and user ids into a pooled RoomSQLiteQuery and map
 * each cursor row to a new DbRecentFilters.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model2.DbRecentFilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
public final class RecentFilterDaoImpl implements UpdateQueueSource {
    /**
     * Room database shared by all adapters and shared statements below; each one compiles its SQL
     * against it.
     */
    private final RoomDatabase __db;

    /**
     * Insert adapter binding id, school id, user id, both filter strings and the selected flag, in
     * column order.
     */
    private final EntityInsertionAdapter<DbRecentFilters> __insertAdapterOfDbRecentFilters;

    /**
     * Delete adapter that matches rows on the id column only.
     */
    private final EntityDeletionOrUpdateAdapter<DbRecentFilters> __deleteAdapterOfDbRecentFilters;

    /**
     * Update adapter that rewrites every column of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<DbRecentFilters> __updateAdapterOfDbRecentFilters;

    /**
     * Compiled statement that resets selected to 0 for one school and user pair.
     * SharedSQLiteStatement hands out a single reusable statement, so every acquire must be paired
     * with a release.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearSelectedFilters;

    /**
     * Compiled statement that deletes every row of one school and user pair.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteFiltersByUser;

    /**
     * Compiled statement that empties the whole table, with no arguments.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public RecentFilterDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfDbRecentFilters = new EntityInsertionAdapter<DbRecentFilters>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL instead of an explicit key of 0; OR ABORT
                // makes a key clash throw.
                return "INSERT OR ABORT INTO `db_recent_filters` (`id`,`schoolid`,`userid`,`readable_filter`,`raw_filter`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                               final DbRecentFilters entity) {
                // The school and user ids are plain ints bound with bindLong, so they are never
                // null. Only the two filter strings need null checks.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                if (entity.getReadableFilter() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getReadableFilter());
                }
                if (entity.getRawFilter() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRawFilter());
                }
                // The boolean is stored as 1 for true and 0 for false.
                statement.bindLong(6, entity.getSelected() ? 1L : 0L);
            }
        };
        this.__deleteAdapterOfDbRecentFilters = new EntityDeletionOrUpdateAdapter<DbRecentFilters>(__db) {
            @Override
            public String createQuery() {
                // Single placeholder for the id; the other fields of the entity are not consulted.
                return "DELETE FROM `db_recent_filters` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                               final DbRecentFilters entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfDbRecentFilters = new EntityDeletionOrUpdateAdapter<DbRecentFilters>(__db) {
            @Override
            public String createQuery() {
                // The id appears in both SET and WHERE, so the row keeps its key while the other
                // five columns are overwritten.
                return "UPDATE OR ABORT `db_recent_filters` SET `id` = ?,`schoolid` = ?,`userid` = ?,`readable_filter` = ?,`raw_filter` = ?,`selected` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                               final DbRecentFilters entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                if (entity.getReadableFilter() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getReadableFilter());
                }
                if (entity.getRawFilter() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRawFilter());
                }
                statement.bindLong(6, entity.getSelected() ? 1L : 0L);
                // Index 7 repeats the id for the WHERE clause; for example, id 4 rewrites only the
                // row with id 4.
                statement.bindLong(7, entity.getId());
            }
        };
        this.__preparedStmtOfClearSelectedFilters = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Clears the flag for every row of the given school and user, and leaves other
                // pairs untouched.
                final String _query = "UPDATE db_recent_filters SET selected = 0 WHERE schoolid = ? AND userid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteFiltersByUser = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row of the given school and user, whatever their selected flag.
                final String _query = "DELETE FROM db_recent_filters WHERE schoolid = ? AND userid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM db_recent_filters";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list: ints, Strings and a boolean stored as an integer need no type
     * converter.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Runs the delete adapter on the passed entity, which removes the row whose id equals
     * filters.getId(); no row is added.
     */
    @Override
    public Object insert(final DbRecentFilters filters,
                         final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // If the adapter throws, the success mark is skipped and endTransaction rolls back
                // before the exception propagates.
                __db.beginTransaction();
                try {
                    __deleteAdapterOfDbRecentFilters.handle(filters);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Returns all rows of one school and user pair, sorted by ascending id, as a list that is
     * empty rather than null when nothing matches.
     */
    @Override
    public Object getByReferenceAndType(final int schoolId, final int userId,
                                        final kotlin.coroutines.Continuation $completion) {
        final String _sql = "SELECT * FROM db_recent_filters WHERE schoolid = ? AND userid = ? ORDER BY id";
        // The two slots match the two placeholders. Index 1 is the school id and index 2 is the
        // user id, in the order they appear in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, schoolId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        // The signal lets Room cancel this read together with the calling coroutine; false keeps
        // the read outside a transaction.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DbRecentFilters>>() {
            @Override
            public List<DbRecentFilters> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Name lookups suit SELECT *; a column missing from the table throws before
                    // any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfReadableFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "readable_filter");
                    final int _cursorIndexOfRawFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_filter");
                    final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
                    final List<DbRecentFilters> _result = new ArrayList<DbRecentFilters>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbRecentFilters _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolId;
                        _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolid);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserid);
                        final String _tmpReadableFilter;
                        if (_cursor.isNull(_cursorIndexOfReadableFilter)) {
                            _tmpReadableFilter = null;
                        } else {
                            _tmpReadableFilter = _cursor.getString(_cursorIndexOfReadableFilter);
                        }
                        final String _tmpRawFilter;
                        if (_cursor.isNull(_cursorIndexOfRawFilter)) {
                            _tmpRawFilter = null;
                        } else {
                            _tmpRawFilter = _cursor.getString(_cursorIndexOfRawFilter);
                        }
                        final boolean _tmpSelected;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfSelected);
                        // Any non-zero stored value reads as true, for example 1 or 2, and only 0
                        // reads as false.
                        _tmpSelected = _tmp != 0;
                        _item = new DbRecentFilters(_tmpId,_tmpSchoolId,_tmpUserId,_tmpReadableFilter,_tmpRawFilter,_tmpSelected);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the pooled query in finally happens whether
                    // mapping succeeds or throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Runs the update adapter, which overwrites the row whose id equals filters.getId() with the
     * entity's current fields; if no row has that id, nothing changes and no error is raised.
     */
    @Override
    public Object delete(final DbRecentFilters filters,
                         final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfDbRecentFilters.handle(filters);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deletes every row in the table in one transaction and completes with Unit; it returns no
     * rows.
     */
    @Override
    public Object getAll(final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // The shared statement is acquired before the transaction begins and released in
                // finally after it ends, so it becomes available again even when the delete
                // throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Deletes all rows of one school and user pair; for example, arguments 3 and 9 remove every
     * row with school id 3 and user id 9, selected or not.
     */
    @Override
    public Object deleteBySchoolUser(final int schoolId, final int userId,
                                     final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // The ids are bound on the shared statement before the transaction opens; the
                // statement has no other arguments to reset.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFiltersByUser.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, schoolId);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, userId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteFiltersByUser.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Sets selected to 0 on every row of one school and user pair and returns nothing read from
     * the table. For example, with arguments 3 and 9, rows (3, 9, selected) and (3, 10, selected)
     * become (3, 9, cleared) and (3, 10, selected).
     */
    @Override
    public Object getByObservationAndType(final int schoolId, final int userId,
                                          final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // Like the other shared statements, it is released in finally only after
                // endTransaction, so the commit or rollback happens first.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearSelectedFilters.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, schoolId);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, userId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfClearSelectedFilters.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Returns the rows of one school and user pair whose flag is set, with no ORDER BY, so their
     * order is up to SQLite.
     */
    @Override
    public Object getByUserAndType(final int schoolId, final int userId,
                                   final kotlin.coroutines.Continuation $completion) {
        // The query matches selected = 1 exactly. A row stored with some other non-zero value is
        // not returned here, even though the mapping below would read it as true.
        final String _sql = "SELECT * FROM db_recent_filters WHERE schoolid = ? AND userid = ? AND selected = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, schoolId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DbRecentFilters>>() {
            @Override
            public List<DbRecentFilters> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfReadableFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "readable_filter");
                    final int _cursorIndexOfRawFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_filter");
                    final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
                    // Sized to the cursor's row count; no matching row gives an empty list.
                    final List<DbRecentFilters> _result = new ArrayList<DbRecentFilters>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbRecentFilters _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolId;
                        _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolid);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserid);
                        final String _tmpReadableFilter;
                        if (_cursor.isNull(_cursorIndexOfReadableFilter)) {
                            _tmpReadableFilter = null;
                        } else {
                            _tmpReadableFilter = _cursor.getString(_cursorIndexOfReadableFilter);
                        }
                        final String _tmpRawFilter;
                        if (_cursor.isNull(_cursorIndexOfRawFilter)) {
                            _tmpRawFilter = null;
                        } else {
                            _tmpRawFilter = _cursor.getString(_cursorIndexOfRawFilter);
                        }
                        final boolean _tmpSelected;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfSelected);
                        // The same rule as in getByReferenceAndType applies: 0 is false and
                        // anything else is true.
                        _tmpSelected = _tmp != 0;
                        _item = new DbRecentFilters(_tmpId,_tmpSchoolId,_tmpUserId,_tmpReadableFilter,_tmpRawFilter,_tmpSelected);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Runs the insert adapter, which adds filters as a new row. An id of 0 is stored as NULL
     * through nullif, and an id that already exists makes OR ABORT throw, which rolls the
     * transaction back.
     */
    @Override
    public Object update(final DbRecentFilters filters,
                         final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // A failed insert skips setTransactionSuccessful, so endTransaction in finally
                    // discards the attempt and the exception reaches the caller.
                    __insertAdapterOfDbRecentFilters.insert(filters);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }
}
