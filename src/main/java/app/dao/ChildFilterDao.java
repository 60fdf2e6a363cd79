package app.dao;

import android.database.Cursor;

import i1.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

import app.model2.ChildFilter;

public final class ChildFilterDao implements EntrySync {
    private final w_2 database;
    private final i1.j_2 deleteAdapter;
    private final i1.D_2 deleteByUserStatement;
    private final i1.k_2 insertAdapter;
    private final i1.j_2 updateAdapter;

    public ChildFilterDao(w_2 database) {
        this.database = database;
        this.insertAdapter = new i1.k_2(database) {
            @Override
            public String e() {
                return "INSERT OR ABORT INTO `db_child_filters` (`id`,`schoolid`,`userid`,`filter_object`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindValues(statement, (ChildFilter) entity);
            }

            public void bindValues(m1.k_2 statement, ChildFilter entity) {
                statement.y(1, entity.getRowId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                if (entity.getFilterObject() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, entity.getFilterObject());
                }
            }
        };
        this.deleteAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `db_child_filters` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindId(statement, (ChildFilter) entity);
            }

            public void bindId(m1.k_2 statement, ChildFilter entity) {
                statement.y(1, entity.getRowId());
            }
        };
        this.updateAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "UPDATE OR ABORT `db_child_filters` SET `id` = ?,`schoolid` = ?,`userid` = ?,`filter_object` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindUpdateValues(statement, (ChildFilter) entity);
            }

            public void bindUpdateValues(m1.k_2 statement, ChildFilter entity) {
                statement.y(1, entity.getRowId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                if (entity.getFilterObject() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, entity.getFilterObject());
                }
                statement.y(5, entity.getRowId());
            }
        };
        this.deleteByUserStatement = new i1.D_2(database) {
            @Override
            public String e() {
                return "DELETE FROM db_child_filters WHERE schoolid = ? AND userid = ?";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    private Object defaultFetchIds(kotlin.coroutines.Continuation continuation) {
        return EntrySync.DefaultImpls.fetchIds(this, continuation);
    }

    @Override
    public Object saveEntry(ChildFilter childFilter, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                ChildFilterDao.this.database.e();
                try {
                    ChildFilterDao.this.insertAdapter.j(childFilter);
                    ChildFilterDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    ChildFilterDao.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchAll(kotlin.coroutines.Continuation continuation) {
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_child_filters", 0);
        return i1.f_2.a(this.database, false, b_2.a(), new Callable<List<ChildFilter>>() {
            @Override
            public List<ChildFilter> call() {
                String str;
                Cursor cursor = b_2.c(ChildFilterDao.this.database, statement, false, null);
                try {
                    int cursorIndexOfId = k1.a_2.e(cursor, "id");
                    int cursorIndexOfSchoolid = k1.a_2.e(cursor, "schoolid");
                    int cursorIndexOfUserid = k1.a_2.e(cursor, "userid");
                    int cursorIndexOfFilterObject = k1.a_2.e(cursor, "filter_object");
                    List<ChildFilter> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int _tmpId = cursor.getInt(cursorIndexOfId);
                        int _tmpSchoolid = cursor.getInt(cursorIndexOfSchoolid);
                        int _tmpUserid = cursor.getInt(cursorIndexOfUserid);
                        if (cursor.isNull(cursorIndexOfFilterObject)) {
                            str = null;
                        } else {
                            str = cursor.getString(cursorIndexOfFilterObject);
                        }
                        result.add(new ChildFilter(_tmpId, _tmpSchoolid, _tmpUserid, str));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object fetchIds(kotlin.coroutines.Continuation continuation) {
        return i1.x_2.d(this.database, innerContinuation -> defaultFetchIds((kotlin.coroutines.Continuation) innerContinuation), continuation);
    }

    @Override
    public Object deleteEntry(ChildFilter childFilter, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                ChildFilterDao.this.database.e();
                try {
                    ChildFilterDao.this.deleteAdapter.j(childFilter);
                    ChildFilterDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    ChildFilterDao.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchRange(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_child_filters WHERE schoolid = ? AND userid = ?", 2);
        statement.y(1, schoolId);
        statement.y(2, userId);
        return i1.f_2.a(this.database, false, b_2.a(), new Callable<ChildFilter>() {
            @Override
            public ChildFilter call() {
                String str;
                ChildFilter result = null;
                Cursor cursor = b_2.c(ChildFilterDao.this.database, statement, false, null);
                try {
                    int cursorIndexOfId = k1.a_2.e(cursor, "id");
                    int cursorIndexOfSchoolid = k1.a_2.e(cursor, "schoolid");
                    int cursorIndexOfUserid = k1.a_2.e(cursor, "userid");
                    int cursorIndexOfFilterObject = k1.a_2.e(cursor, "filter_object");
                    if (cursor.moveToFirst()) {
                        int _tmpId = cursor.getInt(cursorIndexOfId);
                        int _tmpSchoolid = cursor.getInt(cursorIndexOfSchoolid);
                        int _tmpUserid = cursor.getInt(cursorIndexOfUserid);
                        if (cursor.isNull(cursorIndexOfFilterObject)) {
                            str = null;
                        } else {
                            str = cursor.getString(cursorIndexOfFilterObject);
                        }
                        result = new ChildFilter(_tmpId, _tmpSchoolid, _tmpUserid, str);
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteBySchoolAndUser(final int schoolId, final int userId, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                m1.k_2 _stmt = ChildFilterDao.this.deleteByUserStatement.b();
                _stmt.y(1, schoolId);
                _stmt.y(2, userId);
                ChildFilterDao.this.database.e();
                try {
                    _stmt.n();
                    ChildFilterDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    ChildFilterDao.this.database.i();
                    ChildFilterDao.this.deleteByUserStatement.h(_stmt);
                }
            }
        }, continuation);
    }
}
