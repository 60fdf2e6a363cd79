/*
 * Data access for the db_users_can_work_offline table, implementing AccountSync. The constructor
 * builds one insertion adapter and two deletion-or-update adapters, all keyed on the id column.
 * findAccount and fetchAccounts read rows into AccountItem with the same eight-column mapping,
 * while each write method runs one adapter inside an explicit transaction on Room's executor.
 * ensureAccount and countAccounts run no SQL of their own: each wraps a private helper in
 * RoomDatabaseKt.withTransaction, and the helper calls the matching AccountSync.DefaultImpls body
 * with this DAO. Any DAO calls made from those bodies therefore run inside that one transaction.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.weltalia.tapestryandroid.objects.Authentication;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model2.AccountItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class OfflinePermissionDao implements AccountSync {
    private final RoomDatabase database;
    /**
     * Used by syncAccount; it binds only the id, so an AccountItem needs nothing but a correct id
     * to remove its row.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public OfflinePermissionDao(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // Eight columns take eight placeholders. nullif(?, 0) turns an id of 0 into NULL,
                // and OR ABORT makes a constraint conflict throw, which leaves insertAccount's
                // transaction unmarked.
                return "INSERT OR ABORT INTO `db_users_can_work_offline` (`id`,`schoolid`,`userid`,`canworkoffline`,`permissionfromyou`,`pin`,`canSavePINForOfflineUseUntil`,`ispinblocked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (AccountItem) entity);
            }

            public void bind(SupportSQLiteStatement statement, AccountItem account) {
                // An id of 0 becomes NULL through nullif; any other id, such as 4, is stored as
                // given.
                statement.bindLong(1, account.getId());
                statement.bindLong(2, account.getSchoolId());
                statement.bindLong(3, account.getUserId());
                // The three flag-like columns (canworkoffline, permissionfromyou, ispinblocked)
                // are stored with bindLong exactly as the getters return them, with no range check
                // here.
                statement.bindLong(4, account.getCanWorkOffline());
                statement.bindLong(5, account.getPermissionFromYou());
                // The pin and the save-until value are nullable strings: null becomes SQL NULL,
                // and a non-null value is stored as text without parsing.
                if (account.getPin() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, account.getPin());
                }
                if (account.getCanSavePINForOfflineUseUntil() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, account.getCanSavePINForOfflineUseUntil());
                }
                statement.bindLong(8, account.getIsPinBlocked());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Deletes by id alone, so at most the single row with that id is removed.
                return "DELETE FROM `db_users_can_work_offline` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (AccountItem) entity);
            }

            public void bind(SupportSQLiteStatement statement, AccountItem account) {
                statement.bindLong(1, account.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The id is bound twice: position 1 sets it, and position 9 in WHERE selects the
                // row to change.
                return "UPDATE OR ABORT `db_users_can_work_offline` SET `id` = ?,`schoolid` = ?,`userid` = ?,`canworkoffline` = ?,`permissionfromyou` = ?,`pin` = ?,`canSavePINForOfflineUseUntil` = ?,`ispinblocked` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (AccountItem) entity);
            }

            public void bind(SupportSQLiteStatement statement, AccountItem account) {
                statement.bindLong(1, account.getId());
                statement.bindLong(2, account.getSchoolId());
                statement.bindLong(3, account.getUserId());
                statement.bindLong(4, account.getCanWorkOffline());
                statement.bindLong(5, account.getPermissionFromYou());
                if (account.getPin() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, account.getPin());
                }
                if (account.getCanSavePINForOfflineUseUntil() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, account.getCanSavePINForOfflineUseUntil());
                }
                statement.bindLong(8, account.getIsPinBlocked());
                // Position 9 fills WHERE `id` = ?. For example, an AccountItem with id 3 rewrites
                // row 3 with all eight values. If no row has id 3, nothing changes and nothing is
                // thrown.
                statement.bindLong(9, account.getId());
            }
        };
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object ensureAccount(final Authentication authentication, kotlin.coroutines.Continuation continuation) {
        // The lambda receives the continuation of the transaction block and passes it on, so the
        // default body suspends and resumes inside that transaction, not on the outer
        // continuation.
        return RoomDatabaseKt.withTransaction(this.database, blockContinuation -> getPermissionsForDefault(authentication, (kotlin.coroutines.Continuation) blockContinuation), continuation);
    }

    @Override
    public Object findAccount(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        // Filters on the schoolid and userid columns; the two bound values below fill these
        // placeholders in order.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM db_users_can_work_offline WHERE schoolid = ? AND userid = ?", 2);
        query.bindLong(1, schoolId);
        query.bindLong(2, userId);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs this read outside a transaction, and the cancellation signal lets
        // Room stop the query if the caller's coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<AccountItem>() {
            @Override
            public AccountItem call() {
                AccountItem accountItem;
                Cursor cursor = DBUtil.query(OfflinePermissionDao.this.database, query, false, null);
                try {
                    // Each lookup throws if the column is absent from the result, so a renamed
                    // column fails before any row is read.
                    int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexSchoolId = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int indexCanWorkOffline = CursorUtil.getColumnIndexOrThrow(cursor, "canworkoffline");
                    int indexPermissionFromYou = CursorUtil.getColumnIndexOrThrow(cursor, "permissionfromyou");
                    int indexPin = CursorUtil.getColumnIndexOrThrow(cursor, "pin");
                    int indexCanSavePinUntil = CursorUtil.getColumnIndexOrThrow(cursor, "canSavePINForOfflineUseUntil");
                    int indexIsPinBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "ispinblocked");
                    // Only the first row is mapped. If several rows share the same schoolid and
                    // userid, the others are ignored, and if none match, the result is null.
                    if (cursor.moveToFirst()) {
                        accountItem = new AccountItem(cursor.getInt(indexId), cursor.getInt(indexSchoolId), cursor.getInt(indexUserId), cursor.getInt(indexCanWorkOffline), cursor.getInt(indexPermissionFromYou), cursor.isNull(indexPin) ? null : cursor.getString(indexPin), cursor.isNull(indexCanSavePinUntil) ? null : cursor.getString(indexCanSavePinUntil), cursor.getInt(indexIsPinBlocked));
                    } else {
                        accountItem = null;
                    }
                    return accountItem;
                } finally {
                    // Closing the cursor and returning the query to the pool happen in finally, so
                    // both run even when mapping throws.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object countAccounts(kotlin.coroutines.Continuation continuation) {
        // As in ensureAccount, the block continuation is cast and passed through, so the default
        // body runs entirely inside the transaction.
        return RoomDatabaseKt.withTransaction(this.database, blockContinuation -> deleteAllDefault((kotlin.coroutines.Continuation) blockContinuation), continuation);
    }

    /**
     * Passes this DAO to the default countAccounts; countAccounts runs it through RoomDatabaseKt.withTransaction.
     */
    private Object deleteAllDefault(kotlin.coroutines.Continuation continuation) {
        // Passing this as the receiver means any interface methods the default body calls reach
        // this class's overrides, and so run their SQL here.
        return AccountSync.DefaultImpls.countAccounts(this, continuation);
    }

    @Override
    public Object fetchAccounts(kotlin.coroutines.Continuation continuation) {
        // Zero arguments: the query reads the whole table with no filter.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM db_users_can_work_offline", 0);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<AccountItem>>() {
            @Override
            public List<AccountItem> call() {
                Cursor cursor = DBUtil.query(OfflinePermissionDao.this.database, query, false, null);
                try {
                    int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexSchoolId = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int indexCanWorkOffline = CursorUtil.getColumnIndexOrThrow(cursor, "canworkoffline");
                    int indexPermissionFromYou = CursorUtil.getColumnIndexOrThrow(cursor, "permissionfromyou");
                    int indexPin = CursorUtil.getColumnIndexOrThrow(cursor, "pin");
                    int indexCanSavePinUntil = CursorUtil.getColumnIndexOrThrow(cursor, "canSavePINForOfflineUseUntil");
                    int indexIsPinBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "ispinblocked");
                    // An empty table yields an empty list, not null, and rows come back in
                    // whatever order the query returns them.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new AccountItem(cursor.getInt(indexId), cursor.getInt(indexSchoolId), cursor.getInt(indexUserId), cursor.getInt(indexCanWorkOffline), cursor.getInt(indexPermissionFromYou), cursor.isNull(indexPin) ? null : cursor.getString(indexPin), cursor.isNull(indexCanSavePinUntil) ? null : cursor.getString(indexCanSavePinUntil), cursor.getInt(indexIsPinBlocked)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Passes this DAO and the authentication to the default ensureAccount; ensureAccount runs
     * it through RoomDatabaseKt.withTransaction.
     */
    private Object getPermissionsForDefault(Authentication authentication, kotlin.coroutines.Continuation continuation) {
        // Like deleteAllDefault, but it also forwards the authentication unchanged to the default
        // body.
        return AccountSync.DefaultImpls.ensureAccount(this, authentication, continuation);
    }

    @Override
    public Object insertAccount(final AccountItem account, kotlin.coroutines.Continuation continuation) {
        // The true flag routes the callable through Room's transaction executor, and the body also
        // opens its own explicit transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                OfflinePermissionDao.this.database.beginTransaction();
                try {
                    // setTransactionSuccessful() runs only if the insert returns normally. endTransaction() in finally runs either
                    // way, so a failed insert skips setTransactionSuccessful() but still reaches endTransaction().
                    OfflinePermissionDao.this.insertAdapter.insert(account);
                    OfflinePermissionDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    OfflinePermissionDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object syncAccount(final AccountItem account, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                OfflinePermissionDao.this.database.beginTransaction();
                try {
                    // Runs the deletion adapter, so this removes the row whose id equals the
                    // account's id. An id with no matching row removes nothing and throws nothing.
                    OfflinePermissionDao.this.deleteAdapter.handle(account);
                    OfflinePermissionDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    OfflinePermissionDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateAccount(final AccountItem account, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                OfflinePermissionDao.this.database.beginTransaction();
                try {
                    // Same ordering as insertAccount: setTransactionSuccessful() only after a normal return, endTransaction() always.
                    OfflinePermissionDao.this.updateAdapter.handle(account);
                    OfflinePermissionDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    OfflinePermissionDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * No type converters are required, because every column binds as a long or a string.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
