/*
 * Room data access for favourite-assessment rows, implementing AssessmentRepository. The
 * constructor compiles insert, delete and update adapters whose bind methods copy
 * FavouriteAssessment getters into positional SQL parameters. Each read acquires a RoomSQLiteQuery
 * and binds its arguments on the calling thread. It then runs through CoroutinesRoom.execute with
 * a cancellation signal, turns cursor rows into FavouriteAssessment objects, and closes the cursor
 * and releases the query in finally. Each write runs through CoroutinesRoom.execute in its own
 * transaction, and fetchAll runs the interface's default body inside
 * RoomDatabaseKt.withTransaction.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model2.FavouriteAssessment;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

/**
 * Data access for db_favourite_assessment. Writes follow the same database.beginTransaction(), D(), i() pattern
 * as the other DAOs.
 */
public final class FavouriteAssessmentDao implements AssessmentRepository {
    /**
     * Every adapter, query and transaction below uses this database, and the adapters are bound to
     * it at construction.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public FavouriteAssessmentDao(RoomDatabase database) {
        this.database = database;
        // The id parameter goes through nullif(?, 0), so a rowId of 0 is written as NULL and any
        // nonzero rowId is written as given; OR ABORT makes a constraint conflict throw from
        // insert().
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `db_favourite_assessment` (`id`,`schoolid`,`userid`,`assessmentid`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindAssessment(statement, (FavouriteAssessment) entity);
            }

            // Parameters 1 to 4 follow the column order of the INSERT; a null assessmentId is
            // bound with bindNull instead of going to bindString.
            public void bindAssessment(SupportSQLiteStatement statement, FavouriteAssessment favouriteAssessment) {
                statement.bindLong(1, favouriteAssessment.getRowId());
                statement.bindLong(2, favouriteAssessment.getSchoolId());
                statement.bindLong(3, favouriteAssessment.getUserId());
                if (favouriteAssessment.getAssessmentId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, favouriteAssessment.getAssessmentId());
                }
            }
        };
        // Only rowId is bound, so a delete matches the row by id alone and the other fields of the
        // passed object play no part; a rowId with no row deletes nothing.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_favourite_assessment` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindAssessment(statement, (FavouriteAssessment) entity);
            }

            public void bindAssessment(SupportSQLiteStatement statement, FavouriteAssessment favouriteAssessment) {
                statement.bindLong(1, favouriteAssessment.getRowId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `db_favourite_assessment` SET `id` = ?,`schoolid` = ?,`userid` = ?,`assessmentid` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindAssessment(statement, (FavouriteAssessment) entity);
            }

            // rowId is bound twice, at 1 for SET id and at 5 for WHERE id, so for rowId 7 the
            // statement reads SET id = 7 ... WHERE id = 7 and rewrites the other three columns of
            // that row.
            public void bindAssessment(SupportSQLiteStatement statement, FavouriteAssessment favouriteAssessment) {
                statement.bindLong(1, favouriteAssessment.getRowId());
                statement.bindLong(2, favouriteAssessment.getSchoolId());
                statement.bindLong(3, favouriteAssessment.getUserId());
                if (favouriteAssessment.getAssessmentId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, favouriteAssessment.getAssessmentId());
                }
                statement.bindLong(5, favouriteAssessment.getRowId());
            }
        };
    }

    /**
     * Returns an empty list, since every column here is bound and read with plain long, int and
     * string calls.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getAll(Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM db_favourite_assessment", 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            @Override
            public List call() {
                // The cursor is opened inside the callable, so the query runs where
                // CoroutinesRoom.execute schedules it rather than on the caller's thread.
                Cursor cursor = DBUtil.query(database, query, false, null);
                List assessments;
                try {
                    // Column indexes are looked up by name once per call; getColumnIndexOrThrow
                    // throws if the result lacks a column, and the finally block still cleans up
                    // after that.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int assessmentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assessmentid");
                    // Sized to the row count, so an empty table yields an empty list, never null.
                    assessments = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        int schoolId = cursor.getInt(schoolIdIndex);
                        int userId = cursor.getInt(userIdIndex);
                        // A NULL assessmentid is kept as Java null by checking isNull before
                        // getString.
                        String assessmentId = cursor.isNull(assessmentIdIndex) ? null : cursor.getString(assessmentIdIndex);
                        // Rows are added in the order the cursor returns them; the SELECT has no
                        // ORDER BY, so that order is not specified.
                        assessments.add(new FavouriteAssessment(id, schoolId, userId, assessmentId));
                    }
                } finally {
                    // The cursor is closed and query.release() runs even if reading throws.
                    cursor.close();
                    query.release();
                }
                return assessments;
            }
        }, continuation);
    }

    /**
     * Calls made inside the withTransaction block share one database transaction, so they commit
     * or roll back together.
     */
    @Override
    public Object fetchAll(Continuation continuation) {
        // Runs the interface default fetchAll through RoomDatabaseKt.withTransaction, using that call's
        // continuation.
        return RoomDatabaseKt.withTransaction(database, transactionContinuation -> AssessmentRepository.DefaultImpls.fetchAll(this, (Continuation) transactionContinuation), continuation);
    }

