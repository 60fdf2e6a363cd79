/*
 * Data access for the db_faults table, implementing PendingItemDao with suspending methods that
 * finish through a Kotlin continuation. The constructor builds one insertion adapter, two
 * deletion-or-update adapters and one shared delete-all statement, all over the same database.
 * Each write method runs one of these on Room's coroutine executor inside a begin,
 * mark-successful, end transaction, so a thrown error leaves the transaction unmarked. The read
 * method binds a school id and a user id to a pooled query, maps every cursor row to a Fault, and
 * returns the pooled query in finally. Inserts, updates and single deletes all find their row by
 * the id column.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model2.Fault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FaultDao implements PendingItemDao {
    private final RoomDatabase database;
    /**
     * Binds only the row id, so the other fields of the Fault passed in play no part in which row
     * is removed.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Compiled once per DAO and reused; every acquire() must be matched by a release() so the next
     * caller can take the statement.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public FaultDao(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so a Fault whose rowId is 0 is not
                // stored with a literal 0 key. OR ABORT makes a constraint conflict throw instead
                // of replacing the existing row.
                return "INSERT OR ABORT INTO `db_faults` (`id`,`school_id`,`user_id`,`email`,`fault_description`,`upload_attempts`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (Fault) entity);
            }

            public void bind(SupportSQLiteStatement statement, Fault fault) {
                // This is the value that nullif checks: rowId 0 is written as NULL and rowId 7 is
                // written as 7.
                statement.bindLong(1, fault.getRowId());
                statement.bindLong(2, fault.getSchoolId());
                statement.bindLong(3, fault.getUserId());
                // Nullable text columns go through bindNull, so bindString only ever receives a
                // non-null value.
                if (fault.getEmail() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, fault.getEmail());
                }
                if (fault.getFaultDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, fault.getFaultDescription());
                }
                statement.bindLong(6, fault.getUploadAttempts());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_faults` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (Fault) entity);
            }

            public void bind(SupportSQLiteStatement statement, Fault fault) {
                statement.bindLong(1, fault.getRowId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The id is bound twice: once in the SET list and once in WHERE, which picks the
                // row.
                return "UPDATE OR ABORT `db_faults` SET `id` = ?,`school_id` = ?,`user_id` = ?,`email` = ?,`fault_description` = ?,`upload_attempts` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (Fault) entity);
            }

            public void bind(SupportSQLiteStatement statement, Fault fault) {
                statement.bindLong(1, fault.getRowId());
                statement.bindLong(2, fault.getSchoolId());
                statement.bindLong(3, fault.getUserId());
                if (fault.getEmail() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, fault.getEmail());
                }
                if (fault.getFaultDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, fault.getFaultDescription());
                }
                statement.bindLong(6, fault.getUploadAttempts());
                // Position 7 fills WHERE `id` = ?. For example, a Fault with rowId 12 rewrites row
                // 12 and sets its id to 12 again. If no row has that id, nothing changes and
                // nothing is thrown.
                statement.bindLong(7, fault.getRowId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so executing this removes every row in db_faults.
                return "DELETE FROM db_faults";
            }
        };
    }

    @Override
    public Object deleteItem(final Fault fault, kotlin.coroutines.Continuation continuation) {
        // The true flag asks Room to run the callable on its transaction executor, and the body
        // also opens its own explicit transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                FaultDao.this.database.beginTransaction();
                try {
                    // A Fault whose id matches no row deletes nothing and raises no error.
                    FaultDao.this.deleteAdapter.handle(fault);
                    FaultDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    FaultDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllItems(kotlin.coroutines.Continuation continuation) {
        // Empties db_faults through the shared delete-all statement and completes with Unit.
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // The statement is taken before beginTransaction() and handed to release() after endTransaction(), so it is paired
                // even when executeUpdateDelete() throws.
                SupportSQLiteStatement statement = FaultDao.this.deleteAllStatement.acquire();
                FaultDao.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    FaultDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    FaultDao.this.database.endTransaction();
                    FaultDao.this.deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getItemsBySchoolAndUser(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        // Taken from Room's pool with room for two arguments, which match the two placeholders
        // bound just below.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM db_faults WHERE school_id = ? AND user_id = ?", 2);
        query.bindLong(1, schoolId);
        query.bindLong(2, userId);
        // The signal lets the running query stop if the calling coroutine is cancelled. The false
        // flag means this read runs outside a transaction.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<Fault>>() {
            @Override
            public List<Fault> call() {
                Cursor cursor = DBUtil.query(FaultDao.this.database, query, false, null);
                try {
                    // Throws if the result set lacks the column, so a schema mismatch fails here
                    // and not later inside the Fault constructor.
                    int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexSchoolId = CursorUtil.getColumnIndexOrThrow(cursor, "school_id");
                    int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                    int indexEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int indexFaultDescription = CursorUtil.getColumnIndexOrThrow(cursor, "fault_description");
                    int indexUploadAttempts = CursorUtil.getColumnIndexOrThrow(cursor, "upload_attempts");
                    // The list is sized from the row count; a pair with no matching rows returns
                    // an empty list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Email and description keep SQL NULL as Java null, while the id and count
                        // columns are read with getInt.
                        arrayList.add(new Fault(cursor.getInt(indexId), cursor.getInt(indexSchoolId), cursor.getInt(indexUserId), cursor.isNull(indexEmail) ? null : cursor.getString(indexEmail), cursor.isNull(indexFaultDescription) ? null : cursor.getString(indexFaultDescription), cursor.getInt(indexUploadAttempts)));
                    }
                    return arrayList;
                } finally {
                    // Both the cursor and the pooled query are freed in finally, so a mapping
                    // error still returns the query to the pool.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertItem(final Fault fault, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                FaultDao.this.database.beginTransaction();
                try {
                    // setTransactionSuccessful() runs only after a normal insert; endTransaction() in finally runs on every path.
                    FaultDao.this.insertAdapter.insert(fault);
                    FaultDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    FaultDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateItem(final Fault fault, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                FaultDao.this.database.beginTransaction();
                try {
                    // Matches the row by the Fault's id and overwrites all six columns with the
                    // Fault's current values.
                    FaultDao.this.updateAdapter.handle(fault);
                    FaultDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    FaultDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * No type converters are needed, because every column binds as a long or a string.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
