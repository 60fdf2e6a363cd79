/*
 * Maps AssessmentStyle objects to and from rows of db_assessment_styles for Room. Writes
 * (saveEntry, deleteEntry) hand the entity to an adapter that is built once in the constructor and
 * run inside CoroutinesRoom.execute with a transaction. Reads (fetchIds, fetchRange) acquire a
 * pooled RoomSQLiteQuery, bind its arguments, and turn cursor rows into AssessmentStyle objects.
 * The cursor and the query are released in finally. Every query and write goes through the one
 * RoomDatabase given to the constructor. transactionalDefault2 wraps the interface's default body
 * in RoomDatabaseKt.withTransaction.
 */
package app.dao;

import android.database.Cursor;

import app.model2.AssessmentStyle;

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

public final class AssessmentStyleDaoImpl implements ItemSync {
    /**
     * The database that every adapter, query and transaction in this class runs against; the
     * constructor's adapters are bound to the same instance.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAssessmentStyle;
    private final EntityInsertionAdapter __insertionAdapterOfAssessmentStyle;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfAssessmentStyle;

    public AssessmentStyleDaoImpl(RoomDatabase db) {
        this.__db = db;
        // Built once and reused for each insert. createQuery supplies the SQL, and bind fills its
        // four placeholders in column order: id, schoolid, userid, etag.
        this.__insertionAdapterOfAssessmentStyle = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a row id of 0 into NULL, so an entity with id 0 passes NULL
                // for id, while an id of 7 is written as 7. OR ABORT makes a constraint conflict
                // fail the statement with an error.
                return "INSERT OR ABORT INTO `db_assessment_styles` (`id`,`schoolid`,`userid`,`etag`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Routes the untyped adapter call to the typed overload below; an argument that is
                // not an AssessmentStyle throws ClassCastException here.
                bind(statement, (AssessmentStyle) entity);
            }

            public void bind(SupportSQLiteStatement statement, AssessmentStyle assessmentStyle) {
                statement.bindLong(1, (long) assessmentStyle.getRowId());
                statement.bindLong(2, (long) assessmentStyle.getSchoolId());
                statement.bindLong(3, (long) assessmentStyle.getUserId());
                // A null etag must go through bindNull so the column holds SQL NULL; fetchIds and
                // fetchRange read it back as null through their isNull check.
                if (assessmentStyle.getEtag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, assessmentStyle.getEtag());
                }
            }
        };
        this.__deletionAdapterOfAssessmentStyle = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_assessment_styles` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (AssessmentStyle) entity);
            }

            public void bind(SupportSQLiteStatement statement, AssessmentStyle assessmentStyle) {
                // Only the row id is bound, so the delete matches by id alone; an id with no row
                // deletes nothing and raises no error.
                statement.bindLong(1, (long) assessmentStyle.getRowId());
            }
        };
        this.__updateAdapterOfAssessmentStyle = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `db_assessment_styles` SET `id` = ?,`schoolid` = ?,`userid` = ?,`etag` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (AssessmentStyle) entity);
            }

            public void bind(SupportSQLiteStatement statement, AssessmentStyle assessmentStyle) {
                statement.bindLong(1, (long) assessmentStyle.getRowId());
                statement.bindLong(2, (long) assessmentStyle.getSchoolId());
                statement.bindLong(3, (long) assessmentStyle.getUserId());
                if (assessmentStyle.getEtag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, assessmentStyle.getEtag());
                }
                // The fifth placeholder is the WHERE id. It is bound to the same row id as
                // position 1, so the row is found by its id and keeps it.
                statement.bindLong(5, (long) assessmentStyle.getRowId());
            }
        };
    }

    /**
     * Returns an empty list because every column here is bound and read as an int or String
     * directly, with no type converter in between.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Its only caller is the withTransaction lambda in transactionalDefault2. It passes this DAO
     * as the receiver, so any interface method the default body calls lands on this class.
     */
    private Object runSyncEntries(kotlin.coroutines.Continuation continuation) {
        return ItemSync.DefaultImpls.transactionalDefault2(this, continuation);
    }

    @Override // app.dao.ItemSync
    public Object deleteEntry(final AssessmentStyle assessmentStyle, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                // setTransactionSuccessful() runs only when the adapter call returns normally. endTransaction() sits in finally and
                // runs on every path, so a thrown error skips setTransactionSuccessful() but still reaches endTransaction().
                AssessmentStyleDaoImpl.this.__db.beginTransaction();
                try {
                    AssessmentStyleDaoImpl.this.__deletionAdapterOfAssessmentStyle.handle(assessmentStyle);
                    AssessmentStyleDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AssessmentStyleDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.dao.ItemSync
    public Object fetchIds(kotlin.coroutines.Continuation continuation) {
        // Reads every column of every row, not only ids. The query is pooled and has no arguments,
        // and release() in the callable's finally hands it back after the cursor closes.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_assessment_styles", 0);
        // false means no transaction is opened for the read. The cancellation signal lets Room
        // abandon the query if the calling coroutine is cancelled.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<AssessmentStyle>>() {
            @Override // java.util.concurrent.Callable
            public List<AssessmentStyle> call() {
                Cursor cursor = DBUtil.query(AssessmentStyleDaoImpl.this.__db, statement, false, null);
                try {
                    // Column positions are looked up by name once, before the loop; a missing
                    // column throws here instead of reading the wrong field.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int etagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "etag");
                    // cursor.getCount() sizes the list up front. An empty table gives an empty
                    // list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new AssessmentStyle(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(etagIndex) ? null : cursor.getString(etagIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // app.dao.ItemSync
    public Object fetchRange(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        // Both arguments are bound before the callable runs, in the SQL's placeholder order:
        // schoolId first, userId second.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_assessment_styles WHERE schoolid = ? AND userid = ?", 2);
        statement.bindLong(1, (long) schoolId);
        statement.bindLong(2, (long) userId);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<AssessmentStyle>() {
            @Override // java.util.concurrent.Callable
            public AssessmentStyle call() {
                Cursor cursor = DBUtil.query(AssessmentStyleDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int etagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "etag");
                    AssessmentStyle assessmentStyle = null;
                    // Only the first matching row is read; with no match the result is null. The
                    // SQL has no ORDER BY, so when several rows share the pair, the query does not
                    // fix which one comes first.
                    if (cursor.moveToFirst()) {
                        assessmentStyle = new AssessmentStyle(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(etagIndex) ? null : cursor.getString(etagIndex));
                    }
                    return assessmentStyle;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // app.dao.ItemSync
    public Object saveEntry(final AssessmentStyle assessmentStyle, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                AssessmentStyleDaoImpl.this.__db.beginTransaction();
                try {
                    // If OR ABORT rejects the row, the exception skips setTransactionSuccessful,
                    // and endTransaction then rolls the insert back.
                    AssessmentStyleDaoImpl.this.__insertionAdapterOfAssessmentStyle.insert(assessmentStyle);
                    AssessmentStyleDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AssessmentStyleDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override // app.dao.ItemSync
    public Object transactionalDefault2(kotlin.coroutines.Continuation continuation) {
        // The lambda calls runSyncEntries, which reaches the interface default directly rather
        // than this override. That keeps the default body running once inside the transaction
        // instead of re-entering this method.
        return RoomDatabaseKt.withTransaction(this.__db, transactionContinuation -> runSyncEntries((kotlin.coroutines.Continuation) transactionContinuation), continuation);
    }
}
