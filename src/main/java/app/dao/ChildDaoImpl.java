/*
 * Reads and writes rows of the db_child table through the RoomDatabase given at construction,
 * turning each row into a Child2 built from seven columns. The constructor prepares SQL adapters
 * and one shared delete statement once, and every public method then runs its work through
 * CoroutinesRoom.execute or RoomDatabaseKt.withTransaction as a Kotlin suspending call. Writes
 * wrap a single statement in beginTransaction, setTransactionSuccessful and endTransaction. Reads
 * bind their arguments on the calling thread, then walk a cursor whose close and statement release
 * happen in finally. Lookups filter by schoolid and userid, optionally also by childid, or take
 * the whole table; writes insert one item, delete one by id, or delete all rows of a school and
 * user pair.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model2.Child2;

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

/**
 * Each method takes a kotlin.coroutines.Continuation and returns Object, which is how Kotlin
 * suspend functions appear to Java; the real result reaches the caller through that continuation.
 */
public final class ChildDaoImpl implements DataSync {
    /**
     * Returns an empty list because every column here is bound directly with bindLong or
     * bindString.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Shared by every adapter and query in this class, so all statements and transactions run on
     * this one database.
     */
    private final RoomDatabase __db;

    /**
     * Used only by updateDataItem, which runs it inside its own transaction.
     */
    private final EntityInsertionAdapter __insertAdapterOfChild;

    /**
     * Used only by saveDataItem; it matches a single row by id.
     */
    private final EntityDeletionOrUpdateAdapter __deleteAdapterOfChild;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfChild;

