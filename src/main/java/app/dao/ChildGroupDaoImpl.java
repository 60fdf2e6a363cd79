/*
 * Reads and writes rows of the db_child_groups table as UserRecord objects through Room,
 * implementing the RecordSync suspend interface. The constructor builds four helpers once: an
 * insert adapter, a delete-by-id adapter, an update-by-id adapter, and a shared statement that
 * deletes the lowest groupid of one school and user. Most suspend methods wrap their work in a
 * Callable run by CoroutinesRoom.execute, and the writes sit inside an explicit begin,
 * setTransactionSuccessful, end sequence so that a thrown exception rolls the change back. The
 * query methods acquire a RoomSQLiteQuery, map cursor rows onto UserRecord, and close the cursor
 * and release the query in finally.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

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

import app.model2.UserRecord;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Column mapping used both when binding and when reading: id to rowId, schoolid to schoolId,
 * userid to userId, groupid to count, group_name to label, and child_list_object to note.
 */
public final class ChildGroupDaoImpl implements RecordSync {
    private final RoomDatabase database;
    /**
     * Insert helper used by deleteRecord. With INSERT OR ABORT, a constraint conflict throws
     * instead of replacing or skipping the row.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Delete-by-id helper used by updateRecord; it binds only the record's row id.
     */
    private final EntityDeletionOrUpdateAdapter courseResultAdapter;
    /**
     * Update-by-id helper used by saveRecord; it rewrites all six columns of the row whose id
     * equals the record's row id.
     */
    private final EntityDeletionOrUpdateAdapter studentSearchResult;
    /**
     * Shared statement used by fetchPage. It is acquired and released around each use so that the
     * compiled statement can be reused.
     */
    private final SharedSQLiteStatement minGroupIdStatement;

