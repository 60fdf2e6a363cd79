package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import i1.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

import app.model2.UserRecord;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Reads and writes `db_child_groups`. UserRecord's count maps to groupid, label to group_name,
 * note to child_list_object, and row id to id.
 */
public final class ChildGroupDaoImpl implements RecordSync {
    private final w_2 database;
    private final i1.k_2 insertAdapter;
    private final i1.j_2 courseResultAdapter;
    private final i1.j_2 studentSearchResult;
    private final i1.D_2 minGroupIdStatement;

    public ChildGroupDaoImpl(w_2 database) {
        this.database = database;
        this.insertAdapter = new i1.k_2(database) {
            @Override
            public String e() {
                // An id of 0 is stored as NULL through nullif. Position 4 takes getCount(), which
                // fills the groupid column.
                return "INSERT OR ABORT INTO `db_child_groups` (`id`,`schoolid`,`userid`,`groupid`,`group_name`,`child_list_object`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object value) {
                bind(statement, (UserRecord) value);
            }

            public void bind(m1.k_2 statement, UserRecord r) {
                statement.y(1, r.getRowId());
                statement.y(2, r.getSchoolId());
                statement.y(3, r.getUserId());
                statement.y(4, r.getCount());
                if (r.getLabel() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, r.getLabel());
                }
                if (r.getNote() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, r.getNote());
                }
            }
        };
        this.courseResultAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `db_child_groups` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object value) {
                bind(statement, (UserRecord) value);
            }

            public void bind(m1.k_2 statement, UserRecord r) {
                statement.y(1, r.getRowId());
            }
        };
        this.studentSearchResult = new i1.j_2(database) {
            @Override
            public String e() {
                // The row id is bound at 1 and again at 7. The WHERE uses the record's current row
                // id, so the id itself cannot change through this statement.
                return "UPDATE OR ABORT `db_child_groups` SET `id` = ?,`schoolid` = ?,`userid` = ?,`groupid` = ?,`group_name` = ?,`child_list_object` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object value) {
                bind(statement, (UserRecord) value);
            }

            public void bind(m1.k_2 statement, UserRecord r) {
                statement.y(1, r.getRowId());
                statement.y(2, r.getSchoolId());
                statement.y(3, r.getUserId());
                statement.y(4, r.getCount());
                if (r.getLabel() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, r.getLabel());
                }
                if (r.getNote() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, r.getNote());
                }
                statement.y(7, r.getRowId());
            }
        };
        this.minGroupIdStatement = new i1.D_2(database) {
            @Override
            public String e() {
                // For example, if school 1 and user 2 have groupids 3, 5 and 7, every row of that
                // pair with groupid 3 is removed. With no rows for the pair, MIN yields NULL and
                // nothing is deleted.
                return "DELETE FROM db_child_groups WHERE groupid = (SELECT MIN(groupid) FROM db_child_groups WHERE schoolid = ? AND userid = ?) AND schoolid = ? AND userid = ?";
            }
        };
    }

    /**
     * Collections.emptyList() is immutable, so adding to it throws UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object fetchAll(Continuation continuation) {
        return i1.x_2.d(
                database,
                k -> clearAllInternal((Continuation) k),
                continuation
        );
    }

    /**
     * The cast in fetchAll relies on the value handed to the lambda being a Continuation. Anything else
     * throws ClassCastException.
     */
    private Object clearAllInternal(Continuation k) {
        return RecordSync.RecordSyncHelpers.syncRecords(this, k);
    }

    @Override
    public Object fetchIds(Continuation continuation) {
        // The 0 matches the query having no placeholders.
        final i1.A_2 sql = i1.A_2.c("SELECT * FROM db_child_groups", 0);
        final CancellationSignal cancellationSignal = b_2.a();
        return i1.f_2.a(
                database,
                false,
                cancellationSignal,
                new Callable<List<UserRecord>>() {
                    @Override
                    public List<UserRecord> call() {
                        Cursor cursor = b_2.c(database, sql, false, null);
                        try {
                            int idx_id = k1.a_2.e(cursor, "id");
                            int idx_schoolid = k1.a_2.e(cursor, "schoolid");
                            int idx_userid = k1.a_2.e(cursor, "userid");
                            int idx_groupid = k1.a_2.e(cursor, "groupid");
                            int idx_group_name = k1.a_2.e(cursor, "group_name");
                            int idx_child_list_object = k1.a_2.e(cursor, "child_list_object");
                            // The list is presized to the row count. An empty table yields an
                            // empty, mutable list, not null.
                            List<UserRecord> out = new ArrayList<>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                UserRecord record = new UserRecord();
                                record.setRowId(cursor.getInt(idx_id));
                                record.setSchoolId(cursor.getInt(idx_schoolid));
                                record.setUserId(cursor.getInt(idx_userid));
                                // groupid is read into the count field, mirroring bind position 4
                                // of the insert.
                                record.setCount(cursor.getInt(idx_groupid));
                                record.setLabel(cursor.isNull(idx_group_name) ? null : cursor.getString(idx_group_name));
                                record.setNote(cursor.isNull(idx_child_list_object) ? null : cursor.getString(idx_child_list_object));
                                out.add(record);
                            }
                            return out;
                        } finally {
                            cursor.close();
                            sql.p();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object fetchCount(Continuation continuation) {
        // MAX over no rows still returns one row holding NULL, so an empty table reaches the
        // getInt branch, not the else.
        final i1.A_2 sql = i1.A_2.c("SELECT MAX(groupid) FROM db_child_groups", 0);
        final CancellationSignal cancellationSignal = b_2.a();
        return i1.f_2.a(
                database,
                false,
                cancellationSignal,
                new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        Cursor cursor = b_2.c(database, sql, false, null);
                        try {
                            if (cursor.moveToFirst()) {
                                return cursor.getInt(0);
                            } else {
                                return 0;
                            }
                        } finally {
                            cursor.close();
                            sql.p();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object saveRecord(UserRecord record, Continuation continuation) {
        return i1.f_2.b(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.e();
                        try {
                            // This runs the UPDATE keyed on row id, so a record whose row id has
                            // no row changes nothing.
                            studentSearchResult.j(record);
                            database.D();
                            return Unit.INSTANCE;
                        } finally {
                            database.i();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object updateRecord(UserRecord record, Continuation continuation) {
        return i1.f_2.b(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.e();
                        try {
                            courseResultAdapter.j(record);
                            database.D();
                            return Unit.INSTANCE;
                        } finally {
                            database.i();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object fetchByKey(int schoolId, int userId, String key, Continuation continuation) {
        // child_list_object is the column filled from the record's note.
        final i1.A_2 sql = i1.A_2.c("SELECT groupid FROM db_child_groups WHERE schoolid = ? AND userid = ? AND child_list_object = ?", 3);
        sql.y(1, schoolId);
        sql.y(2, userId);
        // If a null key is bound as SQL NULL, `child_list_object = ?` matches nothing, and the
        // method yields 0.
        if (key == null) {
            sql.V(3);
        } else {
            sql.m(3, key);
        }
        final CancellationSignal cancellationSignal = b_2.a();
        return i1.f_2.a(
                database,
                false,
                cancellationSignal,
                new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        Cursor cursor = b_2.c(database, sql, false, null);
                        try {
                            // Returns the first match's groupid, or 0 when nothing matches. With
                            // no ORDER BY, several matches give an unspecified one.
                            if (cursor.moveToFirst()) {
                                return cursor.getInt(0);
                            } else {
                                return 0;
                            }
                        } finally {
                            cursor.close();
                            sql.p();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object fetchRange(int schoolId, int userId, Continuation continuation) {
        // This uses the same row mapping as fetchIds, narrowed to one school and user.
        final i1.A_2 sql = i1.A_2.c("SELECT * FROM db_child_groups WHERE schoolid = ? AND userid = ?", 2);
        sql.y(1, schoolId);
        sql.y(2, userId);
        final CancellationSignal cancellationSignal = b_2.a();
        return i1.f_2.a(
                database,
                false,
                cancellationSignal,
                new Callable<List<UserRecord>>() {
                    @Override
                    public List<UserRecord> call() {
                        Cursor cursor = b_2.c(database, sql, false, null);
                        try {
                            int idx_id = k1.a_2.e(cursor, "id");
                            int idx_schoolid = k1.a_2.e(cursor, "schoolid");
                            int idx_userid = k1.a_2.e(cursor, "userid");
                            int idx_groupid = k1.a_2.e(cursor, "groupid");
                            int idx_group_name = k1.a_2.e(cursor, "group_name");
                            int idx_child_list_object = k1.a_2.e(cursor, "child_list_object");
                            List<UserRecord> out = new ArrayList<>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                UserRecord record = new UserRecord();
                                record.setRowId(cursor.getInt(idx_id));
                                record.setSchoolId(cursor.getInt(idx_schoolid));
                                record.setUserId(cursor.getInt(idx_userid));
                                record.setCount(cursor.getInt(idx_groupid));
                                record.setLabel(cursor.isNull(idx_group_name) ? null : cursor.getString(idx_group_name));
                                record.setNote(cursor.isNull(idx_child_list_object) ? null : cursor.getString(idx_child_list_object));
                                out.add(record);
                            }
                            return out;
                        } finally {
                            cursor.close();
                            sql.p();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object fetchWindow(int schoolId, int userId, int id, Continuation continuation) {
        // This filters on groupid, the column the record's count comes from. It yields null when
        // no row matches.
        final i1.A_2 sql = i1.A_2.c("SELECT * FROM db_child_groups WHERE schoolid = ? AND userid = ? AND groupid = ?", 3);
        sql.y(1, schoolId);
        sql.y(2, userId);
        sql.y(3, id);
        final CancellationSignal cancellationSignal = b_2.a();
        return i1.f_2.a(
                database,
                false,
                cancellationSignal,
                new Callable<UserRecord>() {
                    @Override
                    public UserRecord call() {
                        UserRecord record = null;
                        Cursor cursor = b_2.c(database, sql, false, null);
                        try {
                            int idx_id = k1.a_2.e(cursor, "id");
                            int idx_schoolid = k1.a_2.e(cursor, "schoolid");
                            int idx_userid = k1.a_2.e(cursor, "userid");
                            int idx_groupid = k1.a_2.e(cursor, "groupid");
                            int idx_group_name = k1.a_2.e(cursor, "group_name");
                            int idx_child_list_object = k1.a_2.e(cursor, "child_list_object");
                            if (cursor.moveToFirst()) {
                                record = new UserRecord();
                                record.setRowId(cursor.getInt(idx_id));
                                record.setSchoolId(cursor.getInt(idx_schoolid));
                                record.setUserId(cursor.getInt(idx_userid));
                                record.setCount(cursor.getInt(idx_groupid));
                                record.setLabel(cursor.isNull(idx_group_name) ? null : cursor.getString(idx_group_name));
                                record.setNote(cursor.isNull(idx_child_list_object) ? null : cursor.getString(idx_child_list_object));
                            }
                            return record;
                        } finally {
                            cursor.close();
                            sql.p();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object fetchPage(int schoolId, int userId, Continuation continuation) {
        return i1.f_2.b(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // Removes the group with the lowest groupid for this school and user
                        m1.k_2 stmt = minGroupIdStatement.b();
                        // Positions 1 and 2 feed the MIN subquery, and positions 3 and 4 feed the
                        // outer WHERE. Both pairs take the same values so the minimum is taken
                        // within this school and user only.
                        stmt.y(1, schoolId);
                        stmt.y(2, userId);
                        stmt.y(3, schoolId);
                        stmt.y(4, userId);
                        database.e();
                        try {
                            stmt.n();
                            database.D();
                            return Unit.INSTANCE;
                        } finally {
                            database.i();
                            minGroupIdStatement.h(stmt);
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object deleteRecord(UserRecord record, Continuation continuation) {
        return i1.f_2.b(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.e();
                        try {
                            insertAdapter.j(record);
                            database.D();
                            return Unit.INSTANCE;
                        } finally {
                            database.i();
                        }
                    }
                },
                continuation
        );
    }
}
