package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import i1.w_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

import app.model2.Account;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Reads and writes `db_tutorials`. Each SQL string below must list its ? placeholders in the same
 * order as the positions its bind method fills.
 */
public final class TutorialDaoImpl implements AccountDao {
    private final w_2 database;
    private final i1.k_2 insertAdapter;
    private final i1.j_2 studentSearchResult;
    private final i1.j_2 hiddenTutorialAdapter;
    private final i1.D_2 accountEntityStatement;

    public TutorialDaoImpl(w_2 database) {
        this.database = database;
        this.insertAdapter = new i1.k_2(database) {
            @Override
            public String e() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is never stored
                // under id 0. OR ABORT makes a constraint clash fail this statement instead of
                // replacing the existing row.
                return "INSERT OR ABORT INTO `db_tutorials` (`id`,`school_id`,`user_id`,`tutorial_name`,`dismissed`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object value) {
                bind(statement, (Account) value);
            }

            public void bind(m1.k_2 statement, Account entity) {
                statement.y(1, entity.getId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                if (entity.getTutorialName() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, entity.getTutorialName());
                }
                statement.y(5, entity.getDismissed());
            }
        };
        this.studentSearchResult = new i1.j_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `db_tutorials` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object value) {
                bind(statement, (Account) value);
            }

            public void bind(m1.k_2 statement, Account entity) {
                statement.y(1, entity.getId());
            }
        };
        this.hiddenTutorialAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                // The id is bound twice, at position 1 for SET and at position 6 for WHERE. The
                // row is found by the entity's current id, so this statement cannot move a row to
                // a different id.
                return "UPDATE OR ABORT `db_tutorials` SET `id` = ?,`school_id` = ?,`user_id` = ?,`tutorial_name` = ?,`dismissed` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object value) {
                bind(statement, (Account) value);
            }

            public void bind(m1.k_2 statement, Account entity) {
                statement.y(1, entity.getId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                if (entity.getTutorialName() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, entity.getTutorialName());
                }
                statement.y(5, entity.getDismissed());
                statement.y(6, entity.getId());
            }
        };
        this.accountEntityStatement = new i1.D_2(database) {
            @Override
            public String e() {
                // There is no WHERE clause, so this removes every row in the table.
                return "DELETE FROM db_tutorials";
            }
        };
    }

    /**
     * Collections.emptyList() is immutable, so adding to the returned list throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object getBySchoolAndUser(int schoolId, int userId, String tutorialName, Continuation continuation) {
        // The 3 matches the three ? placeholders bound below.
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_tutorials WHERE school_id = ? AND user_id = ? AND tutorial_name = ?", 3);
        statement.y(1, schoolId);
        statement.y(2, userId);
        // If a null name is bound as SQL NULL, `tutorial_name = ?` matches no row, because NULL
        // never compares equal.
        if (tutorialName == null) {
            statement.V(3);
        } else {
            statement.m(3, tutorialName);
        }
        final CancellationSignal signal = b_2.a();
        return i1.f_2.a(database, false, signal, new Callable<Account>() {
            @Override
            public Account call() {
                Account result = null;
                Cursor cursor = b_2.c(database, statement, false, null);
                try {
                    int idIdx = k1.a_2.e(cursor, "id");
                    int schoolIdx = k1.a_2.e(cursor, "school_id");
                    int userIdx = k1.a_2.e(cursor, "user_id");
                    int nameIdx = k1.a_2.e(cursor, "tutorial_name");
                    int dismissedIdx = k1.a_2.e(cursor, "dismissed");
                    // Only the first row is used, and no match yields null. The query has no ORDER
                    // BY, so when several rows share a school, user and name, which one is
                    // returned is not fixed.
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(idIdx);
                        int sid = cursor.getInt(schoolIdx);
                        int uid = cursor.getInt(userIdx);
                        String name = cursor.isNull(nameIdx) ? null : cursor.getString(nameIdx);
                        int dismissed = cursor.getInt(dismissedIdx);
                        result = new Account(id, sid, uid, name, dismissed);
                    }
                } finally {
                    // This runs on success and on failure, so the cursor is closed even if reading
                    // a column throws.
                    cursor.close();
                    statement.p();
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object insert(Account entity, Continuation continuation) {
        return i1.f_2.b(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.e();
                try {
                    insertAdapter.j(entity);
                    database.D();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(Account entity, Continuation continuation) {
        return i1.f_2.b(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.e();
                try {
                    hiddenTutorialAdapter.j(entity);
                    database.D();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation continuation) {
        return i1.f_2.b(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is taken before the try, so if this call throws, the finally below
                // does not run.
                m1.k_2 stmt = accountEntityStatement.b();
                database.e();
                try {
                    stmt.n();
                    database.D();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                    accountEntityStatement.h(stmt);
                }
            }
        }, continuation);
    }
}