    /**
     * Shared statement that fetchPage acquires, binds and gives back with release on each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ChildDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfChild = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity whose getRowId() is 0
                // stores NULL in id, while a row id of 5 stores 5. With OR ABORT, a constraint
                // conflict makes the statement throw and leaves earlier rows untouched.
                return "INSERT OR ABORT INTO `db_child` (`id`,`schoolid`,`userid`,`childid`,`child_object`,`etag`,`expires`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object item) {
                // Bind positions 1 to 7 follow the column list in createQuery(); reordering either side
                // alone puts values in the wrong columns.
                final Child2 entity = (Child2) item;
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                statement.bindLong(4, entity.getChildId());
                // A null string goes through bindNull so the column holds SQL NULL rather than
                // passing null to bindString; etag below uses the same check.
                if (entity.getChildObject() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getChildObject());
                }
                if (entity.getEtag() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEtag());
                }
                statement.bindLong(7, entity.getExpires());
            }
        };
        this.__deleteAdapterOfChild = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Only position 1 is bound, from getRowId(), so the delete matches by id alone and
                // ignores every other field of the item.
                return "DELETE FROM `db_child` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object item) {
                final Child2 entity = (Child2) item;
                statement.bindLong(1, entity.getRowId());
            }
        };
        this.__updateAdapterOfChild = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `db_child` SET `id` = ?,`schoolid` = ?,`userid` = ?,`childid` = ?,`child_object` = ?,`etag` = ?,`expires` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object item) {
                final Child2 entity = (Child2) item;
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                statement.bindLong(4, entity.getChildId());
                if (entity.getChildObject() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getChildObject());
                }
                if (entity.getEtag() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEtag());
                }
                statement.bindLong(7, entity.getExpires());
                statement.bindLong(8, entity.getRowId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every row that matches both schoolid and userid; fetchPage binds
                // position 1 to the school id and position 2 to the user id.
                final String _query = "DELETE FROM db_child WHERE schoolid = ? AND userid = ?";
                return _query;
            }
        };
    }

    // Delegates to the interface's default implementation.
    private Object replaceChildrenDefault(final kotlin.coroutines.Continuation $completion) {
        // Called only from fetchIds, which runs this call inside RoomDatabaseKt.withTransaction.
        return DataSync.DefaultImpls.fetchIds(this, $completion);
    }

    @Override
    public Object saveDataItem(final Child2 item, final kotlin.coroutines.Continuation $completion) {
        // Deletes the row whose id equals item.getRowId(). Writes pass true to CoroutinesRoom.execute; reads pass
        // false and a CancellationSignal to CoroutinesRoom.execute.
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // The statement runs after __db.beginTransaction(), and __db.setTransactionSuccessful() is reached only if it does not
                // throw; __db.endTransaction() sits in finally, so it runs on both paths.
                __db.beginTransaction();
                try {
                    // handle() binds the item's row id and runs the DELETE; an id that matches no
                    // row deletes nothing and does not throw.
                    __deleteAdapterOfChild.handle(item);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object fetchWindow(final int schoolId, final int userId, final int childId,
            final kotlin.coroutines.Continuation $completion) {
        final String _sql = "SELECT * FROM db_child WHERE schoolid = ? AND userid = ? AND childid = ?";
        // acquire takes a pooled query sized for three arguments; it goes back to the pool through
        // release() in the callback's finally, so it has to be bound here before execute runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        _statement.bindLong(1, schoolId);
        _statement.bindLong(2, userId);
        _statement.bindLong(3, childId);
        // The signal lets Room cancel the running query when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Child2>() {
            @Override
            public Child2 call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once, before any row is read.
                    // getColumnIndexOrThrow throws when the SELECT * result lacks a column, so a
                    // table missing one of these seven fails here instead of returning wrong data.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfChildid = CursorUtil.getColumnIndexOrThrow(_cursor, "childid");
                    final int _cursorIndexOfChildObject = CursorUtil.getColumnIndexOrThrow(_cursor, "child_object");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
                    final Child2 _result;
                    // Only the first row is read: if several rows share the same schoolid, userid
                    // and childid the rest are ignored, and no match produces null.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolid;
                        _tmpSchoolid = _cursor.getInt(_cursorIndexOfSchoolid);
                        final int _tmpUserid;
                        _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
                        final int _tmpChildid;
                        _tmpChildid = _cursor.getInt(_cursorIndexOfChildid);
                        final String _tmpChildObject;
                        // The isNull checks keep SQL NULL as Java null for the two text columns,
                        // which are the only string fields read.
                        if (_cursor.isNull(_cursorIndexOfChildObject)) {
                            _tmpChildObject = null;
                        } else {
                            _tmpChildObject = _cursor.getString(_cursorIndexOfChildObject);
                        }
                        final String _tmpEtag;
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _tmpEtag = null;
                        } else {
                            _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        final int _tmpExpires;
                        _tmpExpires = _cursor.getInt(_cursorIndexOfExpires);
                        // Arguments follow column order: id, schoolid, userid, childid,
                        // child_object, etag, expires.
                        _result = new Child2(_tmpId,_tmpSchoolid,_tmpUserid,_tmpChildid,_tmpChildObject,_tmpEtag,_tmpExpires);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the statement in finally returns the query
                    // to Room's pool even when reading a column throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object fetchCount(final int schoolId, final int userId,
            final kotlin.coroutines.Continuation $completion) {
        // Produces the matching rows themselves as a List<Child2>: three rows for the pair give a
        // list of size 3, and none gives an empty list, never null.
        final String _sql = "SELECT * FROM db_child WHERE schoolid = ? AND userid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, schoolId);
        _statement.bindLong(2, userId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Child2>>() {
            @Override
            public List<Child2> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfChildid = CursorUtil.getColumnIndexOrThrow(_cursor, "childid");
                    final int _cursorIndexOfChildObject = CursorUtil.getColumnIndexOrThrow(_cursor, "child_object");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
                    // getCount() sizes the list to the number of rows so adding them does not
                    // reallocate.
                    final List<Child2> _result = new ArrayList<Child2>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once and the loop stops after the last.
                    while (_cursor.moveToNext()) {
                        final Child2 _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolid;
                        _tmpSchoolid = _cursor.getInt(_cursorIndexOfSchoolid);
                        final int _tmpUserid;
                        _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
                        final int _tmpChildid;
                        _tmpChildid = _cursor.getInt(_cursorIndexOfChildid);
                        final String _tmpChildObject;
                        if (_cursor.isNull(_cursorIndexOfChildObject)) {
                            _tmpChildObject = null;
                        } else {
                            _tmpChildObject = _cursor.getString(_cursorIndexOfChildObject);
                        }
                        final String _tmpEtag;
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _tmpEtag = null;
                        } else {
                            _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        final int _tmpExpires;
                        _tmpExpires = _cursor.getInt(_cursorIndexOfExpires);
                        _item = new Child2(_tmpId,_tmpSchoolid,_tmpUserid,_tmpChildid,_tmpChildObject,_tmpEtag,_tmpExpires);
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

    @Override
    public Object fetchPage(final int schoolId, final int userId,
            final kotlin.coroutines.Continuation $completion) {
        // Removes all rows for the given schoolid and userid in one transaction; rows of other
        // school and user pairs stay.
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // Parameters are bound before __db.beginTransaction(). In finally, _stmt goes back through release()
                // after __db.endTransaction(), even when executeUpdateDelete() throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                _stmt.bindLong(1, schoolId);
                _stmt.bindLong(2, userId);
                __db.beginTransaction();
                try {
                    // The count of deleted rows that executeUpdateDelete returns is not used; the
                    // call always completes with Unit.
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
     * withTransaction suspends until the default body finishes, so any database calls it makes
     * share one transaction and roll back together if it throws.
     */
    @Override
    public Object fetchIds(final kotlin.coroutines.Continuation $completion) {
        // Runs the default fetchIds body through RoomDatabaseKt.withTransaction instead of calling it directly.
        return  RoomDatabaseKt.withTransaction(__db, __$completion -> replaceChildrenDefault((kotlin.coroutines.Continuation) __$completion), $completion);
    }

