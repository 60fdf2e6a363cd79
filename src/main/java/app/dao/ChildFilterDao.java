/*
 * Stores and reads ChildFilter rows in db_child_filters for the EntrySync contract: insert, update
 * and delete by row id, bulk delete by school and user, list every row, and look up one row for a
 * school and user pair. The constructor builds three entity adapters and one reusable shared
 * statement on the RoomDatabase. Each write runs inside an explicit transaction on Room's
 * coroutine executor, so a throwing statement leaves the table unchanged. Reads acquire a pooled
 * query, map the four columns by name into new ChildFilter objects, and close the cursor and
 * release the query in a finally block.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.model2.ChildFilter;

public final class ChildFilterDao implements EntrySync {
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Prepared once, handed out by acquire and taken back by release; deleteBySchoolAndUser must
     * pair the two so the next call can reuse the statement.
     */
    private final SharedSQLiteStatement deleteByUserStatement;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public ChildFilterDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif turns a row id of 0 into NULL so the database picks the key for a new
                // filter; a non-zero id is kept, and under OR ABORT a constraint clash throws.
                return "INSERT OR ABORT INTO `db_child_filters` (`id`,`schoolid`,`userid`,`filter_object`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindValues(statement, (ChildFilter) entity);
            }

            public void bindValues(SupportSQLiteStatement statement, ChildFilter entity) {
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                // filter_object is nullable text; a null value is bound as SQL NULL because
                // bindString does not accept null.
                if (entity.getFilterObject() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFilterObject());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Matches on row id only, so the other fields of the entity play no part; an
                // unknown id deletes nothing.
                return "DELETE FROM `db_child_filters` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindId(statement, (ChildFilter) entity);
            }

            public void bindId(SupportSQLiteStatement statement, ChildFilter entity) {
                statement.bindLong(1, entity.getRowId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // id is set to the same value that the WHERE clause matches, so the key never
                // changes; only schoolid, userid and filter_object take new values.
                return "UPDATE OR ABORT `db_child_filters` SET `id` = ?,`schoolid` = ?,`userid` = ?,`filter_object` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindUpdateValues(statement, (ChildFilter) entity);
            }

            public void bindUpdateValues(SupportSQLiteStatement statement, ChildFilter entity) {
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                if (entity.getFilterObject() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFilterObject());
                }
                // Index 5 is the WHERE argument and repeats the row id bound at index 1.
                statement.bindLong(5, entity.getRowId());
            }
        };
        this.deleteByUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Unlike deleteAdapter, this removes every row whose school id and user id both
                // match, and zero matches is not an error.
                return "DELETE FROM db_child_filters WHERE schoolid = ? AND userid = ?";
            }
        };
    }

    /**
     * No converters are needed, since the columns are plain ints and one string.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    private Object defaultFetchIds(kotlin.coroutines.Continuation continuation) {
        return EntrySync.DefaultImpls.fetchIds(this, continuation);
    }

    @Override
    public Object saveEntry(ChildFilter childFilter, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                ChildFilterDao.this.database.beginTransaction();
                try {
                    // If insert throws, setTransactionSuccessful is skipped and endTransaction
                    // rolls back before the exception propagates.
                    ChildFilterDao.this.insertAdapter.insert(childFilter);
                    ChildFilterDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    ChildFilterDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchAll(kotlin.coroutines.Continuation continuation) {
        // Zero-argument pooled query, released in the finally block below.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_child_filters", 0);
        // Passing false means the read runs without a transaction; the cancellation signal ties
        // the query to the calling coroutine's cancellation.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<ChildFilter>>() {
            @Override
            public List<ChildFilter> call() {
                String str;
                Cursor cursor = DBUtil.query(ChildFilterDao.this.database, statement, false, null);
                try {
                    // Indexes are looked up by name, so column order in SELECT * is irrelevant; a
                    // missing column throws IllegalArgumentException.
                    int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int cursorIndexOfFilterObject = CursorUtil.getColumnIndexOrThrow(cursor, "filter_object");
                    // An empty table yields an empty list rather than null.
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
                        // Example: a row with id 5, schoolid 2, userid 9 and a NULL filter_object
                        // becomes ChildFilter(5, 2, 9, null).
                        result.add(new ChildFilter(_tmpId, _tmpSchoolid, _tmpUserid, str));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object fetchIds(kotlin.coroutines.Continuation continuation) {
        // The lambda receives the transaction's own continuation and forwards it to the default
        // body.
        return RoomDatabaseKt.withTransaction(this.database, innerContinuation -> defaultFetchIds((kotlin.coroutines.Continuation) innerContinuation), continuation);
    }

    @Override
    public Object deleteEntry(ChildFilter childFilter, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                ChildFilterDao.this.database.beginTransaction();
                try {
                    // Removes the row with this entity's id; the affected-row count from handle is
                    // not returned.
                    ChildFilterDao.this.deleteAdapter.handle(childFilter);
                    ChildFilterDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    ChildFilterDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchRange(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_child_filters WHERE schoolid = ? AND userid = ?", 2);
        // Arguments bind on the caller's thread, before the block is queued.
        statement.bindLong(1, schoolId);
        statement.bindLong(2, userId);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<ChildFilter>() {
            @Override
            public ChildFilter call() {
                String str;
                ChildFilter result = null;
                Cursor cursor = DBUtil.query(ChildFilterDao.this.database, statement, false, null);
                try {
                    int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int cursorIndexOfFilterObject = CursorUtil.getColumnIndexOrThrow(cursor, "filter_object");
                    // Only the first matching row becomes the result; without ORDER BY, the choice
                    // among several matches is up to SQLite, and no match gives null.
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
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteBySchoolAndUser(final int schoolId, final int userId, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // The shared statement is acquired and bound before the transaction begins;
                // acquire may hand back the same compiled statement on later calls.
                SupportSQLiteStatement _stmt = ChildFilterDao.this.deleteByUserStatement.acquire();
                _stmt.bindLong(1, schoolId);
                _stmt.bindLong(2, userId);
                ChildFilterDao.this.database.beginTransaction();
                try {
                    // The affected-row count is discarded, so the method returns Unit whether zero
                    // or many rows were deleted.
                    _stmt.executeUpdateDelete();
                    ChildFilterDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    ChildFilterDao.this.database.endTransaction();
                    // Release comes after endTransaction and runs even on failure, so the shared
                    // statement is always handed back for reuse.
                    ChildFilterDao.this.deleteByUserStatement.release(_stmt);
                }
            }
        }, continuation);
    }
}
