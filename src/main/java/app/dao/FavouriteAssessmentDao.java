package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model2.FavouriteAssessment;

import i1.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

/**
 * Data access for db_favourite_assessment. Writes follow the same database.e(), D(), i() pattern
 * as the other DAOs.
 */
public final class FavouriteAssessmentDao implements AssessmentRepository {
    private final w_2 database;
    private final i1.k_2 insertionAdapter;
    private final i1.j_2 deletionAdapter;
    private final i1.j_2 updateAdapter;

    public FavouriteAssessmentDao(w_2 database) {
        this.database = database;
        this.insertionAdapter = new i1.k_2(database) {
            @Override
            public String e() {
                // An id of 0 is inserted as NULL. OR ABORT makes a conflicting insert fail instead
                // of replacing the existing row.
                return "INSERT OR ABORT INTO `db_favourite_assessment` (`id`,`schoolid`,`userid`,`assessmentid`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindAssessment(statement, (FavouriteAssessment) entity);
            }

            // The bind order is id, schoolid, userid, assessmentid, matching the column list. A
            // null assessmentId is bound through V.
            public void bindAssessment(m1.k_2 statement, FavouriteAssessment favouriteAssessment) {
                statement.y(1, favouriteAssessment.getId());
                statement.y(2, favouriteAssessment.getSchoolId());
                statement.y(3, favouriteAssessment.getUserId());
                if (favouriteAssessment.getAssessmentId() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, favouriteAssessment.getAssessmentId());
                }
            }
        };
        this.deletionAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `db_favourite_assessment` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindAssessment(statement, (FavouriteAssessment) entity);
            }

            // Deletion binds only the id; the other fields do not affect which row is removed.
            public void bindAssessment(m1.k_2 statement, FavouriteAssessment favouriteAssessment) {
                statement.y(1, favouriteAssessment.getId());
            }
        };
        this.updateAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                // id appears both in SET and in WHERE; index 5 repeats it, so the row keeps its
                // id.
                return "UPDATE OR ABORT `db_favourite_assessment` SET `id` = ?,`schoolid` = ?,`userid` = ?,`assessmentid` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindAssessment(statement, (FavouriteAssessment) entity);
            }

            public void bindAssessment(m1.k_2 statement, FavouriteAssessment favouriteAssessment) {
                statement.y(1, favouriteAssessment.getId());
                statement.y(2, favouriteAssessment.getSchoolId());
                statement.y(3, favouriteAssessment.getUserId());
                if (favouriteAssessment.getAssessmentId() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, favouriteAssessment.getAssessmentId());
                }
                statement.y(5, favouriteAssessment.getId());
            }
        };
    }

    /**
     * The shared immutable empty list; callers must not add to it.
     */
    public static List emptyAssessmentList() {
        return Collections.emptyList();
    }

    @Override
    public Object getAll(Continuation continuation) {
        // No placeholders, so the argument count is 0.
        i1.A_2 query = i1.A_2.c("SELECT * FROM db_favourite_assessment", 0);
        CancellationSignal signal = b_2.a();
        return i1.f_2.a(database, false, signal, new Callable() {
            @Override
            public List call() {
                Cursor cursor = b_2.c(database, query, false, null);
                List assessments;
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int assessmentIdIndex = k1.a_2.e(cursor, "assessmentid");
                    // Presized to the row count; no rows gives an empty list, not null.
                    assessments = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        int schoolId = cursor.getInt(schoolIdIndex);
                        int userId = cursor.getInt(userIdIndex);
                        String assessmentId = cursor.isNull(assessmentIdIndex) ? null : cursor.getString(assessmentIdIndex);
                        assessments.add(new FavouriteAssessment(id, schoolId, userId, assessmentId));
                    }
                } finally {
                    // The cursor is closed and query.p() runs even if reading throws.
                    cursor.close();
                    query.p();
                }
                return assessments;
            }
        }, continuation);
    }

    @Override
    public Object fetchAll(Continuation continuation) {
        // Delegates to the repository helper's getAll through i1.x_2.d, using that call's
        // continuation.
        return i1.x_2.d(database, transactionContinuation -> AssessmentRepository.AssessmentRepositoryHelpers.getAll(this, (Continuation) transactionContinuation), continuation);
    }

    @Override
    public Object insert(FavouriteAssessment favouriteAssessment, Continuation continuation) {
        return i1.f_2.b(database, true, new Callable() {
            @Override
            public Unit call() {
                database.e();
                try {
                    // database.D() is reached only if the insert did not throw. database.i()
                    // always runs.
                    insertionAdapter.j(favouriteAssessment);
                    database.D();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(FavouriteAssessment favouriteAssessment, Continuation continuation) {
        return i1.f_2.b(database, true, new Callable() {
            @Override
            public Unit call() {
                database.e();
                try {
                    // database.D() is reached only if the delete did not throw. database.i()
                    // always runs.
                    deletionAdapter.j(favouriteAssessment);
                    database.D();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object getBySchoolUserAndAssessment(int schoolId, int userId, String assessmentId, Continuation continuation) {
        i1.A_2 query = i1.A_2.c("SELECT * FROM db_favourite_assessment WHERE schoolid = ? AND userid = ? AND assessmentid = ?",
                3);
        query.y(1, schoolId);
        query.y(2, userId);
        // In SQL, "assessmentid = NULL" is never true. A null assessmentId therefore matches no
        // row and the call yields null.
        if (assessmentId == null) {
            query.V(3);
        } else {
            query.m(3, assessmentId);
        }
        CancellationSignal signal = b_2.a();
        return i1.f_2.a(database, false, signal, new Callable() {
            @Override
            public FavouriteAssessment call() {
                // Stays null when nothing matches. Only the first matching row is read.
                FavouriteAssessment favouriteAssessment = null;
                Cursor cursor = b_2.c(database, query, false, null);
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int assessmentIdIndex = k1.a_2.e(cursor, "assessmentid");
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(idIndex);
                        int school = cursor.getInt(schoolIdIndex);
                        int user = cursor.getInt(userIdIndex);
                        String assessment = cursor.isNull(assessmentIdIndex) ? null : cursor.getString(assessmentIdIndex);
                        favouriteAssessment = new FavouriteAssessment(id, school, user, assessment);
                    }
                } finally {
                    cursor.close();
                    query.p();
                }
                return favouriteAssessment;
            }
        }, continuation);
    }

    @Override
    public Object getBySchoolAndUser(int schoolId, int userId, Continuation continuation) {
        // The argument count 2 matches the two placeholders bound below.
        i1.A_2 query = i1.A_2.c("SELECT * FROM db_favourite_assessment WHERE schoolid = ? AND userid = ?", 2);
        query.y(1, schoolId);
        query.y(2, userId);
        CancellationSignal signal = b_2.a();
        return i1.f_2.a(database, false, signal, new Callable() {
            @Override
            public List call() {
                Cursor cursor = b_2.c(database, query, false, null);
                List assessments;
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int assessmentIdIndex = k1.a_2.e(cursor, "assessmentid");
                    assessments = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        int school = cursor.getInt(schoolIdIndex);
                        int user = cursor.getInt(userIdIndex);
                        String assessmentId = cursor.isNull(assessmentIdIndex) ? null : cursor.getString(assessmentIdIndex);
                        assessments.add(new FavouriteAssessment(id, school, user, assessmentId));
                    }
                } finally {
                    // Closing the cursor and calling query.p() happen even when a row fails to
                    // read.
                    cursor.close();
                    query.p();
                }
                return assessments;
            }
        }, continuation);
    }
}