    @Override
    public Object fetchAll(final kotlin.coroutines.Continuation $completion) {
        // No placeholders, so acquire is given 0 arguments; every row of db_child comes back
        // regardless of school or user, and an empty table gives an empty list.
        final String _sql = "SELECT * FROM db_child";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Child2>>() {
            @Override
            public List<Child2> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfChildid = CursorUtil.getColumnIndexOrThrow(_cursor, "childid");
                    final int _cursorIndexOfChildObject = CursorUtil.getColumnIndexOrThrow(_cursor, "child_object");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
                    final List<Child2> _result = new ArrayList<Child2>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Child2 _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolid;
                        _tmpSchoolid = _cursor.getInt(_cursorIndexOfSchoolid);
                        final int _tmpUserid;
                        _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
                        final int _tmpChildid;
                        _tmpChildid = _cursor.getInt(_cursorIndexOfChildid);
                        final String _tmpChildObject;
                        if (_cursor.isNull(_cursorIndexOfChildObject)) {
                            _tmpChildObject = null;
                        } else {
                            _tmpChildObject = _cursor.getString(_cursorIndexOfChildObject);
                        }
                        final String _tmpEtag;
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _tmpEtag = null;
                        } else {
                            _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        final int _tmpExpires;
                        _tmpExpires = _cursor.getInt(_cursorIndexOfExpires);
                        _item = new Child2(_tmpId,_tmpSchoolid,_tmpUserid,_tmpChildid,_tmpChildObject,_tmpEtag,_tmpExpires);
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

    @Override
    public Object updateDataItem(final Child2 item, final kotlin.coroutines.Continuation $completion) {
        // Inserts the item through the INSERT OR ABORT adapter. A conflict throws out of insert(),
        // skips setTransactionSuccessful, and endTransaction then rolls the transaction back
        // before the exception reaches the caller.
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertAdapterOfChild.insert(item);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }
}
