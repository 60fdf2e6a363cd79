/*
 * Implements QueuedUpdatesDao over the db_queued_updates table, turning DbUserActivity objects
 * into rows and back. The constructor wraps each SQL text once in adapters and shared statements
 * tied to the given RoomDatabase. The query and write methods then put their work in a Callable
 * handed to CoroutinesRoom.execute, so callers suspend while Room runs it. Writes pass true for
 * the transaction flag and also open an explicit transaction, which commits only after the
 * statement has run, so an exception rolls it back. Row-returning reads bind their arguments
 * before dispatch, map columns to setters through one fixed pairing, and close the cursor and
 * release the query in finally blocks.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.model2.DbUserActivity;

/**
 * Every field is final and set once in the constructor; per-call state lives only in locals and in
 * the statements each call acquires and releases.
 */
public final class UpdateQueueDao implements QueuedUpdatesDao {
    /**
     * Shared by all the adapters and statements below; the begin and end transaction calls in each
     * write and the cursor queries in each read all go through this one instance.
     */
    private final RoomDatabase database;

    /**
     * Backs insert: Room's insertion adapter binds one DbUserActivity to the thirteen placeholders
     * of the INSERT text and executes it.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Deletes by key alone: its bind reads only getId, so the entity's other field values play no
     * part in which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Rewrites all thirteen columns of the row whose id equals the entity's id; the id is bound
     * twice, once as the new value and once for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Compiled once and reused by deleteBySchoolUserObservation through acquire and release.
     */
    private final SharedSQLiteStatement deleteBySchoolUserObservationStatement;
    /**
     * Used by deleteByUuid; acquire hands out the compiled statement, and a matching release must
     * follow so that later calls can reuse it.
     */
    private final SharedSQLiteStatement deleteByUuidStatement;
    // Prepared here but not used by any query of this class.
    private final SharedSQLiteStatement deleteBySchoolUserObservationAndReferenceStatement;

