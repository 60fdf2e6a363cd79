/*
 * Stores filter records in db_filters, one per id, each tagged with a school id and a user id and
 * carrying a filter_object string. insert, delete and deleteBySchoolAndUser each run their SQL
 * inside an explicit begin, mark-successful and end sequence that is handed to CoroutinesRoom.
 * getAll and getBySchoolAndUser read through a pooled RoomSQLiteQuery and a cursor, and either
 * read can be cancelled. runTransaction passes the interface's default body, together with this
 * object, to withTransaction. The insert, delete, update and school-and-user delete statements are
 * compiled once in the constructor, while each select is acquired per call and released when its
 * callable finishes.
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

import app.model2.DbFilters;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FilterDaoImpl implements FilterDao {
    // The one database that every adapter, shared statement and query in this class runs against.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfDbFilters;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbFilters;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbFilters;

    // Shared DELETE keyed on schoolid and userid; deleteBySchoolAndUser binds it, runs it and
    // releases it on each call.
    private final SharedSQLiteStatement __preparedStmtOfDeleteBySchoolAndUser;

    public FilterDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbFilters = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // A DbFilters with id 0 is inserted with id NULL, while id 12 is inserted as 12;
                // with OR ABORT a duplicate id makes the insert throw rather than overwrite the
                // row.
                return "INSERT OR ABORT INTO `db_filters` (`id`,`schoolid`,`userid`,`filter_object`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (DbFilters) value);
            }

            // Binds id, schoolId, userId and filterObject in the column order of the INSERT.
            public void bind(SupportSQLiteStatement statement, DbFilters value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getSchoolId());
                statement.bindLong(3, value.getUserId());
                // A null filterObject is bound with bindNull so the column stores SQL NULL.
                if (value.getFilterObject() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getFilterObject());
                }
            }
        };
        this.__deletionAdapterOfDbFilters = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Deletes by primary key only; the entity's other fields play no part in which row
                // goes.
                return "DELETE FROM `db_filters` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (DbFilters) value);
            }

            public void bind(SupportSQLiteStatement statement, DbFilters value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfDbFilters = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `db_filters` SET `id` = ?,`schoolid` = ?,`userid` = ?,`filter_object` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (DbFilters) value);
            }

            public void bind(SupportSQLiteStatement statement, DbFilters value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getSchoolId());
                statement.bindLong(3, value.getUserId());
                if (value.getFilterObject() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getFilterObject());
                }
                // Placeholder 5 is the WHERE id and gets the same id as placeholder 1, so the row
                // is matched by its key and keeps it.
                statement.bindLong(5, value.getId());
            }
        };
        this.__preparedStmtOfDeleteBySchoolAndUser = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM db_filters WHERE schoolid = ? AND userid = ?";
            }
        };
    }

    // All columns are ints or strings, so no converters are required and the list is empty.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final DbFilters entity, Continuation continuation) {
        // CoroutinesRoom runs the callable and resumes the continuation with its result, which
        // here is Unit.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfDbFilters.insert(entity);
                    // setTransactionSuccessful() comes only after the insert returns. If the insert throws, setTransactionSuccessful() is
                    // skipped and the finally still calls endTransaction().
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteBySchoolAndUser(final int schoolId, final int userId,
            Continuation continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Both values are bound before beginTransaction() and executeUpdateDelete(), in placeholder order: schoolid first,
                // then userid. Both are ints, so swapped arguments would fail silently.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySchoolAndUser.acquire();
                _stmt.bindLong(1, schoolId);
                _stmt.bindLong(2, userId);
                __db.beginTransaction();
                try {
                    // Removes every row that matches both values; when nothing matches it affects
                    // zero rows and the transaction still commits.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // release(_stmt) is in the finally, so it runs on both the success path and the
                    // exception path.
                    __preparedStmtOfDeleteBySchoolAndUser.release(_stmt);
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object runTransaction(Continuation continuation) {
        // this is passed so the default body calls back into this DAO, and the lambda forwards the
        // continuation that withTransaction supplies.
        return RoomDatabaseKt.withTransaction(__db, __cont -> FilterDao.DefaultImpls.runTransaction(this, (Continuation) __cont), continuation);
    }

    @Override
    public Object delete(final DbFilters entity, Continuation continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle binds the entity's id and runs the DELETE; an id that is not in the
                    // table removes nothing and raises no error.
                    __deletionAdapterOfDbFilters.handle(entity);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation continuation) {
        // No placeholders, so the argument count is 0; the query is released in the callable's
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_filters", 0);
        // Lets cancellation of the calling coroutine abort the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal,new Callable<List<DbFilters>>() {
            @Override
            public List<DbFilters> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false,  null);
                try {
                    // Indexes are looked up by name once; a missing column throws before any row
                    // is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfFilterObject = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_object");
                    // Capacity equals the row count, and an empty table returns an empty list.
                    final List<DbFilters> _result = new ArrayList<DbFilters>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final DbFilters _item;
                        final int _tmpId;
                        // Each row becomes one DbFilters, built from the same four values that the
                        // insert binds.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolId;
                        _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        final String _tmpFilterObject;
                        // SQL NULL in filter_object becomes Java null rather than a string.
                        if (_cursor.isNull(_cursorIndexOfFilterObject)) {
                            _tmpFilterObject = null;
                        } else {
                            _tmpFilterObject = _cursor.getString(_cursorIndexOfFilterObject);
                        }
                        _item = new DbFilters(_tmpId,_tmpSchoolId,_tmpUserId,_tmpFilterObject);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the pooled query happen on success and on
                    // exception alike.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getBySchoolAndUser(final int schoolId, final int userId,
            Continuation continuation) {
        // Two placeholders, bound in the order schoolid then userid, before execute on the
        // caller's thread, so the callable only has to run the query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_filters WHERE schoolid = ? AND userid = ?", 2);
        _statement.bindLong(1, schoolId);
        _statement.bindLong(2, userId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal,new Callable<DbFilters>() {
            @Override
            public DbFilters call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false,  null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfFilterObject = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_object");
                    final DbFilters _result;
                    // Only the first row is read. With no match the result is null, and with
                    // several matches the rest are ignored; there is no ORDER BY, so SQLite
                    // decides which row comes first.
                    if(_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolId;
                        _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        final String _tmpFilterObject;
                        if (_cursor.isNull(_cursorIndexOfFilterObject)) {
                            _tmpFilterObject = null;
                        } else {
                            _tmpFilterObject = _cursor.getString(_cursorIndexOfFilterObject);
                        }
                        _result = new DbFilters(_tmpId,_tmpSchoolId,_tmpUserId,_tmpFilterObject);
                    } else {
                        // Callers receive null, not an exception, when no row matches.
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
}
