package app.dao;

import android.database.Cursor;

import app.model2.AssessmentStyle;

import i1.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

/**
 * Reads and writes rows of db_assessment_styles. Every column maps to an int or a String, so
 * entities need no type converters.
 */
public final class AssessmentStyleDaoImpl implements AssessmentStyleDao {
    private final w_2 __db;
    private final i1.j_2 __deletionAdapterOfAssessmentStyle;
    private final i1.k_2 __insertionAdapterOfAssessmentStyle;
    private final i1.j_2 __updateAdapterOfAssessmentStyle;

    public AssessmentStyleDaoImpl(w_2 db) {
        this.__db = db;
        this.__insertionAdapterOfAssessmentStyle = new i1.k_2(db) {
            @Override
            public String e() {
                // nullif(?, 0) turns a row id of 0 into NULL, so an unsaved entity with id 0 never
                // writes a literal 0 key. OR ABORT makes a constraint conflict fail the statement
                // instead of replacing the stored row.
                return "INSERT OR ABORT INTO `db_assessment_styles` (`id`,`schoolid`,`userid`,`etag`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (AssessmentStyle) entity);
            }

            public void bind(m1.k_2 statement, AssessmentStyle assessmentStyle) {
                statement.y(1, (long) assessmentStyle.getRowId());
                statement.y(2, (long) assessmentStyle.getSchoolId());
                statement.y(3, (long) assessmentStyle.getUserId());
                // The null branch and the value branch both target placeholder 4, so a missing
                // etag never shifts the other positions.
                if (assessmentStyle.getEtag() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, assessmentStyle.getEtag());
                }
            }
        };
        this.__deletionAdapterOfAssessmentStyle = new i1.j_2(db) {
            @Override
            public String e() {
                // Deletion matches on id alone. A row is removed whenever the id matches, even if
                // the entity's school or user differs from the stored row.
                return "DELETE FROM `db_assessment_styles` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (AssessmentStyle) entity);
            }

            public void bind(m1.k_2 statement, AssessmentStyle assessmentStyle) {
                statement.y(1, (long) assessmentStyle.getRowId());
            }
        };
        this.__updateAdapterOfAssessmentStyle = new i1.j_2(db) {
            @Override
            public String e() {
                return "UPDATE OR ABORT `db_assessment_styles` SET `id` = ?,`schoolid` = ?,`userid` = ?,`etag` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (AssessmentStyle) entity);
            }

            public void bind(m1.k_2 statement, AssessmentStyle assessmentStyle) {
                statement.y(1, (long) assessmentStyle.getRowId());
                statement.y(2, (long) assessmentStyle.getSchoolId());
                statement.y(3, (long) assessmentStyle.getUserId());
                if (assessmentStyle.getEtag() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, assessmentStyle.getEtag());
                }
                statement.y(5, (long) assessmentStyle.getRowId());
            }
        };
    }

    /**
     * Empty because every column is an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Calls the interface's default body. The transactionalDefault2 override is its only caller.
     */
    private Object runSyncEntries(kotlin.coroutines.Continuation continuation) {
        return AssessmentStyleDao.DefaultImpls.syncEntries(this, continuation);
    }

    @Override // app.dao.AssessmentStyleDao
    public Object deleteEntry(final AssessmentStyle assessmentStyle, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                // D() runs only when the adapter call returns normally. i() sits in finally and
                // runs on every path, so a thrown error skips D() but still reaches i().
                AssessmentStyleDaoImpl.this.__db.e();
                try {
                    AssessmentStyleDaoImpl.this.__deletionAdapterOfAssessmentStyle.j(assessmentStyle);
                    AssessmentStyleDaoImpl.this.__db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AssessmentStyleDaoImpl.this.__db.i();
                }
            }
        }, continuation);
    }

    @Override // app.dao.AssessmentStyleDao
    public Object fetchIds(kotlin.coroutines.Continuation continuation) {
        // Returns every stored row whatever its school or user, and an empty list when the table
        // has no rows.
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_assessment_styles", 0);
        return i1.f_2.a(this.__db, false, b_2.a(), new Callable<List<AssessmentStyle>>() {
            @Override // java.util.concurrent.Callable
            public List<AssessmentStyle> call() {
                Cursor cursor = b_2.c(AssessmentStyleDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int etagIndex = k1.a_2.e(cursor, "etag");
                    // The list is sized from the row count up front. A NULL etag column becomes a
                    // null etag, not an empty string.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new AssessmentStyle(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(etagIndex) ? null : cursor.getString(etagIndex)));
                    }
                    return arrayList;
                } finally {
                    // Closing in finally releases the cursor even when building an entity throws.
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    @Override // app.dao.AssessmentStyleDao
    public Object fetchRange(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_assessment_styles WHERE schoolid = ? AND userid = ?", 2);
        statement.y(1, (long) schoolId);
        statement.y(2, (long) userId);
        return i1.f_2.a(this.__db, false, b_2.a(), new Callable<AssessmentStyle>() {
            @Override // java.util.concurrent.Callable
            public AssessmentStyle call() {
                Cursor cursor = b_2.c(AssessmentStyleDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int etagIndex = k1.a_2.e(cursor, "etag");
                    AssessmentStyle assessmentStyle = null;
                    // Only the first matching row is read. When no row matches both ids, the
                    // result stays null.
                    if (cursor.moveToFirst()) {
                        assessmentStyle = new AssessmentStyle(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(etagIndex) ? null : cursor.getString(etagIndex));
                    }
                    return assessmentStyle;
                } finally {
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    @Override // app.dao.AssessmentStyleDao
    public Object saveEntry(final AssessmentStyle assessmentStyle, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                AssessmentStyleDaoImpl.this.__db.e();
                try {
                    // Because the insert uses OR ABORT, a constraint conflict fails this save
                    // rather than overwriting the existing row.
                    AssessmentStyleDaoImpl.this.__insertionAdapterOfAssessmentStyle.j(assessmentStyle);
                    AssessmentStyleDaoImpl.this.__db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AssessmentStyleDaoImpl.this.__db.i();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override // app.dao.AssessmentStyleDao
    public Object transactionalDefault2(kotlin.coroutines.Continuation continuation) {
        return i1.x_2.d(this.__db, transactionContinuation -> runSyncEntries((kotlin.coroutines.Continuation) transactionContinuation), continuation);
    }
}
