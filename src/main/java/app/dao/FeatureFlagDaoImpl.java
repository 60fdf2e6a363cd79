package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import i1.A_2;
import i1.D_2;
import i1.f_2;
import i1.j_2;
import i1.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.a_2;
import k1.b_2;

import m1.k_2;

import app.model2.FeatureFlag;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Reads and writes the db_feature_flags table (id, enable, feature_name). Every operation wraps
 * its work in a Callable and passes it to f_2 together with the continuation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FeatureFlagDaoImpl implements AssessmentStore {
    private final w_2 __db;

    private final i1.k_2 __insertionAdapterOfFeatureFlag;

    private final j_2 __deletionAdapterOfFeatureFlag;

    private final j_2 __updateAdapterOfFeatureFlag;

    private final D_2 __preparedStmtOfLoad;

    public FeatureFlagDaoImpl(w_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfFeatureFlag = new i1.k_2(__db) {
            @Override
            public String e() {
                // nullif turns a bound row id of 0 into NULL, so 0 is never stored as an id value.
                // With OR ABORT, a row that breaks a constraint fails the whole insert.
                return "INSERT OR ABORT INTO `db_feature_flags` (`id`,`enable`,`feature_name`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void i(k_2 statement, Object value) {
                bind(statement, (FeatureFlag) value);
            }

            public void bind(k_2 statement, FeatureFlag value) {
                statement.y(1, value.getRowId());
                statement.y(2, value.getEnable());
                // A null feature name is bound with V. Only a non-null name is passed to m.
                if (value.getFeatureName() == null) {
                    statement.V(3);
                } else {
                    statement.m(3, value.getFeatureName());
                }
            }
        };
        this.__deletionAdapterOfFeatureFlag = new j_2(__db) {
            @Override
            public String e() {
                return "DELETE FROM `db_feature_flags` WHERE `id` = ?";
            }

            @Override
            public void i(k_2 statement, Object value) {
                bind(statement, (FeatureFlag) value);
            }

            public void bind(k_2 statement, FeatureFlag value) {
                statement.y(1, value.getRowId());
            }
        };
        this.__updateAdapterOfFeatureFlag = new j_2(__db) {
            @Override
            public String e() {
                // The row id fills both SET id and WHERE id, so an update rewrites enable and
                // feature_name but never moves the row to another id. If no row has that id,
                // nothing changes.
                return "UPDATE OR ABORT `db_feature_flags` SET `id` = ?,`enable` = ?,`feature_name` = ? WHERE `id` = ?";
            }

            @Override
            public void i(k_2 statement, Object value) {
                bind(statement, (FeatureFlag) value);
            }

            public void bind(k_2 statement, FeatureFlag value) {
                statement.y(1, value.getRowId());
                statement.y(2, value.getEnable());
                if (value.getFeatureName() == null) {
                    statement.V(3);
                } else {
                    statement.m(3, value.getFeatureName());
                }
                statement.y(4, value.getRowId());
            }
        };
        this.__preparedStmtOfLoad = new D_2(__db) {
            @Override
            public String e() {
                return "DELETE FROM db_feature_flags";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object save(final FeatureFlag entity, Continuation continuation) {
        return f_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.e();
                try {
                    __insertionAdapterOfFeatureFlag.j(entity);
                    // D() comes after the insert, so it is reached only when the insert returns
                    // normally. The finally still calls i() when the insert throws.
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object load(Continuation continuation) {
        return f_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final k_2 _stmt = __preparedStmtOfLoad.b();
                __db.e();
                try {
                    _stmt.n();
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                    // h(_stmt) is in the finally, after i(), so it runs whether n() returned or
                    // threw.
                    __preparedStmtOfLoad.h(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object clear(Continuation continuation) {
        final A_2 _statement = A_2.c("SELECT * FROM db_feature_flags", 0);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal,new Callable<List<FeatureFlag>>() {
            @Override
            public List<FeatureFlag> call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false,  null);
                try {
                    // Column positions are looked up by name once, before the loop, so the column
                    // order of SELECT * does not matter.
                    final int _cursorIndexOfRowId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfEnable = a_2.e(_cursor, "enable");
                    final int _cursorIndexOfFeatureName = a_2.e(_cursor, "feature_name");
                    final List<FeatureFlag> _result = new ArrayList<FeatureFlag>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FeatureFlag _item;
                        final int _tmpRowId;
                        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                        final int _tmpEnable;
                        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable);
                        final String _tmpFeatureName;
                        if (_cursor.isNull(_cursorIndexOfFeatureName)) {
                            _tmpFeatureName = null;
                        } else {
                            _tmpFeatureName = _cursor.getString(_cursorIndexOfFeatureName);
                        }
                        _item = new FeatureFlag(_tmpRowId,_tmpEnable,_tmpFeatureName);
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
}
