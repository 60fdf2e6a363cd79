package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.weltalia.tapestryandroid.objects.Authentication;

import i1.w_2;

import app.model2.AccountItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

/**
 * Data access for db_users_can_work_offline, one row per AccountItem. Every write runs on its own,
 * so a failure in one call leaves earlier calls in place.
 */
public final class OfflinePermissionDao implements AccountSync {
    private final w_2 database;
    private final i1.j_2 deleteAdapter;
    private final i1.k_2 insertAdapter;
    private final i1.j_2 updateAdapter;

    public OfflinePermissionDao(final w_2 database) {
        this.database = database;
        this.insertAdapter = new i1.k_2(database) {
            @Override
            public String e() {
                // nullif turns an id of 0 into NULL, so a caller passes 0 for a row with no id
                // yet; any other id is inserted as given. OR ABORT makes a conflicting id fail the
                // statement instead of replacing the row.
                return "INSERT OR ABORT INTO `db_users_can_work_offline` (`id`,`schoolid`,`userid`,`canworkoffline`,`permissionfromyou`,`pin`,`canSavePINForOfflineUseUntil`,`ispinblocked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (AccountItem) entity);
            }

            // Parameter numbers follow the column list in the SQL above, so a column added there
            // must be bound here in the same position.
            public void bind(m1.k_2 statement, AccountItem account) {
                statement.y(1, account.getId());
                statement.y(2, account.getSchoolId());
                statement.y(3, account.getUserId());
                statement.y(4, account.getCanWorkOffline());
                statement.y(5, account.getPermissionFromYou());
                // pin and canSavePINForOfflineUseUntil are the only nullable fields and are bound
                // as SQL NULL; the int fields are always bound.
                if (account.getPin() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, account.getPin());
                }
                if (account.getCanSavePINForOfflineUseUntil() == null) {
                    statement.V(7);
                } else {
                    statement.m(7, account.getCanSavePINForOfflineUseUntil());
                }
                statement.y(8, account.getIsPinBlocked());
            }
        };
        this.deleteAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `db_users_can_work_offline` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (AccountItem) entity);
            }

            public void bind(m1.k_2 statement, AccountItem account) {
                // Only the id is bound, so a delete removes the row with that id whatever the
                // other fields hold. An id with no row deletes nothing.
                statement.y(1, account.getId());
            }
        };
        this.updateAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                // The ninth parameter is the WHERE key. The first sets id to the same value, so an
                // update never changes a row's id. An id with no row updates nothing.
                return "UPDATE OR ABORT `db_users_can_work_offline` SET `id` = ?,`schoolid` = ?,`userid` = ?,`canworkoffline` = ?,`permissionfromyou` = ?,`pin` = ?,`canSavePINForOfflineUseUntil` = ?,`ispinblocked` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (AccountItem) entity);
            }

            public void bind(m1.k_2 statement, AccountItem account) {
                statement.y(1, account.getId());
                statement.y(2, account.getSchoolId());
                statement.y(3, account.getUserId());
                statement.y(4, account.getCanWorkOffline());
                statement.y(5, account.getPermissionFromYou());
                if (account.getPin() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, account.getPin());
                }
                if (account.getCanSavePINForOfflineUseUntil() == null) {
                    statement.V(7);
                } else {
                    statement.m(7, account.getCanSavePINForOfflineUseUntil());
                }
                statement.y(8, account.getIsPinBlocked());
                // Binds the same id as parameter 1, so the row is found and rewritten under its
                // current id.
                statement.y(9, account.getId());
            }
        };
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object ensureAccount(final Authentication authentication, kotlin.coroutines.Continuation continuation) {
        return i1.x_2.d(this.database, blockContinuation -> getPermissionsForDefault(authentication, (kotlin.coroutines.Continuation) blockContinuation), continuation);
    }

    @Override
    public Object findAccount(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        // Both parameters are bound before the query runs. Placeholder order is schoolid first,
        // then userid.
        final i1.A_2 query = i1.A_2.c("SELECT * FROM db_users_can_work_offline WHERE schoolid = ? AND userid = ?", 2);
        query.y(1, schoolId);
        query.y(2, userId);
        final CancellationSignal cancellationSignal = b_2.a();
        return i1.f_2.a(this.database, false, cancellationSignal, new Callable<AccountItem>() {
            @Override
            public AccountItem call() {
                AccountItem accountItem;
                Cursor cursor = b_2.c(OfflinePermissionDao.this.database, query, false, null);
                try {
                    int indexId = k1.a_2.e(cursor, "id");
                    int indexSchoolId = k1.a_2.e(cursor, "schoolid");
                    int indexUserId = k1.a_2.e(cursor, "userid");
                    int indexCanWorkOffline = k1.a_2.e(cursor, "canworkoffline");
                    int indexPermissionFromYou = k1.a_2.e(cursor, "permissionfromyou");
                    int indexPin = k1.a_2.e(cursor, "pin");
                    int indexCanSavePinUntil = k1.a_2.e(cursor, "canSavePINForOfflineUseUntil");
                    int indexIsPinBlocked = k1.a_2.e(cursor, "ispinblocked");
                    // Reads only the first matching row. With no match the result is null. Without
                    // ORDER BY, which row comes first among several matches is not fixed.
                    if (cursor.moveToFirst()) {
                        accountItem = new AccountItem(cursor.getInt(indexId), cursor.getInt(indexSchoolId), cursor.getInt(indexUserId), cursor.getInt(indexCanWorkOffline), cursor.getInt(indexPermissionFromYou), cursor.isNull(indexPin) ? null : cursor.getString(indexPin), cursor.isNull(indexCanSavePinUntil) ? null : cursor.getString(indexCanSavePinUntil), cursor.getInt(indexIsPinBlocked));
                    } else {
                        accountItem = null;
                    }
                    return accountItem;
                } finally {
                    // Both cleanups sit in finally, so they run even if reading a row throws.
                    cursor.close();
                    query.p();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object countAccounts(kotlin.coroutines.Continuation continuation) {
        return i1.x_2.d(this.database, blockContinuation -> deleteAllDefault((kotlin.coroutines.Continuation) blockContinuation), continuation);
    }

    /**
     * Passes this DAO to AccountSyncOps.syncAllAccounts; countAccounts runs it through i1.x_2.d.
     */
    private Object deleteAllDefault(kotlin.coroutines.Continuation continuation) {
        return AccountSync.AccountSyncOps.syncAllAccounts(this, continuation);
    }

    @Override
    public Object fetchAccounts(kotlin.coroutines.Continuation continuation) {
        // Zero placeholders, so nothing is bound before the query runs.
        final i1.A_2 query = i1.A_2.c("SELECT * FROM db_users_can_work_offline", 0);
        final CancellationSignal cancellationSignal = b_2.a();
        return i1.f_2.a(this.database, false, cancellationSignal, new Callable<List<AccountItem>>() {
            @Override
            public List<AccountItem> call() {
                Cursor cursor = b_2.c(OfflinePermissionDao.this.database, query, false, null);
                try {
                    int indexId = k1.a_2.e(cursor, "id");
                    int indexSchoolId = k1.a_2.e(cursor, "schoolid");
                    int indexUserId = k1.a_2.e(cursor, "userid");
                    int indexCanWorkOffline = k1.a_2.e(cursor, "canworkoffline");
                    int indexPermissionFromYou = k1.a_2.e(cursor, "permissionfromyou");
                    int indexPin = k1.a_2.e(cursor, "pin");
                    int indexCanSavePinUntil = k1.a_2.e(cursor, "canSavePINForOfflineUseUntil");
                    int indexIsPinBlocked = k1.a_2.e(cursor, "ispinblocked");
                    // An empty table gives an empty list, never null. The list is pre-sized from
                    // the cursor's row count.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new AccountItem(cursor.getInt(indexId), cursor.getInt(indexSchoolId), cursor.getInt(indexUserId), cursor.getInt(indexCanWorkOffline), cursor.getInt(indexPermissionFromYou), cursor.isNull(indexPin) ? null : cursor.getString(indexPin), cursor.isNull(indexCanSavePinUntil) ? null : cursor.getString(indexCanSavePinUntil), cursor.getInt(indexIsPinBlocked)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.p();
                }
            }
        }, continuation);
    }

    /**
     * Passes this DAO and the authentication to AccountSyncOps.syncCredentials; ensureAccount runs
     * it through i1.x_2.d.
     */
    private Object getPermissionsForDefault(Authentication authentication, kotlin.coroutines.Continuation continuation) {
        return AccountSync.AccountSyncOps.syncCredentials(this, authentication, continuation);
    }

    @Override
    public Object insertAccount(final AccountItem account, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                OfflinePermissionDao.this.database.e();
                try {
                    // D() runs only if the insert returns normally. i() in finally runs either
                    // way, so a failed insert skips D() but still reaches i().
                    OfflinePermissionDao.this.insertAdapter.j(account);
                    OfflinePermissionDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    OfflinePermissionDao.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object syncAccount(final AccountItem account, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                OfflinePermissionDao.this.database.e();
                try {
                    // Removes the row whose id equals account.getId(); no row is inserted or
                    // updated here.
                    OfflinePermissionDao.this.deleteAdapter.j(account);
                    OfflinePermissionDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    OfflinePermissionDao.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateAccount(final AccountItem account, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                OfflinePermissionDao.this.database.e();
                try {
                    // Same ordering as insertAccount: D() only after a normal return, i() always.
                    OfflinePermissionDao.this.updateAdapter.j(account);
                    OfflinePermissionDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    OfflinePermissionDao.this.database.i();
                }
            }
        }, continuation);
    }

    /**
     * Returns the immutable shared empty list from Collections.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