    /**
     * Builds every helper once per DAO instance, all bound to the same database. The SQL text is
     * fixed, and only the bound values change from call to call.
     */
    public ChildGroupDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL instead of a row id of 0, so a record whose row id is
                // still 0 is inserted without an explicit id value.
                return "INSERT OR ABORT INTO `db_child_groups` (`id`,`schoolid`,`userid`,`groupid`,`group_name`,`child_list_object`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                // Room calls this untyped bind. Because of the cast, any value other than a
                // UserRecord throws ClassCastException.
                bind(statement, (UserRecord) value);
            }

            // Binds the six placeholders in column order. A null label or note is bound with
            // bindNull rather than passed to bindString.
            public void bind(SupportSQLiteStatement statement, UserRecord r) {
                statement.bindLong(1, r.getRowId());
                statement.bindLong(2, r.getSchoolId());
                statement.bindLong(3, r.getUserId());
                // The groupid column is written from the record's count.
                statement.bindLong(4, r.getCount());
                if (r.getLabel() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, r.getLabel());
                }
                if (r.getNote() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, r.getNote());
                }
            }
        };
        this.courseResultAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_child_groups` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (UserRecord) value);
            }

            public void bind(SupportSQLiteStatement statement, UserRecord r) {
                // Only the row id takes part in the delete; the other fields of the record are
                // ignored.
                statement.bindLong(1, r.getRowId());
            }
        };
        this.studentSearchResult = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The id is both set and matched, using the same value in positions 1 and 7, so
                // the row keeps its key and only the other columns change.
                return "UPDATE OR ABORT `db_child_groups` SET `id` = ?,`schoolid` = ?,`userid` = ?,`groupid` = ?,`group_name` = ?,`child_list_object` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (UserRecord) value);
            }

            public void bind(SupportSQLiteStatement statement, UserRecord r) {
                statement.bindLong(1, r.getRowId());
                statement.bindLong(2, r.getSchoolId());
                statement.bindLong(3, r.getUserId());
                statement.bindLong(4, r.getCount());
                if (r.getLabel() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, r.getLabel());
                }
                if (r.getNote() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, r.getNote());
                }
                // Position 7 is the WHERE id. A record whose row id matches no row updates nothing
                // and raises no error.
                statement.bindLong(7, r.getRowId());
            }
        };
        this.minGroupIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The subquery and the outer WHERE both filter on the same school and user, so
                // rows of another school or user that share that groupid are kept. Example: school
                // 3, user 7 with groupids 4, 4 and 9 deletes both rows with groupid 4. When no
                // rows match, MIN yields NULL, groupid = NULL is never true, and nothing is
                // deleted.
                return "DELETE FROM db_child_groups WHERE groupid = (SELECT MIN(groupid) FROM db_child_groups WHERE schoolid = ? AND userid = ?) AND schoolid = ? AND userid = ?";
            }
        };
    }

    /**
     * The columns map only to ints and strings, so the list of converters is empty.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object fetchAll(Continuation continuation) {
        // Runs the interface's default fetchAll inside one Room transaction, which commits when
        // the block returns and rolls back if it throws.
        return RoomDatabaseKt.withTransaction(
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
        return RecordSync.DefaultImpls.fetchAll(this, k);
    }

    @Override
    public Object fetchIds(Continuation continuation) {
        // Reads every row of the table with no filter or ordering, so there are zero bind
        // arguments.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM db_child_groups", 0);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read runs without a transaction.
        return CoroutinesRoom.execute(
                database,
                false,
                cancellationSignal,
                new Callable<List<UserRecord>>() {
                    @Override
                    public List<UserRecord> call() {
                        Cursor cursor = DBUtil.query(database, sql, false, null);
                        try {
                            // Column indexes are looked up by name once per query.
                            // getColumnIndexOrThrow throws if a column is missing, and the finally
                            // block still frees the cursor and the query.
                            int idx_id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                            int idx_schoolid = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                            int idx_userid = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                            int idx_groupid = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
                            int idx_group_name = CursorUtil.getColumnIndexOrThrow(cursor, "group_name");
                            int idx_child_list_object = CursorUtil.getColumnIndexOrThrow(cursor, "child_list_object");
                            // The list is presized to the row count. An empty table yields an
                            // empty list, never null.
                            List<UserRecord> out = new ArrayList<>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                UserRecord record = new UserRecord();
                                record.setRowId(cursor.getInt(idx_id));
                                record.setSchoolId(cursor.getInt(idx_schoolid));
                                record.setUserId(cursor.getInt(idx_userid));
                                // The groupid column is stored into count.
                                record.setCount(cursor.getInt(idx_groupid));
                                record.setLabel(cursor.isNull(idx_group_name) ? null : cursor.getString(idx_group_name));
                                record.setNote(cursor.isNull(idx_child_list_object) ? null : cursor.getString(idx_child_list_object));
                                out.add(record);
                            }
                            return out;
                        } finally {
                            // Closing the cursor and then releasing the query returns the pooled
                            // RoomSQLiteQuery, so the query must not be used after this point.
                            cursor.close();
                            sql.release();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object fetchCount(Continuation continuation) {
        // Returns the largest groupid across every school and user.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT MAX(groupid) FROM db_child_groups", 0);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(
                database,
                false,
                cancellationSignal,
                new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        Cursor cursor = DBUtil.query(database, sql, false, null);
                        try {
                            // An aggregate query returns one row even on an empty table, where MAX
                            // is NULL. The 0 branch therefore covers only an empty cursor.
                            if (cursor.moveToFirst()) {
                                return cursor.getInt(0);
                            } else {
                                return 0;
                            }
                        } finally {
                            cursor.close();
                            sql.release();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object saveRecord(UserRecord record, Continuation continuation) {
        // true asks Room to run this write with its transaction handling.
        return CoroutinesRoom.execute(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // If handle throws, endTransaction runs without setTransactionSuccessful,
                        // and the update is rolled back.
                        database.beginTransaction();
                        try {
                            // Runs the UPDATE-by-id adapter. The count of changed rows it returns
                            // is discarded.
                            studentSearchResult.handle(record);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object updateRecord(UserRecord record, Continuation continuation) {
        return CoroutinesRoom.execute(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.beginTransaction();
                        try {
                            // Runs the DELETE-by-id adapter on the record's row id. A missing row
                            // is a no-op.
                            courseResultAdapter.handle(record);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object fetchByKey(int schoolId, int userId, String key, Continuation continuation) {
        // Returns the groupid of the first row whose school, user and child_list_object all match,
        // or 0 when none does.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT groupid FROM db_child_groups WHERE schoolid = ? AND userid = ? AND child_list_object = ?", 3);
        sql.bindLong(1, schoolId);
        sql.bindLong(2, userId);
        // A null key is bound as NULL. Since child_list_object = NULL is never true in SQL, the
        // result is then 0.
        if (key == null) {
            sql.bindNull(3);
        } else {
            sql.bindString(3, key);
        }
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(
                database,
                false,
                cancellationSignal,
                new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        Cursor cursor = DBUtil.query(database, sql, false, null);
                        try {
                            if (cursor.moveToFirst()) {
                                return cursor.getInt(0);
                            } else {
                                return 0;
                            }
                        } finally {
                            cursor.close();
                            sql.release();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object fetchRange(int schoolId, int userId, Continuation continuation) {
        // Returns all rows of one school and user, in no defined order, or an empty list if there
        // are none.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM db_child_groups WHERE schoolid = ? AND userid = ?", 2);
        sql.bindLong(1, schoolId);
        sql.bindLong(2, userId);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(
                database,
                false,
                cancellationSignal,
                new Callable<List<UserRecord>>() {
                    @Override
                    public List<UserRecord> call() {
                        Cursor cursor = DBUtil.query(database, sql, false, null);
                        try {
                            int idx_id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                            int idx_schoolid = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                            int idx_userid = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                            int idx_groupid = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
                            int idx_group_name = CursorUtil.getColumnIndexOrThrow(cursor, "group_name");
                            int idx_child_list_object = CursorUtil.getColumnIndexOrThrow(cursor, "child_list_object");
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
                            sql.release();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object fetchWindow(int schoolId, int userId, int id, Continuation continuation) {
        // Looks up one school, user and groupid. Only the first row is mapped, so if several rows
        // share the groupid the rest are dropped; null is returned when none match.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM db_child_groups WHERE schoolid = ? AND userid = ? AND groupid = ?", 3);
        sql.bindLong(1, schoolId);
        sql.bindLong(2, userId);
        sql.bindLong(3, id);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(
                database,
                false,
                cancellationSignal,
                new Callable<UserRecord>() {
                    @Override
                    public UserRecord call() {
                        UserRecord record = null;
                        Cursor cursor = DBUtil.query(database, sql, false, null);
                        try {
                            int idx_id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                            int idx_schoolid = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                            int idx_userid = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                            int idx_groupid = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
                            int idx_group_name = CursorUtil.getColumnIndexOrThrow(cursor, "group_name");
                            int idx_child_list_object = CursorUtil.getColumnIndexOrThrow(cursor, "child_list_object");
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
                            sql.release();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object fetchPage(int schoolId, int userId, Continuation continuation) {
        return CoroutinesRoom.execute(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // Removes the group with the lowest groupid for this school and user
                        SupportSQLiteStatement stmt = minGroupIdStatement.acquire();
                        // The statement has four placeholders. Positions 1 and 2 feed the MIN
                        // subquery and positions 3 and 4 feed the outer filter, so the same pair
                        // is bound twice.
                        stmt.bindLong(1, schoolId);
                        stmt.bindLong(2, userId);
                        stmt.bindLong(3, schoolId);
                        stmt.bindLong(4, userId);
                        // The statement is acquired before the transaction and released after
                        // endTransaction in finally, so it returns to the shared statement even if
                        // the delete throws.
                        database.beginTransaction();
                        try {
                            stmt.executeUpdateDelete();
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                            minGroupIdStatement.release(stmt);
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object deleteRecord(UserRecord record, Continuation continuation) {
        return CoroutinesRoom.execute(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.beginTransaction();
                        try {
                            // Inserts the record through the INSERT OR ABORT adapter. A constraint
                            // conflict throws, and the transaction rolls back.
                            insertAdapter.insert(record);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                },
                continuation
        );
    }
}
