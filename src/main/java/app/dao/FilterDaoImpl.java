package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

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

import m1.k_2;

import app.model2.DbFilters;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Data access for db_filters. Rows are addressed by id, or by the schoolid and userid pair.
 * filter_object is a nullable string.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FilterDaoImpl implements FilterDao {
    private final w_2 __db;

    private final i1.k_2 __insertionAdapterOfDbFilters;

    private final j_2 __deletionAdapterOfDbFilters;

    private final j_2 __updateAdapterOfDbFilters;

    private final D_2 __preparedStmtOfDeleteBySchoolAndUser;

    public FilterDaoImpl(w_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbFilters = new i1.k_2(__db) {
            @Override
            public String e() {
                // nullif maps a bound id of 0 to NULL, so 0 is never stored as an id. With OR
                // ABORT, a constraint conflict fails this insert.
                return "INSERT OR ABORT INTO `db_filters` (`id`,`schoolid`,`userid`,`filter_object`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void i(k_2 statement, Object value) {
                bind(statement, (DbFilters) value);
            }

            public void bind(k_2 statement, DbFilters value) {
                statement.y(1, value.getId());
                statement.y(2, value.getSchoolId());
                statement.y(3, value.getUserId());
                // A null filter object is bound with V. Only a non-null value goes through m.
                if (value.getFilterObject() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, value.getFilterObject());
                }
            }
        };
        this.__deletionAdapterOfDbFilters = new j_2(__db) {
            @Override
            public String e() {
                // Only the id is bound, so the entity's other fields play no part in which row is
                // deleted.
                return "DELETE FROM `db_filters` WHERE `id` = ?";
            }

            @Override
            public void i(k_2 statement, Object value) {
                bind(statement, (DbFilters) value);
            }

            public void bind(k_2 statement, DbFilters value) {
                statement.y(1, value.getId());
            }
        };
        this.__updateAdapterOfDbFilters = new j_2(__db) {
            @Override
            public String e() {
                // The same id fills SET and WHERE, at positions 1 and 5, so an update cannot move
                // a row to another id. A missing id updates nothing.
                return "UPDATE OR ABORT `db_filters` SET `id` = ?,`schoolid` = ?,`userid` = ?,`filter_object` = ? WHERE `id` = ?";
            }

            @Override
            public void i(k_2 statement, Object value) {
                bind(statement, (DbFilters) value);
            }

            public void bind(k_2 statement, DbFilters value) {
                statement.y(1, value.getId());
                statement.y(2, value.getSchoolId());
                statement.y(3, value.getUserId());
                if (value.getFilterObject() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, value.getFilterObject());
                }
                statement.y(5, value.getId());
            }
        };
        this.__preparedStmtOfDeleteBySchoolAndUser = new D_2(__db) {
            @Override
            public String e() {
                // Removes every row for the school and user pair, however many there are. Zero
                // matches is not an error.
                return "DELETE FROM db_filters WHERE schoolid = ? AND userid = ?";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final DbFilters entity, Continuation continuation) {
        return f_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.e();
                try {
                    __insertionAdapterOfDbFilters.j(entity);
                    // D() comes only after the insert returns. If the insert throws, D() is
                    // skipped and the finally still calls i().
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteBySchoolAndUser(final int schoolId, final int userId,
            Continuation continuation) {
        return f_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Both values are bound before e() and n(), in placeholder order: schoolid first,
                // then userid. Both are ints, so swapped arguments would fail silently.
                final k_2 _stmt = __preparedStmtOfDeleteBySchoolAndUser.b();
                _stmt.y(1, schoolId);
                _stmt.y(2, userId);
                __db.e();
                try {
                    _stmt.n();
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                    // h(_stmt) is in the finally, so it runs on both the success path and the
                    // exception path.
                    __preparedStmtOfDeleteBySchoolAndUser.h(_stmt);
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object runTransaction(Continuation continuation) {
        return x_2.d(__db, __cont -> FilterDao.DefaultImpls.runTransaction(this, (Continuation) __cont), continuation);
    }

    @Override
    public Object delete(final DbFilters entity, Continuation continuation) {
        return f_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.e();
                try {
                    __deletionAdapterOfDbFilters.j(entity);
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation continuation) {
        final A_2 _statement = A_2.c("SELECT * FROM db_filters", 0);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal,new Callable<List<DbFilters>>() {
            @Override
            public List<DbFilters> call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false,  null);
                try {
                    final int _cursorIndexOfId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfSchoolId = a_2.e(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = a_2.e(_cursor, "userid");
                    final int _cursorIndexOfFilterObject = a_2.e(_cursor, "filter_object");
                    // getCount sizes the list up front to match the number of rows.
                    final List<DbFilters> _result = new ArrayList<DbFilters>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final DbFilters _item;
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
                        _item = new DbFilters(_tmpId,_tmpSchoolId,_tmpUserId,_tmpFilterObject);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.p();
                }
            }
        }, continuation);
    }

    @Override
    public Object getBySchoolAndUser(final int schoolId, final int userId,
            Continuation continuation) {
        final A_2 _statement = A_2.c("SELECT * FROM db_filters WHERE schoolid = ? AND userid = ?", 2);
        // The arguments are bound here, outside the Callable, so the statement already holds them
        // when the Callable runs.
        _statement.y(1, schoolId);
        _statement.y(2, userId);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal,new Callable<DbFilters>() {
            @Override
            public DbFilters call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false,  null);
                try {
                    final int _cursorIndexOfId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfSchoolId = a_2.e(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = a_2.e(_cursor, "userid");
                    final int _cursorIndexOfFilterObject = a_2.e(_cursor, "filter_object");
                    final DbFilters _result;
                    // Only the first row is read. There is no ORDER BY, so if several rows share
                    // schoolid and userid, the query does not fix which one is returned.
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
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.p();
                }
            }
        }, continuation);
    }
}