    @Override
    public Object insert(FavouriteAssessment favouriteAssessment, Continuation continuation) {
        // When the insert fails, the transaction ends without being marked successful, so nothing
        // is committed and the exception propagates to the awaiting coroutine.
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // database.setTransactionSuccessful() is reached only if the insert did not throw. database.endTransaction()
                    // always runs.
                    insertionAdapter.insert(favouriteAssessment);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(FavouriteAssessment favouriteAssessment, Continuation continuation) {
        // handle returns the number of rows removed, which is discarded; deleting a
        // FavouriteAssessment whose rowId matches no row still completes with Unit.
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // database.setTransactionSuccessful() is reached only if the delete did not throw. database.endTransaction()
                    // always runs.
                    deletionAdapter.handle(favouriteAssessment);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * All three arguments are bound before execution. Because SQL's assessmentid = NULL is never
     * true, a null assessmentId matches no row and the call yields null.
     */
    @Override
    public Object getBySchoolUserAndAssessment(int schoolId, int userId, String assessmentId, Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM db_favourite_assessment WHERE schoolid = ? AND userid = ? AND assessmentid = ?",
                3);
        query.bindLong(1, schoolId);
        query.bindLong(2, userId);
        if (assessmentId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, assessmentId);
        }
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            @Override
            public FavouriteAssessment call() {
                FavouriteAssessment favouriteAssessment = null;
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int assessmentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assessmentid");
                    // Only the first row is read: if several rows share the same school, user and
                    // assessment id, the rest are ignored, and with no rows favouriteAssessment
                    // stays null.
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(idIndex);
                        int school = cursor.getInt(schoolIdIndex);
                        int user = cursor.getInt(userIdIndex);
                        String assessment = cursor.isNull(assessmentIdIndex) ? null : cursor.getString(assessmentIdIndex);
                        favouriteAssessment = new FavouriteAssessment(id, school, user, assessment);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return favouriteAssessment;
            }
        }, continuation);
    }

    @Override
    public Object getBySchoolAndUser(int schoolId, int userId, Continuation continuation) {
        // Returns every row for the school and user pair regardless of assessment id, as a list
        // that is empty, not null, when none match.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM db_favourite_assessment WHERE schoolid = ? AND userid = ?", 2);
        query.bindLong(1, schoolId);
        query.bindLong(2, userId);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            @Override
            public List call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                List assessments;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int assessmentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assessmentid");
                    assessments = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        int school = cursor.getInt(schoolIdIndex);
                        int user = cursor.getInt(userIdIndex);
                        String assessmentId = cursor.isNull(assessmentIdIndex) ? null : cursor.getString(assessmentIdIndex);
                        assessments.add(new FavouriteAssessment(id, school, user, assessmentId));
                    }
                } finally {
                    // Closing the cursor and calling query.release() happen even when a row fails to
                    // read.
                    cursor.close();
                    query.release();
                }
                return assessments;
            }
        }, continuation);
    }
}