    /**
     * No statement is compiled here; each wrapper compiles its createQuery text the first time it
     * is acquired, so the constructor does no database work.
     */
    public UpdateQueueDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DbUserActivity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 does
                // not store 0 as its key, while an id of 7 is stored as 7. OR ABORT makes a
                // constraint clash, such as a duplicate id, throw and undo this statement.
                return "INSERT OR ABORT INTO `db_queued_updates` (`id`,`uuid`,`schoolid`,`userid`,`updatereference`,`observationid`,`updatedate`,`params_object`,`attempts`,`upload_timestamp`,`page_type`,`status`,`update_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder positions must follow the column list in createQuery: 1 is id, 2 uuid, 5
            // updatereference, 6 observationid, 7 updatedate, 8 params_object. Nullable text is
            // bound as NULL when its getter returns null, and numeric fields are always bound as
            // numbers.
            public void bind(SupportSQLiteStatement statement, DbUserActivity entity) {
                // Bound unchanged; the nullif in the SQL, not this code, deals with the zero case.
                statement.bindLong(1, entity.getId());
                // uuid takes the entity's name value; bindString does not accept null, hence the
                // separate bindNull branch.
                if(entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                statement.bindLong(3, entity.getSchoolId());
                statement.bindLong(4, entity.getUserId());
                // updatereference is filled from getCourseId, and observationid on the next line
                // from getSectionId; the reads map these columns back through setCourseId and
                // setSectionId, so the pairing has to stay the same in both directions.
                statement.bindLong(5, entity.getCourseId());
                statement.bindLong(6, entity.getSectionId());
                // updatedate is stored as the text from getDescription, or NULL when that is null.
                if(entity.getDescription() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDescription());
                }
                // params_object receives the getUrl text, or NULL when there is none.
                if(entity.getUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getUrl());
                }
                // Positions 9 to 13 take attempts from getScore, upload_timestamp from
                // getTimestamp, page_type from getStatus, status from getCount and update_type
                // from getRank.
                statement.bindLong(9, entity.getScore());
                statement.bindLong(10, entity.getTimestamp());
                statement.bindLong(11, entity.getStatus());
                statement.bindLong(12, entity.getCount());
                statement.bindLong(13, entity.getRank());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DbUserActivity>(database) {
            @Override
            public String createQuery() {
                // Matches on id alone; an id with no stored row deletes nothing and raises no
                // error.
                return "DELETE FROM `db_queued_updates` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, DbUserActivity entity) {
                // Only the id is read, so a DbUserActivity that carries just the right id is
                // enough to delete its row.
                statement.bindLong(1, entity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DbUserActivity>(database) {
            @Override
            public String createQuery() {
                // SET names every column, including id itself, so an update writes the entity's
                // full state; any field the caller left at its default overwrites the stored
                // value.
                return "UPDATE OR ABORT `db_queued_updates` SET `id` = ?,`uuid` = ?,`schoolid` = ?,`userid` = ?,`updatereference` = ?,`observationid` = ?,`updatedate` = ?,`params_object` = ?,`attempts` = ?,`upload_timestamp` = ?,`page_type` = ?,`status` = ?,`update_type` = ? WHERE `id` = ?";
            }

            // Positions 1 to 13 are bound exactly as in the insert adapter, and position 14 feeds
            // the WHERE clause.
            public void bind(SupportSQLiteStatement statement, DbUserActivity entity) {
                // Position 1 gets the same value that position 14 matches, so this statement never
                // changes a row's key.
                statement.bindLong(1, entity.getId());
                if(entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                statement.bindLong(3, entity.getSchoolId());
                statement.bindLong(4, entity.getUserId());
                statement.bindLong(5, entity.getCourseId());
                statement.bindLong(6, entity.getSectionId());
                if(entity.getDescription() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDescription());
                }
                if(entity.getUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getUrl());
                }
                statement.bindLong(9, entity.getScore());
                statement.bindLong(10, entity.getTimestamp());
                statement.bindLong(11, entity.getStatus());
                statement.bindLong(12, entity.getCount());
                statement.bindLong(13, entity.getRank());
                // If the entity's id matches no row, the UPDATE changes nothing.
                statement.bindLong(14, entity.getId());
            }
        };
        this.deleteBySchoolUserObservationStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // All three values must match; a row that differs in any one of them is kept.
                return "DELETE FROM db_queued_updates WHERE schoolid = ? AND userid = ? AND observationid = ?";
            }
        };
        this.deleteByUuidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The comparison uses =, so binding NULL here matches no row, because NULL = NULL
                // is not true in SQL.
                return "DELETE FROM db_queued_updates WHERE uuid = ?";
            }
        };
        this.deleteBySchoolUserObservationAndReferenceStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Narrower than the statement above, because it adds updatereference as a fourth
                // condition.
                return "DELETE FROM db_queued_updates WHERE schoolid = ? AND userid = ? AND observationid = ? AND updatereference = ?";
            }
        };
    }

    /**
     * Suspends until the insert has run; the result is Unit, and a failed insert reaches the
     * caller as an exception from the suspend call.
     */
    @Override
    public Object insert(final DbUserActivity updateRequest, Continuation<? super kotlin.Unit> $continuation) {
        // The true flag makes CoroutinesRoom run the callable on Room's transaction executor
        // instead of the query executor that the reads use.
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // beginTransaction here pairs with endTransaction in finally; only the
                // setTransactionSuccessful after a completed insert commits, so an exception skips
                // it and endTransaction rolls back.
                database.beginTransaction();
                try {
                    // An abort from INSERT OR ABORT throws here, before setTransactionSuccessful
                    // is reached.
                    insertAdapter.insert(updateRequest);
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $continuation);
    }

    /**
     * Removes the row whose id equals updateRequest's id, with the same commit-only-on-success
     * transaction as insert.
     */
    @Override
    public Object delete(final DbUserActivity updateRequest, Continuation<? super kotlin.Unit> $continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                database.beginTransaction();
                try {
                    // handle binds the id and runs the DELETE; the count of rows it removes is not
                    // passed back to the caller.
                    deleteAdapter.handle(updateRequest);
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $continuation);
    }

    /**
     * Writes every column of updateRequest into the row that has the same id, inside its own
     * transaction.
     */
    @Override
    public Object update(final DbUserActivity updateRequest, Continuation<? super kotlin.Unit> $continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                database.beginTransaction();
                try {
                    // handle's changed-row count is dropped, so updating a row that does not exist
                    // returns Unit just as a successful update does.
                    updateAdapter.handle(updateRequest);
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object performTransaction(Continuation<? super kotlin.Unit> $continuation) {
        // Passing UpdateQueueDao.this lets the default body call this DAO's own methods;
        // withTransaction commits when that body finishes and rolls back if it throws, and Room
        // calls made inside it join the same transaction.
        return RoomDatabaseKt.withTransaction(database,
                (__cont) -> QueuedUpdatesDao.DefaultImpls.performTransaction(UpdateQueueDao.this, __cont),
                $continuation);
    }

    /**
     * Deletes every queued row whose uuid equals the argument, whether none, one or several.
     */
    @Override
    public Object deleteByUuid(final String uuid, Continuation<? super kotlin.Unit> $continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // acquire returns the shared compiled statement, which has to be released on every
                // path; the finally below does this.
                SupportSQLiteStatement stmt = deleteByUuidStatement.acquire();
                // A null uuid is bound as NULL, and because of uuid = ? that deletes nothing.
                if (uuid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, uuid);
                }
                // The arguments are bound before the transaction opens; only the execution runs
                // inside it.
                database.beginTransaction();
                try {
                    // The number of deleted rows is returned by executeUpdateDelete but not used.
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Released only after endTransaction, so the statement stays in use for the
                    // whole transaction and is free for reuse afterwards, whether or not the
                    // delete threw.
                    deleteByUuidStatement.release(stmt);
                }
            }
        }, $continuation);
    }

    /**
     * Returns the first row with this uuid as a DbUserActivity, or null when no row has it.
     */
    @Override
    public Object getByUuid(String uuid, Continuation<? super DbUserActivity> $continuation) {
        final String _sql = "SELECT * FROM db_queued_updates WHERE uuid = ?";
        // Takes a pooled query sized for one argument; it is bound here, before dispatch, and
        // released in the callable's finally after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Binding NULL makes uuid = NULL match nothing, so a null uuid always makes this method
        // return null.
        if (uuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuid);
        }
        // The signal is handed to CoroutinesRoom.execute together with the callable.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false marks a plain read, so Room runs it on its query executor and not on the
        // transaction executor.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DbUserActivity>() {
            @Override
            public DbUserActivity call() {
                // The returned cursor belongs to this callable, which closes it in the finally
                // below.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once per call; a missing column
                    // throws instead of reading from the wrong position.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // uuid feeds setName, updatereference setCourseId, observationid setSectionId,
                    // updatedate setDescription and params_object setUrl, mirroring the insert
                    // adapter's bindings.
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "updatereference");
                    final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedate");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "params_object");
                    // attempts goes to setScore, upload_timestamp to setTimestamp, page_type to
                    // setStatus, status to setCount and update_type to setRank.
                    final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
                    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "update_type");
                    final DbUserActivity _result;
                    // Only the first row is read: if several rows share the uuid the rest are
                    // ignored, and with no rows the result is null.
                    if (_cursor.moveToFirst()) {
                        _result = new DbUserActivity();
                        _result.setId(_cursor.getInt(_cursorIndexOfId));
                        // The three text columns are checked with isNull first, so a NULL stays
                        // null in the entity and does not go through getString.
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _result.setName(null);
                        } else {
                            _result.setName(_cursor.getString(_cursorIndexOfName));
                        }
                        _result.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                        _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        _result.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
                        _result.setSectionId(_cursor.getInt(_cursorIndexOfSectionId));
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _result.setDescription(null);
                        } else {
                            _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _result.setUrl(null);
                        } else {
                            _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        }
                        _result.setScore(_cursor.getInt(_cursorIndexOfScore));
                        // upload_timestamp is the only column read with getLong; the others are
                        // read with getInt and therefore taken as 32-bit ints.
                        _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _result.setCount(_cursor.getInt(_cursorIndexOfCount));
                        _result.setRank(_cursor.getInt(_cursorIndexOfRank));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query is released, and both happen in
                    // finally, so they run even if mapping throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $continuation);
    }

    /**
     * Finds a row by updatereference and update_type and returns the first match, or null when
     * none exists.
     */
    @Override
    public Object getByReferenceAndType(int updateReference, int updateType, Continuation<? super DbUserActivity> $continuation) {
        final String _sql = "SELECT * FROM db_queued_updates WHERE updatereference = ? AND update_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Arguments bind in placeholder order, so for (12, 3) the SQL reads WHERE updatereference
        // = 12 AND update_type = 3.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, updateReference);
        _argIndex = 2;
        _statement.bindLong(_argIndex, updateType);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DbUserActivity>() {
            @Override
            public DbUserActivity call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "updatereference");
                    final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedate");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "params_object");
                    final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
                    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "update_type");
                    final DbUserActivity _result;
                    // As in getByUuid, only the first row counts and an empty result gives null,
                    // so callers have to handle a missing entry.
                    if (_cursor.moveToFirst()) {
                        _result = new DbUserActivity();
                        _result.setId(_cursor.getInt(_cursorIndexOfId));
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _result.setName(null);
                        } else {
                            _result.setName(_cursor.getString(_cursorIndexOfName));
                        }
                        _result.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                        _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        _result.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
                        _result.setSectionId(_cursor.getInt(_cursorIndexOfSectionId));
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _result.setDescription(null);
                        } else {
                            _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _result.setUrl(null);
                        } else {
                            _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        }
                        _result.setScore(_cursor.getInt(_cursorIndexOfScore));
                        _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _result.setCount(_cursor.getInt(_cursorIndexOfCount));
                        _result.setRank(_cursor.getInt(_cursorIndexOfRank));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $continuation);
    }

    /**
     * Returns all rows for one school, user and observation that have the given update type, as a
     * list that is empty, never null, when nothing matches.
     */
    @Override
    public Object getByObservationAndType(int schoolId, int userId, int observationId, int updateType, Continuation<? super List<DbUserActivity>> $continuation) {
        final String _sql = "SELECT * FROM db_queued_updates WHERE schoolid = ? AND userid = ? AND observationid = ? AND update_type = ?";
        // Four placeholders take schoolId, userId, observationId and updateType in that order; for
        // example (3, 12, 40, 2) binds 3, 12, 40 and 2 to positions 1 to 4.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, schoolId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, observationId);
        _argIndex = 4;
        _statement.bindLong(_argIndex, updateType);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DbUserActivity>>() {
            @Override
            public List<DbUserActivity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "updatereference");
                    final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedate");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "params_object");
                    final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
                    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "update_type");
                    // Presized to the cursor's row count and then filled with moveToNext, which
                    // starts before the first row, so each row is mapped once and an empty cursor
                    // leaves the list empty.
                    final List<DbUserActivity> _result = new ArrayList<DbUserActivity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbUserActivity _item;
                        _item = new DbUserActivity();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _item.setName(null);
                        } else {
                            _item.setName(_cursor.getString(_cursorIndexOfName));
                        }
                        _item.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        _item.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
                        _item.setSectionId(_cursor.getInt(_cursorIndexOfSectionId));
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _item.setDescription(null);
                        } else {
                            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _item.setUrl(null);
                        } else {
                            _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        }
                        _item.setScore(_cursor.getInt(_cursorIndexOfScore));
                        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _item.setCount(_cursor.getInt(_cursorIndexOfCount));
                        _item.setRank(_cursor.getInt(_cursorIndexOfRank));
                        // Each row gets a new DbUserActivity, so no entity instance is shared
                        // between list entries.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $continuation);
    }

    /**
     * Reads the whole table; there is no ORDER BY, so row order is whatever SQLite returns.
     */
    @Override
    public Object getAll(Continuation<? super List<DbUserActivity>> $continuation) {
        final String _sql = "SELECT * FROM db_queued_updates";
        // Even with zero arguments the pooled query must be released, which the finally in the
        // callable does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DbUserActivity>>() {
            @Override
            public List<DbUserActivity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "updatereference");
                    final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedate");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "params_object");
                    final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
                    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "update_type");
                    final List<DbUserActivity> _result = new ArrayList<DbUserActivity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbUserActivity _item;
                        _item = new DbUserActivity();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _item.setName(null);
                        } else {
                            _item.setName(_cursor.getString(_cursorIndexOfName));
                        }
                        _item.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        _item.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
                        _item.setSectionId(_cursor.getInt(_cursorIndexOfSectionId));
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _item.setDescription(null);
                        } else {
                            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _item.setUrl(null);
                        } else {
                            _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        }
                        _item.setScore(_cursor.getInt(_cursorIndexOfScore));
                        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _item.setCount(_cursor.getInt(_cursorIndexOfCount));
                        _item.setRank(_cursor.getInt(_cursorIndexOfRank));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $continuation);
    }

    /**
     * Returns the largest updatereference in the table as an Integer.
     */
    @Override
    public Object getMaxUpdateReference(Continuation<? super Integer> $continuation) {
        // An aggregate without GROUP BY always yields exactly one row, even on an empty table,
        // where MAX gives NULL.
        final String _sql = "SELECT MAX(updatereference) FROM db_queued_updates";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    // Because that single row is always present, moveToFirst succeeds, and the
                    // else branch with 0 is taken only if the cursor comes back with no rows at
                    // all.
                    if (_cursor.moveToFirst()) {
                        final int _tmp;
                        // Column 0 is the only column, the MAX value; with rows whose
                        // updatereference is 4, 9 and 7, it reads 9.
                        _tmp = _cursor.getInt(0);
                        _result = _tmp;
                    } else {
                        _result = 0;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $continuation);
    }

    /**
     * Returns every row whose status column is not 5, as a list that may be empty but is never
     * null.
     */
    @Override
    public Object getUnfinished(Continuation<? super List<DbUserActivity>> $continuation) {
        // status here is the column that the reads store through setCount, not the page_type
        // column behind setStatus. A row whose status is NULL is left out too, because NULL <> 5
        // is not true.
        final String _sql = "SELECT * FROM db_queued_updates WHERE status <> 5";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DbUserActivity>>() {
            @Override
            public List<DbUserActivity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "updatereference");
                    final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedate");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "params_object");
                    final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
                    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "update_type");
                    final List<DbUserActivity> _result = new ArrayList<DbUserActivity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbUserActivity _item;
                        _item = new DbUserActivity();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _item.setName(null);
                        } else {
                            _item.setName(_cursor.getString(_cursorIndexOfName));
                        }
                        _item.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        _item.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
                        _item.setSectionId(_cursor.getInt(_cursorIndexOfSectionId));
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _item.setDescription(null);
                        } else {
                            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _item.setUrl(null);
                        } else {
                            _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        }
                        _item.setScore(_cursor.getInt(_cursorIndexOfScore));
                        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _item.setCount(_cursor.getInt(_cursorIndexOfCount));
                        _item.setRank(_cursor.getInt(_cursorIndexOfRank));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $continuation);
    }

    /**
     * Deletes every queued row for one school, user and observation, whatever its update type or
     * reference.
     */
    @Override
    public Object deleteBySchoolUserObservation(int schoolId, int userId, int observationId,
            Continuation<? super kotlin.Unit> $continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // Unlike the reads, which bind before dispatch, this binds inside the callable on
                // Room's executor; the release in finally hands the statement back for reuse.
                SupportSQLiteStatement stmt = deleteBySchoolUserObservationStatement.acquire();
                int _argIndex = 1;
                stmt.bindLong(_argIndex, schoolId);
                _argIndex = 2;
                stmt.bindLong(_argIndex, userId);
                _argIndex = 3;
                stmt.bindLong(_argIndex, observationId);
                // Same commit-only-on-success pattern as the other writes; when no row matches,
                // nothing is deleted and the empty transaction still commits.
                database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteBySchoolUserObservationStatement.release(stmt);
                }
            }
        }, $continuation);
    }

    /**
     * Filters on school, user, the status column and update type; the status argument is compared
     * with the column that the reads map into setCount.
     */
    @Override
    public Object getByUserStatusAndType(int schoolId, int userId, int status, int updateType,
            Continuation<? super List<DbUserActivity>> $continuation) {
        final String _sql = "SELECT * FROM db_queued_updates WHERE schoolid = ? AND userid = ? AND status = ? AND update_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // Binding follows the WHERE clause, so (3, 12, 1, 2) puts 3, 12, 1 and 2 into positions 1
        // to 4.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, schoolId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, status);
        _argIndex = 4;
        _statement.bindLong(_argIndex, updateType);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DbUserActivity>>() {
            @Override
            public List<DbUserActivity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "updatereference");
                    final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedate");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "params_object");
                    final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
                    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "update_type");
                    // When nothing matches, this list stays empty and is returned as is, not as
                    // null.
                    final List<DbUserActivity> _result = new ArrayList<DbUserActivity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DbUserActivity _item;
                        _item = new DbUserActivity();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _item.setName(null);
                        } else {
                            _item.setName(_cursor.getString(_cursorIndexOfName));
                        }
                        _item.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        _item.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
                        _item.setSectionId(_cursor.getInt(_cursorIndexOfSectionId));
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _item.setDescription(null);
                        } else {
                            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _item.setUrl(null);
                        } else {
                            _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        }
                        _item.setScore(_cursor.getInt(_cursorIndexOfScore));
                        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _item.setCount(_cursor.getInt(_cursorIndexOfCount));
                        _item.setRank(_cursor.getInt(_cursorIndexOfRank));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $continuation);
    }

    // This DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
