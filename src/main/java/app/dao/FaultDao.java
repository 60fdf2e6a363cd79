package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import i1.w_2;

import app.model2.Fault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

/**
 * Data access for db_faults, keyed by the Fault's row id. Rows for one school and user are read
 * together.
 */
public final class FaultDao implements PendingItemDao {
    private final w_2 database;
    private final i1.j_2 deleteAdapter;
    private final i1.D_2 deleteAllStatement;
    private final i1.k_2 insertAdapter;
    private final i1.j_2 updateAdapter;

    public FaultDao(final w_2 database) {
        this.database = database;
        this.insertAdapter = new i1.k_2(database) {
            @Override
            public String e() {
                // An id of 0 becomes NULL through nullif, so new faults pass 0. OR ABORT fails the
                // insert on a conflicting id instead of overwriting it.
                return "INSERT OR ABORT INTO `db_faults` (`id`,`school_id`,`user_id`,`email`,`fault_description`,`upload_attempts`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (Fault) entity);
            }

            // Positions match the column list above. email and fault_description may be NULL; the
            // other fields are ints and always bound.
            public void bind(m1.k_2 statement, Fault fault) {
                statement.y(1, fault.getRowId());
                statement.y(2, fault.getSchoolId());
                statement.y(3, fault.getUserId());
                if (fault.getEmail() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, fault.getEmail());
                }
                if (fault.getFaultDescription() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, fault.getFaultDescription());
                }
                statement.y(6, fault.getUploadAttempts());
            }
        };
        this.deleteAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `db_faults` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (Fault) entity);
            }

            public void bind(m1.k_2 statement, Fault fault) {
                statement.y(1, fault.getRowId());
            }
        };
        this.updateAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                // The seventh parameter is the WHERE key and the first rewrites id with the same
                // value, so a row keeps its id. An unknown id changes nothing.
                return "UPDATE OR ABORT `db_faults` SET `id` = ?,`school_id` = ?,`user_id` = ?,`email` = ?,`fault_description` = ?,`upload_attempts` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (Fault) entity);
            }

            public void bind(m1.k_2 statement, Fault fault) {
                statement.y(1, fault.getRowId());
                statement.y(2, fault.getSchoolId());
                statement.y(3, fault.getUserId());
                if (fault.getEmail() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, fault.getEmail());
                }
                if (fault.getFaultDescription() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, fault.getFaultDescription());
                }
                statement.y(6, fault.getUploadAttempts());
                // Must equal parameter 1, or the row would move to a new id.
                statement.y(7, fault.getRowId());
            }
        };
        // Holds a statement with no parameters that removes every fault at once.
        this.deleteAllStatement = new i1.D_2(database) {
            @Override
            public String e() {
                return "DELETE FROM db_faults";
            }
        };
    }

    @Override
    public Object deleteItem(final Fault fault, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                FaultDao.this.database.e();
                try {
                    FaultDao.this.deleteAdapter.j(fault);
                    FaultDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    FaultDao.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllItems(kotlin.coroutines.Continuation continuation) {
        // Despite its name, this deletes every row in db_faults and reads nothing back.
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // The statement is taken before e() and handed to h() after i(), so it is paired
                // even when n() throws.
                m1.k_2 statement = FaultDao.this.deleteAllStatement.b();
                FaultDao.this.database.e();
                try {
                    statement.n();
                    FaultDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    FaultDao.this.database.i();
                    FaultDao.this.deleteAllStatement.h(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getItemsBySchoolAndUser(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        // Placeholder order is school_id, then user_id.
        final i1.A_2 query = i1.A_2.c("SELECT * FROM db_faults WHERE school_id = ? AND user_id = ?", 2);
        query.y(1, schoolId);
        query.y(2, userId);
        final CancellationSignal cancellationSignal = b_2.a();
        return i1.f_2.a(this.database, false, cancellationSignal, new Callable<List<Fault>>() {
            @Override
            public List<Fault> call() {
                Cursor cursor = b_2.c(FaultDao.this.database, query, false, null);
                try {
                    int indexId = k1.a_2.e(cursor, "id");
                    int indexSchoolId = k1.a_2.e(cursor, "school_id");
                    int indexUserId = k1.a_2.e(cursor, "user_id");
                    int indexEmail = k1.a_2.e(cursor, "email");
                    int indexFaultDescription = k1.a_2.e(cursor, "fault_description");
                    int indexUploadAttempts = k1.a_2.e(cursor, "upload_attempts");
                    // Several faults can match. No match gives an empty list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new Fault(cursor.getInt(indexId), cursor.getInt(indexSchoolId), cursor.getInt(indexUserId), cursor.isNull(indexEmail) ? null : cursor.getString(indexEmail), cursor.isNull(indexFaultDescription) ? null : cursor.getString(indexFaultDescription), cursor.getInt(indexUploadAttempts)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.p();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertItem(final Fault fault, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                FaultDao.this.database.e();
                try {
                    // D() runs only after a normal insert; i() in finally runs on every path.
                    FaultDao.this.insertAdapter.j(fault);
                    FaultDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    FaultDao.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateItem(final Fault fault, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                FaultDao.this.database.e();
                try {
                    // The update matches on getRowId() only; all other columns are replaced from
                    // the Fault.
                    FaultDao.this.updateAdapter.j(fault);
                    FaultDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    FaultDao.this.database.i();
                }
            }
        }, continuation);
    }

    /**
     * Returns the immutable shared empty list from Collections.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
