/*
 * Room data access for db_users rows held as ApiResponse objects, implementing UserSync. The
 * constructor compiles insert, delete and update adapters that map eight ApiResponse getters to
 * positional parameters, plus two reusable SharedSQLiteStatement deletes. fetchUserRange and
 * fetchUser bind their filters on the calling thread and run the SELECT through
 * CoroutinesRoom.execute with a cancellation signal. They build ApiResponse objects from the
 * cursor, closing it and releasing the query in finally. Writes run through CoroutinesRoom.execute
 * in their own transaction, and fetchUsers runs the UserSync default body inside
 * RoomDatabaseKt.withTransaction.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.weltalia.tapestryandroid.objects.Authentication;
import com.weltalia.tapestryandroid.objects.CurrentUser;

import app.model2.ApiResponse;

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

import kotlin.coroutines.Continuation;

import kotlin.Unit;

/**
 * Data access for db_users. Each write wraps its adapter call between database.beginTransaction() and
 * database.endTransaction().
 */
public final class UserDao implements UserSync {
    /**
     * Every adapter, shared statement and query in this class is bound to this database.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Compiled once and reused through acquire and release; its two placeholders take schoolid,
     * then viewinguserid.
     */
    private final SharedSQLiteStatement deleteBySchoolAndViewerStatement;
    /**
     * Has no placeholders and removes every row of db_users; deleteAllUsers acquires and releases
     * it.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public UserDao(RoomDatabase database) {
        this.database = database;
        // nullif(?, 0) writes an id of 0 as NULL and any other id as given; OR ABORT turns a
        // constraint conflict into an exception thrown from insert().
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `db_users` (`id`,`schoolid`,`userid`,`viewinguserid`,`user_object`,`etag`,`last_unseen_message_at`,`has_unseen_message`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindUser(statement, (ApiResponse) entity);
            }

            // Parameters 1 to 8 follow the INSERT column list; user_object, etag and
            // last_unseen_message_at go through bindNull when null, and getHasUnseenMessage is
            // bound as a long.
            public void bindUser(SupportSQLiteStatement statement, ApiResponse user) {
                statement.bindLong(1, user.getId());
                statement.bindLong(2, user.getSchoolId());
                statement.bindLong(3, user.getUserId());
                statement.bindLong(4, user.getViewingUserId());
                if (user.getUserObject() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, user.getUserObject());
                }
                if (user.getEtag() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, user.getEtag());
                }
                if (user.getLastUnseenMessageAt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, user.getLastUnseenMessageAt());
                }
                statement.bindLong(8, user.getHasUnseenMessage());
            }
        };
        // Only getId is bound, so the row is matched by id alone and the other fields of the
        // ApiResponse play no part.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_users` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindUser(statement, (ApiResponse) entity);
            }

            public void bindUser(SupportSQLiteStatement statement, ApiResponse user) {
                statement.bindLong(1, user.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `db_users` SET `id` = ?,`schoolid` = ?,`userid` = ?,`viewinguserid` = ?,`user_object` = ?,`etag` = ?,`last_unseen_message_at` = ?,`has_unseen_message` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindUser(statement, (ApiResponse) entity);
            }

            // getId is bound at 1 for SET id and again at 9 for WHERE id, so an ApiResponse with
            // id 12 rewrites columns 2 to 8 of row 12 and leaves its id at 12; with no row 12,
            // nothing changes.
            public void bindUser(SupportSQLiteStatement statement, ApiResponse user) {
                statement.bindLong(1, user.getId());
                statement.bindLong(2, user.getSchoolId());
                statement.bindLong(3, user.getUserId());
                statement.bindLong(4, user.getViewingUserId());
                if (user.getUserObject() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, user.getUserObject());
                }
                if (user.getEtag() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, user.getEtag());
                }
                if (user.getLastUnseenMessageAt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, user.getLastUnseenMessageAt());
                }
                statement.bindLong(8, user.getHasUnseenMessage());
                statement.bindLong(9, user.getId());
            }
        };
        this.deleteBySchoolAndViewerStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM db_users WHERE schoolid = ? AND viewinguserid = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM db_users";
            }
        };
    }

    /**
     * Empty: every column is bound and read with plain long, int and string calls, so no type
     * converters are listed.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * An update whose id matches no row changes nothing and still completes; a conflict under OR
     * ABORT throws, the transaction rolls back, and the exception reaches the awaiting coroutine.
     */
    @Override
    public Object updateUser(ApiResponse user, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // database.setTransactionSuccessful() is reached only if the update did not throw. database.endTransaction() runs
                    // either way.
                    updateAdapter.handle(user);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Deleting a user whose id has no row removes nothing and still returns Unit; an exception
     * from handle skips setTransactionSuccessful, so the transaction rolls back.
     */
    @Override
    public Object deleteUser(ApiResponse user, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    deletionAdapter.handle(user);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Filters on schoolid and viewinguserid but not userid, so every row with that school and
     * viewer comes back, whatever its userid; no match gives an empty list.
     */
    @Override
    public Object fetchUserRange(int schoolId, int viewingUserId, Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM db_users WHERE schoolid = ? AND viewinguserid = ?", 2);
        query.bindLong(1, schoolId);
        query.bindLong(2, viewingUserId);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // inTransaction is false, and the cancellation signal lets a cancelled coroutine interrupt
        // the running query.
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            @Override
            public List call() {
                // The cursor opens inside the callable, so the query runs where
                // CoroutinesRoom.execute schedules it rather than on the caller's thread.
                Cursor cursor = DBUtil.query(database, query, false, null);
                List users;
                try {
                    // Indexes are resolved by column name once; a missing column throws from
                    // getColumnIndexOrThrow before any row is read, and the finally block still
                    // closes the cursor.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int viewingUserIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "viewinguserid");
                    int userObjectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_object");
                    int etagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "etag");
                    int lastUnseenMessageAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_unseen_message_at");
                    int hasUnseenMessageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "has_unseen_message");
                    users = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        int school = cursor.getInt(schoolIdIndex);
                        int userId = cursor.getInt(userIdIndex);
                        int viewingUser = cursor.getInt(viewingUserIdIndex);
                        // The three text columns are checked with isNull, so a stored NULL comes
                        // back as Java null rather than through getString.
                        String userObject = cursor.isNull(userObjectIndex) ? null : cursor.getString(userObjectIndex);
                        String etag = cursor.isNull(etagIndex) ? null : cursor.getString(etagIndex);
                        String lastUnseenMessageAt = cursor.isNull(lastUnseenMessageAtIndex) ? null : cursor.getString(lastUnseenMessageAtIndex);
                        // has_unseen_message is read as an int, matching the bindLong used on
                        // write, so a stored 1 comes back as 1.
                        int hasUnseenMessage = cursor.getInt(hasUnseenMessageIndex);
                        // Rows are added in cursor order; the SELECT has no ORDER BY, so that
                        // order is not specified.
                        users.add(new ApiResponse(id, school, userId, viewingUser, userObject, etag, lastUnseenMessageAt, hasUnseenMessage));
                    }
                } finally {
                    // The cursor is closed and query.release() runs even when reading a row throws.
                    cursor.close();
                    query.release();
                }
                return users;
            }
        }, continuation);
    }

    /**
     * Because the block runs inside withTransaction, any DAO calls it makes share one transaction
     * and commit or roll back together.
     */
    @Override
    public Object fetchUsers(Authentication authentication, CurrentUser currentUser, int i, Continuation continuation) {
        // Sync goes through RoomDatabaseKt.withTransaction, and syncUser receives that call's continuation rather than
        // the caller's.
        return RoomDatabaseKt.withTransaction(database, transactionContinuation -> UserSync.DefaultImpls.fetchUsers(this, authentication, currentUser, i, (Continuation) transactionContinuation), continuation);
    }

    /**
     * Inserts through insertionAdapter: an id of 0 makes nullif send NULL for id, and a constraint
     * conflict aborts and throws, leaving the transaction unmarked so nothing is committed.
     */
    @Override
    public Object storeUser(ApiResponse user, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(user);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Removes every row, whatever its school or viewer; on an empty table the delete affects zero
     * rows and still completes with Unit.
     */
    @Override
    public Object deleteAllUsers(Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                // The statement is taken before database.beginTransaction() and handed back with release() after
                // database.endTransaction(), so it is returned even if the delete throws.
                SupportSQLiteStatement statement = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    // The affected-row count returned here is discarded.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Matches school, user and viewing user exactly; the three ints are bound before execute runs
     * the query.
     */
    @Override
    public Object fetchUser(int schoolId, int userId, int viewingUserId, Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM db_users WHERE schoolid = ? AND userid = ? AND viewinguserid = ?", 3);
        query.bindLong(1, schoolId);
        query.bindLong(2, userId);
        query.bindLong(3, viewingUserId);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            @Override
            public ApiResponse call() {
                ApiResponse user = null;
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int viewingUserIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "viewinguserid");
                    int userObjectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_object");
                    int etagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "etag");
                    int lastUnseenMessageAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_unseen_message_at");
                    int hasUnseenMessageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "has_unseen_message");
                    // Only the first row is used, so further matches are ignored; with no match,
                    // user stays null and the call returns null.
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(idIndex);
                        int school = cursor.getInt(schoolIdIndex);
                        int user_id = cursor.getInt(userIdIndex);
                        int viewingUser = cursor.getInt(viewingUserIdIndex);
                        String userObject = cursor.isNull(userObjectIndex) ? null : cursor.getString(userObjectIndex);
                        String etag = cursor.isNull(etagIndex) ? null : cursor.getString(etagIndex);
                        String lastUnseenMessageAt = cursor.isNull(lastUnseenMessageAtIndex) ? null : cursor.getString(lastUnseenMessageAtIndex);
                        int hasUnseenMessage = cursor.getInt(hasUnseenMessageIndex);
                        user = new ApiResponse(id, school, user_id, viewingUser, userObject, etag, lastUnseenMessageAt, hasUnseenMessage);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return user;
            }
        }, continuation);
    }
}
