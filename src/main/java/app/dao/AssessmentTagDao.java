/*
 * Stores and reads AssessmentTag rows in the db_assessment_tags table to fulfil the CollectionSync
 * contract: insert, update and delete by row id, list every row, and look up one row by school id
 * and user id. The constructor builds three statement adapters on the shared RoomDatabase. Each
 * write method runs one adapter inside an explicit begin, mark-successful, end transaction on
 * Room's coroutine executor. Each read acquires a pooled query, maps cursor columns by name into
 * new AssessmentTag objects and releases the query in a finally block. The insert and update
 * adapters bind the same five columns in the order their SQL lists them, so a column change must
 * touch both query strings and both bind methods.
 */
package app.dao;

import android.database.Cursor;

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

import app.model2.AssessmentTag;

public final class AssessmentTagDao implements CollectionSync {
    /**
     * Shared handle that every adapter and query here is built on; its transaction calls bracket
     * each write so that a failed statement is rolled back.
     */
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public AssessmentTagDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif turns a bound row id of 0 into NULL, so a new entity with id 0 gets a key
                // chosen by the database; any other id is inserted as given, and under OR ABORT a
                // constraint clash aborts the statement and throws.
                return "INSERT OR ABORT INTO `db_assessment_tags` (`id`,`schoolid`,`userid`,`etag`,`flags_etag`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindValues(statement, (AssessmentTag) entity);
            }

            public void bindValues(SupportSQLiteStatement statement, AssessmentTag entity) {
                // Indexes are 1-based and follow the column list of the query above; index 1 is
                // the value that nullif inspects.
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                // Null tags are bound explicitly as SQL NULL, because bindString does not accept a
                // null value.
                if (entity.getEtag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEtag());
                }
                if (entity.getFlagsEtag() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFlagsEtag());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Only the row id is used, so the other fields of the passed entity are ignored;
                // an id with no row deletes nothing and raises no error.
                return "DELETE FROM `db_assessment_tags` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindId(statement, (AssessmentTag) entity);
            }

            public void bindId(SupportSQLiteStatement statement, AssessmentTag entity) {
                statement.bindLong(1, entity.getRowId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The id is rewritten to the same value it is matched on, so the key stays
                // unchanged while the other four columns are replaced.
                return "UPDATE OR ABORT `db_assessment_tags` SET `id` = ?,`schoolid` = ?,`userid` = ?,`etag` = ?,`flags_etag` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindUpdateValues(statement, (AssessmentTag) entity);
            }

            public void bindUpdateValues(SupportSQLiteStatement statement, AssessmentTag entity) {
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                if (entity.getEtag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEtag());
                }
                if (entity.getFlagsEtag() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFlagsEtag());
                }
                // Index 6 fills the WHERE clause with the same row id as index 1; an entity whose
                // id has no row updates nothing.
                statement.bindLong(6, entity.getRowId());
            }
        };
    }

    /**
     * Empty because every column maps directly to an int or a String, so no type converters are
     * involved.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    private Object defaultFetchIds(kotlin.coroutines.Continuation continuation) {
        return CollectionSync.DefaultImpls.fetchIds(this, continuation);
    }

    @Override
    public Object deleteCollection(AssessmentTag assessmentTag, kotlin.coroutines.Continuation continuation) {
        // The true argument tells Room this block runs in a transaction; the returned Object is
        // either Unit or the coroutine suspension marker while the work runs off the caller's
        // thread.
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                AssessmentTagDao.this.database.beginTransaction();
                try {
                    // If handle throws, setTransactionSuccessful is skipped and endTransaction in
                    // the finally block rolls the delete back before the exception reaches the
                    // caller.
                    AssessmentTagDao.this.deleteAdapter.handle(assessmentTag);
                    AssessmentTagDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AssessmentTagDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchCollections(kotlin.coroutines.Continuation continuation) {
        // Pooled query with zero arguments; it must be released after use, which the finally block
        // below does.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_assessment_tags", 0);
        // false marks this as a read that needs no transaction, and the cancellation signal lets
        // cancelling the calling coroutine stop the query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<AssessmentTag>>() {
            @Override
            public List<AssessmentTag> call() {
                String str;
                Cursor cursor = DBUtil.query(AssessmentTagDao.this.database, statement, false, null);
                try {
                    // Columns are found by name, so the order in which SELECT * returns them does
                    // not matter; a missing column throws IllegalArgumentException.
                    int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(cursor, "etag");
                    int cursorIndexOfFlagsEtag = CursorUtil.getColumnIndexOrThrow(cursor, "flags_etag");
                    // Presized to the row count; an empty table gives an empty list, not null.
                    List<AssessmentTag> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int _tmpId = cursor.getInt(cursorIndexOfId);
                        int _tmpSchoolid = cursor.getInt(cursorIndexOfSchoolid);
                        int _tmpUserid = cursor.getInt(cursorIndexOfUserid);
                        if (cursor.isNull(cursorIndexOfEtag)) {
                            str = null;
                        } else {
                            str = cursor.getString(cursorIndexOfEtag);
                        }
                        // Example: a row with id 7, schoolid 3, userid 42, etag NULL and
                        // flags_etag "b1" becomes AssessmentTag(7, 3, 42, null, "b1").
                        result.add(new AssessmentTag(_tmpId, _tmpSchoolid, _tmpUserid, str, cursor.isNull(cursorIndexOfFlagsEtag) ? null : cursor.getString(cursorIndexOfFlagsEtag)));
                    }
                    return result;
                } finally {
                    // Closing and releasing run even when mapping throws, which returns the query
                    // to Room's pool for reuse.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object saveCollection(AssessmentTag assessmentTag, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                AssessmentTagDao.this.database.beginTransaction();
                try {
                    // Insert follows the nullif rule of the insert query; a constraint clash
                    // throws here, and the whole transaction is rolled back.
                    AssessmentTagDao.this.insertAdapter.insert(assessmentTag);
                    AssessmentTagDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AssessmentTagDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object fetchIds(kotlin.coroutines.Continuation continuation) {
        // withTransaction hands the lambda its own continuation, and the default body's result
        // becomes this call's result once the transaction commits.
        return RoomDatabaseKt.withTransaction(this.database, innerContinuation -> defaultFetchIds((kotlin.coroutines.Continuation) innerContinuation), continuation);
    }

    @Override
    public Object fetchRange(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        // Both arguments are bound here, on the calling thread, before the block is queued on
        // Room's executor.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_assessment_tags WHERE schoolid = ? AND userid = ?", 2);
        statement.bindLong(1, schoolId);
        statement.bindLong(2, userId);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<AssessmentTag>() {
            @Override
            public AssessmentTag call() {
                String str;
                AssessmentTag result = null;
                Cursor cursor = DBUtil.query(AssessmentTagDao.this.database, statement, false, null);
                try {
                    int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(cursor, "etag");
                    int cursorIndexOfFlagsEtag = CursorUtil.getColumnIndexOrThrow(cursor, "flags_etag");
                    // Only the first matching row is mapped; there is no ORDER BY, so which of
                    // several matches comes first is left to SQLite, and no match returns null.
                    if (cursor.moveToFirst()) {
                        int _tmpId = cursor.getInt(cursorIndexOfId);
                        int _tmpSchoolid = cursor.getInt(cursorIndexOfSchoolid);
                        int _tmpUserid = cursor.getInt(cursorIndexOfUserid);
                        if (cursor.isNull(cursorIndexOfEtag)) {
                            str = null;
                        } else {
                            str = cursor.getString(cursorIndexOfEtag);
                        }
                        result = new AssessmentTag(_tmpId, _tmpSchoolid, _tmpUserid, str, cursor.isNull(cursorIndexOfFlagsEtag) ? null : cursor.getString(cursorIndexOfFlagsEtag));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateCollection(AssessmentTag assessmentTag, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                AssessmentTagDao.this.database.beginTransaction();
                try {
                    // Replaces the row that shares this entity's id; the affected-row count that
                    // handle returns is discarded, so zero affected rows is not reported to the
                    // caller.
                    AssessmentTagDao.this.updateAdapter.handle(assessmentTag);
                    AssessmentTagDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AssessmentTagDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
