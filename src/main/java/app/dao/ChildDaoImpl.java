package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model2.Child2;

import i1.A_2;
import i1.D_2;
import i1.f_2;
import i1.j_2;
import i1.w_2;
import i1.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.a_2;
import k1.b_2;

/**
 * Data access for the db_child table. Check each body for the SQL it runs: saveDataItem deletes by
 * id, updateDataItem inserts, and fetchPage deletes every row for a school and user.
 */
public final class ChildDaoImpl implements DataSync {
    /**
     * Collections.emptyList() returns one shared immutable list, so callers that add to it get
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    private final w_2 __db;

    private final i1.k_2 __insertAdapterOfChild;

    private final j_2 __deleteAdapterOfChild;

    private final j_2 __updateAdapterOfChild;

    private final D_2 __preparedStmtOfDeleteAll;

    public ChildDaoImpl(final w_2 __db) {
        this.__db = __db;
        this.__insertAdapterOfChild = new i1.k_2(__db) {
            @Override
            public String e() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so a new entity with id 0 never
                // writes a literal 0 into `id`. OR ABORT makes a constraint conflict fail this
                // statement and undo its changes.
                return "INSERT OR ABORT INTO `db_child` (`id`,`schoolid`,`userid`,`childid`,`child_object`,`etag`,`expires`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void i(final m1.k_2 statement, final Object item) {
                // Bind positions 1 to 7 follow the column list in e(); reordering either side
                // alone puts values in the wrong columns.
                final Child2 entity = (Child2) item;
                statement.y(1, entity.getRowId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                statement.y(4, entity.getChildId());
                // Only the two String fields have a null branch; the int fields are always bound
                // directly. The read methods mirror this with isNull checks on the same two
                // columns.
                if (entity.getChildObject() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, entity.getChildObject());
                }
                if (entity.getEtag() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, entity.getEtag());
                }
                statement.y(7, entity.getExpires());
            }
        };
        this.__deleteAdapterOfChild = new j_2(__db) {
            @Override
            public String e() {
                // Rows are matched on `id` alone, so the other fields of the item have no effect
                // on what is deleted.
                return "DELETE FROM `db_child` WHERE `id` = ?";
            }

            @Override
            public void i(final m1.k_2 statement, final Object item) {
                final Child2 entity = (Child2) item;
                statement.y(1, entity.getRowId());
            }
        };
        this.__updateAdapterOfChild = new j_2(__db) {
            @Override
            public String e() {
                // `id` appears twice, in SET and in WHERE. Both are bound from getRowId(), so this
                // statement never changes a row's id.
                return "UPDATE OR ABORT `db_child` SET `id` = ?,`schoolid` = ?,`userid` = ?,`childid` = ?,`child_object` = ?,`etag` = ?,`expires` = ? WHERE `id` = ?";
            }

            @Override
            public void i(final m1.k_2 statement, final Object item) {
                final Child2 entity = (Child2) item;
                statement.y(1, entity.getRowId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                statement.y(4, entity.getChildId());
                if (entity.getChildObject() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, entity.getChildObject());
                }
                if (entity.getEtag() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, entity.getEtag());
                }
                statement.y(7, entity.getExpires());
                // Position 8 is the WHERE parameter and must stay last to match the SQL.
                statement.y(8, entity.getRowId());
            }
        };
        this.__preparedStmtOfDeleteAll = new D_2(__db) {
            @Override
            public String e() {
                // Removes every row for the school and user pair whatever its childid; a pair with
                // no rows deletes nothing.
                final String _query = "DELETE FROM db_child WHERE schoolid = ? AND userid = ?";
                return _query;
            }
        };
    }

    // Delegates to the interface's default implementation.
    private Object replaceChildrenDefault(final kotlin.coroutines.Continuation $completion) {
        // Forwards to the default body of fetchIds in DataSync.
        return DataSync.DefaultImpls.fetchIds(this, $completion);
    }

    @Override
    public Object saveDataItem(final Child2 item, final kotlin.coroutines.Continuation $completion) {
        // Deletes the row whose id equals item.getRowId(). Writes pass true to f_2.b; reads pass
        // false and a CancellationSignal to f_2.a.
        return f_2.b(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // The statement runs after __db.e(), and __db.D() is reached only if it does not
                // throw; __db.i() sits in finally, so it runs on both paths.
                __db.e();
                try {
                    __deleteAdapterOfChild.j(item);
                    __db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, $completion);
    }

    @Override
    public Object fetchWindow(final int schoolId, final int userId, final int childId,
            final kotlin.coroutines.Continuation $completion) {
        final String _sql = "SELECT * FROM db_child WHERE schoolid = ? AND userid = ? AND childid = ?";
        // The second argument, 3, equals the number of ? placeholders in _sql; change both
        // together.
        final A_2 _statement = A_2.c(_sql, 3);
        _statement.y(1, schoolId);
        _statement.y(2, userId);
        _statement.y(3, childId);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal, new Callable<Child2>() {
            @Override
            public Child2 call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfSchoolid = a_2.e(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = a_2.e(_cursor, "userid");
                    final int _cursorIndexOfChildid = a_2.e(_cursor, "childid");
                    final int _cursorIndexOfChildObject = a_2.e(_cursor, "child_object");
                    final int _cursorIndexOfEtag = a_2.e(_cursor, "etag");
                    final int _cursorIndexOfExpires = a_2.e(_cursor, "expires");
                    final Child2 _result;
                    // Only the first matching row is read, and the result is null when none match.
                    // If several rows share the school, user and child ids, the others are
                    // ignored.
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
                        // Constructor arguments follow the table's column order; a mismatch
                        // silently swaps same-typed int fields.
                        _result = new Child2(_tmpId,_tmpSchoolid,_tmpUserid,_tmpChildid,_tmpChildObject,_tmpEtag,_tmpExpires);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Both calls run even when reading a column throws, so the cursor is closed on
                    // every path.
                    _cursor.close();
                    _statement.p();
                }
            }
        }, $completion);
    }

    @Override
    public Object fetchCount(final int schoolId, final int userId,
            final kotlin.coroutines.Continuation $completion) {
        // Returns every row for the school and user as a list, empty when none match, rather than
        // a number.
        final String _sql = "SELECT * FROM db_child WHERE schoolid = ? AND userid = ?";
        final A_2 _statement = A_2.c(_sql, 2);
        _statement.y(1, schoolId);
        _statement.y(2, userId);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal, new Callable<List<Child2>>() {
            @Override
            public List<Child2> call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfSchoolid = a_2.e(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = a_2.e(_cursor, "userid");
                    final int _cursorIndexOfChildid = a_2.e(_cursor, "childid");
                    final int _cursorIndexOfChildObject = a_2.e(_cursor, "child_object");
                    final int _cursorIndexOfEtag = a_2.e(_cursor, "etag");
                    final int _cursorIndexOfExpires = a_2.e(_cursor, "expires");
                    // Presized from the cursor's row count so the list does not grow inside the
                    // loop.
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
                    _statement.p();
                }
            }
        }, $completion);
    }

    @Override
    public Object fetchPage(final int schoolId, final int userId,
            final kotlin.coroutines.Continuation $completion) {
        return f_2.b(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // Parameters are bound before __db.e(). In finally, _stmt goes back through h()
                // after __db.i(), even when n() throws.
                final m1.k_2 _stmt = __preparedStmtOfDeleteAll.b();
                _stmt.y(1, schoolId);
                _stmt.y(2, userId);
                __db.e();
                try {
                    _stmt.n();
                    __db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.i();
                    __preparedStmtOfDeleteAll.h(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object fetchIds(final kotlin.coroutines.Continuation $completion) {
        // Runs the default fetchIds body through x_2.d instead of calling it directly.
        return  x_2.d(__db, __$completion -> replaceChildrenDefault((kotlin.coroutines.Continuation) __$completion), $completion);
    }

    @Override
    public Object fetchAll(final kotlin.coroutines.Continuation $completion) {
        final String _sql = "SELECT * FROM db_child";
        // 0 matches the query, which has no placeholders; the call returns every row in the table.
        final A_2 _statement = A_2.c(_sql, 0);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal, new Callable<List<Child2>>() {
            @Override
            public List<Child2> call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfSchoolid = a_2.e(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = a_2.e(_cursor, "userid");
                    final int _cursorIndexOfChildid = a_2.e(_cursor, "childid");
                    final int _cursorIndexOfChildObject = a_2.e(_cursor, "child_object");
                    final int _cursorIndexOfEtag = a_2.e(_cursor, "etag");
                    final int _cursorIndexOfExpires = a_2.e(_cursor, "expires");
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
                    _statement.p();
                }
            }
        }, $completion);
    }

    @Override
    public Object updateDataItem(final Child2 item, final kotlin.coroutines.Continuation $completion) {
        return f_2.b(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.e();
                try {
                    // Inserts the item rather than updating it. Because of OR ABORT, an id already
                    // present makes the call fail.
                    __insertAdapterOfChild.j(item);
                    __db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, $completion);
    }
}
