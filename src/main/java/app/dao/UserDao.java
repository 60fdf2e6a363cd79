package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.weltalia.tapestryandroid.objects.Authentication;
import com.weltalia.tapestryandroid.objects.CurrentUser;

import app.model2.ApiResponse;

import i1.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

/**
 * Data access for db_users. Each write wraps its adapter call between database.e() and
 * database.i().
 */
public final class UserDao implements UserSync {
    private final w_2 database;
    private final i1.k_2 insertionAdapter;
    private final i1.j_2 deletionAdapter;
    private final i1.j_2 updateAdapter;
    private final i1.D_2 deleteBySchoolAndViewerStatement;
    private final i1.D_2 deleteAllStatement;

    public UserDao(w_2 database) {
        this.database = database;
        this.insertionAdapter = new i1.k_2(database) {
            @Override
            public String e() {
                // nullif turns an id of 0 into NULL, so a new entity with id 0 is not stored with
                // id 0. OR ABORT makes a constraint conflict fail the insert rather than replace
                // the row.
                return "INSERT OR ABORT INTO `db_users` (`id`,`schoolid`,`userid`,`viewinguserid`,`user_object`,`etag`,`last_unseen_message_at`,`has_unseen_message`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindUser(statement, (ApiResponse) entity);
            }

            // Indexes 1 to 8 follow the column order of the INSERT. Null text fields take the V
            // branch instead of m.
            public void bindUser(m1.k_2 statement, ApiResponse user) {
                statement.y(1, user.getId());
                statement.y(2, user.getSchoolId());
                statement.y(3, user.getUserId());
                statement.y(4, user.getViewingUserId());
                if (user.getUserObject() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, user.getUserObject());
                }
                if (user.getEtag() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, user.getEtag());
                }
                if (user.getLastUnseenMessageAt() == null) {
                    statement.V(7);
                } else {
                    statement.m(7, user.getLastUnseenMessageAt());
                }
                statement.y(8, user.getHasUnseenMessage());
            }
        };
        this.deletionAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `db_users` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindUser(statement, (ApiResponse) entity);
            }

            public void bindUser(m1.k_2 statement, ApiResponse user) {
                // The row is matched on id alone; the other fields are ignored.
                statement.y(1, user.getId());
            }
        };
        this.updateAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                // The SET clause rewrites every column, including id. The WHERE id is bound
                // separately at index 9.
                return "UPDATE OR ABORT `db_users` SET `id` = ?,`schoolid` = ?,`userid` = ?,`viewinguserid` = ?,`user_object` = ?,`etag` = ?,`last_unseen_message_at` = ?,`has_unseen_message` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindUser(statement, (ApiResponse) entity);
            }

            public void bindUser(m1.k_2 statement, ApiResponse user) {
                statement.y(1, user.getId());
                statement.y(2, user.getSchoolId());
                statement.y(3, user.getUserId());
                statement.y(4, user.getViewingUserId());
                if (user.getUserObject() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, user.getUserObject());
                }
                if (user.getEtag() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, user.getEtag());
                }
                if (user.getLastUnseenMessageAt() == null) {
                    statement.V(7);
                } else {
                    statement.m(7, user.getLastUnseenMessageAt());
                }
                statement.y(8, user.getHasUnseenMessage());
                // The WHERE id is the same value as index 1, so an update never moves a row to
                // another id.
                statement.y(9, user.getId());
            }
        };
        // Deletes every row for one school and viewer pair.
        this.deleteBySchoolAndViewerStatement = new i1.D_2(database) {
            @Override
            public String e() {
                // Targets every row for a given schoolid and viewinguserid, not a single user.
                return "DELETE FROM db_users WHERE schoolid = ? AND viewinguserid = ?";
            }
        };
        this.deleteAllStatement = new i1.D_2(database) {
            @Override
            public String e() {
                return "DELETE FROM db_users";
            }
        };
    }

    /**
     * Returns the shared immutable empty list; callers must not add to it.
     */
    public static List emptyUserList() {
        return Collections.emptyList();
    }

    @Override
    public Object updateUser(ApiResponse user, Continuation continuation) {
        return i1.f_2.b(database, true, new Callable() {
            @Override
            public Unit call() {
                database.e();
                try {
                    // database.D() is reached only if the update did not throw. database.i() runs
                    // either way.
                    updateAdapter.j(user);
                    database.D();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteUser(ApiResponse user, Continuation continuation) {
        return i1.f_2.b(database, true, new Callable() {
            @Override
            public Unit call() {
                database.e();
                try {
                    deletionAdapter.j(user);
                    database.D();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchUserRange(int schoolId, int viewingUserId, Continuation continuation) {
        // The argument count 2 must match the placeholders bound just below.
        i1.A_2 query = i1.A_2.c("SELECT * FROM db_users WHERE schoolid = ? AND viewinguserid = ?", 2);
        query.y(1, schoolId);
        query.y(2, viewingUserId);
        CancellationSignal signal = b_2.a();
        return i1.f_2.a(database, false, signal, new Callable() {
            @Override
            public List call() {
                Cursor cursor = b_2.c(database, query, false, null);
                List users;
                try {
                    // Column indexes are looked up by name once, before the loop.
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int viewingUserIdIndex = k1.a_2.e(cursor, "viewinguserid");
                    int userObjectIndex = k1.a_2.e(cursor, "user_object");
                    int etagIndex = k1.a_2.e(cursor, "etag");
                    int lastUnseenMessageAtIndex = k1.a_2.e(cursor, "last_unseen_message_at");
                    int hasUnseenMessageIndex = k1.a_2.e(cursor, "has_unseen_message");
                    // Presized to the row count, so an empty result yields an empty list, never
                    // null.
                    users = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        int school = cursor.getInt(schoolIdIndex);
                        int userId = cursor.getInt(userIdIndex);
                        int viewingUser = cursor.getInt(viewingUserIdIndex);
                        // SQL NULL in the text columns becomes a Java null; the int columns are
                        // read directly.
                        String userObject = cursor.isNull(userObjectIndex) ? null : cursor.getString(userObjectIndex);
                        String etag = cursor.isNull(etagIndex) ? null : cursor.getString(etagIndex);
                        String lastUnseenMessageAt = cursor.isNull(lastUnseenMessageAtIndex) ? null : cursor.getString(lastUnseenMessageAtIndex);
                        int hasUnseenMessage = cursor.getInt(hasUnseenMessageIndex);
                        users.add(new ApiResponse(id, school, userId, viewingUser, userObject, etag, lastUnseenMessageAt, hasUnseenMessage));
                    }
                } finally {
                    // The cursor is closed and query.p() runs even when reading a row throws.
                    cursor.close();
                    query.p();
                }
                return users;
            }
        }, continuation);
    }

    @Override
    public Object fetchUsers(Authentication authentication, CurrentUser currentUser, int i, Continuation continuation) {
        // Sync goes through i1.x_2.d, and syncUser receives that call's continuation rather than
        // the caller's.
        return i1.x_2.d(database, transactionContinuation -> UserSync.UserSyncHelpers.syncUser(this, authentication, currentUser, i, (Continuation) transactionContinuation), continuation);
    }

    @Override
    public Object storeUser(ApiResponse user, Continuation continuation) {
        return i1.f_2.b(database, true, new Callable() {
            @Override
            public Unit call() {
                database.e();
                try {
                    insertionAdapter.j(user);
                    database.D();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAllUsers(Continuation continuation) {
        return i1.f_2.b(database, true, new Callable() {
            @Override
            public Unit call() {
                // The statement is taken before database.e() and handed back with h() after
                // database.i(), so it is returned even if the delete throws.
                m1.k_2 statement = deleteAllStatement.b();
                database.e();
                try {
                    statement.n();
                    database.D();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                    deleteAllStatement.h(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchUser(int schoolId, int userId, int viewingUserId, Continuation continuation) {
        // The argument count 3 must match the three placeholders bound below.
        i1.A_2 query = i1.A_2.c("SELECT * FROM db_users WHERE schoolid = ? AND userid = ? AND viewinguserid = ?", 3);
        query.y(1, schoolId);
        query.y(2, userId);
        query.y(3, viewingUserId);
        CancellationSignal signal = b_2.a();
        return i1.f_2.a(database, false, signal, new Callable() {
            @Override
            public ApiResponse call() {
                // Stays null when no row matches. If several rows match, only the first is used.
                ApiResponse user = null;
                Cursor cursor = b_2.c(database, query, false, null);
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int viewingUserIdIndex = k1.a_2.e(cursor, "viewinguserid");
                    int userObjectIndex = k1.a_2.e(cursor, "user_object");
                    int etagIndex = k1.a_2.e(cursor, "etag");
                    int lastUnseenMessageAtIndex = k1.a_2.e(cursor, "last_unseen_message_at");
                    int hasUnseenMessageIndex = k1.a_2.e(cursor, "has_unseen_message");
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
                    query.p();
                }
                return user;
            }
        }, continuation);
    }
}
