/*
 * Reads and writes rows of db_users_can_receive_push_notifications, turning six integer columns
 * into ChapterItem objects. The constructor builds insert, delete and update adapters over the
 * shared RoomDatabase. insertItem, deleteItem and updateItem each run one adapter call inside a
 * transaction, while fetchCount and fetchItems run SELECT queries whose cursor and pooled
 * statement are released in finally. Every method takes a Kotlin Continuation and completes
 * through CoroutinesRoom.execute or RoomDatabaseKt.withTransaction, and clearItems runs the
 * ChapterSync default body inside a transaction.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model2.ChapterItem;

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

/**
 * Data access for db_users_can_receive_push_notifications; fetchCount returns one row.
 */
public final class PushPermissionDaoImpl implements ChapterSync {
    /**
     * Returns an empty list because every column is an integer bound directly with bindLong.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Database shared by the three adapters and both queries; every transaction in this class
     * begins and ends on it.
     */
    private final RoomDatabase __db;

    /**
     * Used only by insertItem.
     */
    private final EntityInsertionAdapter __insertAdapterOfPushPermissions;

    /**
     * Used only by deleteItem; it matches by id alone.
     */
    private final EntityDeletionOrUpdateAdapter __deleteAdapterOfPushPermissions;

    /**
     * Used only by updateItem; the row to change is chosen by the item's id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPushPermissions;

    public PushPermissionDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfPushPermissions = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in id when getId() is 0 and the value itself otherwise,
                // for example 7 stays 7. OR ABORT makes a constraint conflict throw instead of
                // replacing the existing row.
                return "INSERT OR ABORT INTO `db_users_can_receive_push_notifications` (`id`,`schoolid`,`userid`,`canreceivepushnotifications`,`permissionfromyou`,`namepermissionfromyou`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object item) {
                final ChapterItem entity = (ChapterItem) item;
                // Positions 1 to 6 follow the column list in createQuery(); every field is an
                // integer, so none needs a null check.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                statement.bindLong(4, entity.getCanReceivePushNotifications());
                statement.bindLong(5, entity.getPermissionFromYou());
                statement.bindLong(6, entity.getNamePermissionFromYou());
            }
        };
        this.__deleteAdapterOfPushPermissions = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_users_can_receive_push_notifications` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object item) {
                final ChapterItem entity = (ChapterItem) item;
                // Only the id is bound, so the delete ignores the item's other fields.
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfPushPermissions = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // The id appears both in SET and in WHERE, and bind() fills both from getId(): an
                // item with id 4 yields SET id = 4 ... WHERE id = 4, so the key stays the same and
                // only the other five columns change.
                return "UPDATE OR ABORT `db_users_can_receive_push_notifications` SET `id` = ?,`schoolid` = ?,`userid` = ?,`canreceivepushnotifications` = ?,`permissionfromyou` = ?,`namepermissionfromyou` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object item) {
                final ChapterItem entity = (ChapterItem) item;
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                statement.bindLong(4, entity.getCanReceivePushNotifications());
                statement.bindLong(5, entity.getPermissionFromYou());
                statement.bindLong(6, entity.getNamePermissionFromYou());
                // Position 7 fills the WHERE clause; it must carry the same id as position 1 for
                // the right row to be matched.
                statement.bindLong(7, entity.getId());
            }
        };
    }

    // Delegates to the interface's default implementation.
    private Object replacePermissionsDefault(final kotlin.coroutines.Continuation $completion) {
        // Called only from clearItems, inside RoomDatabaseKt.withTransaction.
        return ChapterSync.DefaultImpls.clearItems(this, $completion);
    }

    @Override
    public Object fetchCount(final int schoolId, final int userId,
            final kotlin.coroutines.Continuation $completion) {
        final String _sql = "SELECT * FROM db_users_can_receive_push_notifications WHERE schoolid = ? AND userid = ?";
        // The query is pooled, so it is bound here before execution and released in the callback's
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, schoolId);
        _statement.bindLong(2, userId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ChapterItem>() {
            @Override
            public ChapterItem call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes are resolved by name once; a missing column makes
                    // getColumnIndexOrThrow throw before any value is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfCanreceivepushnotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "canreceivepushnotifications");
                    final int _cursorIndexOfPermissionfromyou = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionfromyou");
                    final int _cursorIndexOfNamepermissionfromyou = CursorUtil.getColumnIndexOrThrow(_cursor, "namepermissionfromyou");
                    final ChapterItem _result;
                    // Only the first matching row becomes the result, so when several rows share a
                    // school and user pair the others are dropped; no match yields null, which
                    // callers must handle.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolid;
                        _tmpSchoolid = _cursor.getInt(_cursorIndexOfSchoolid);
                        final int _tmpUserid;
                        _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
                        final int _tmpCanreceivepushnotifications;
                        _tmpCanreceivepushnotifications = _cursor.getInt(_cursorIndexOfCanreceivepushnotifications);
                        final int _tmpPermissionfromyou;
                        _tmpPermissionfromyou = _cursor.getInt(_cursorIndexOfPermissionfromyou);
                        final int _tmpNamepermissionfromyou;
                        _tmpNamepermissionfromyou = _cursor.getInt(_cursorIndexOfNamepermissionfromyou);
                        // Arguments follow column order: id, schoolid, userid,
                        // canreceivepushnotifications, permissionfromyou, namepermissionfromyou.
                        _result = new ChapterItem(_tmpId,_tmpSchoolid,_tmpUserid,_tmpCanreceivepushnotifications,_tmpPermissionfromyou,_tmpNamepermissionfromyou);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object updateItem(final ChapterItem item, final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle() runs UPDATE OR ABORT matched by id; an id with no row updates
                    // nothing and does not throw, while a constraint conflict throws and the
                    // transaction rolls back.
                    __updateAdapterOfPushPermissions.handle(item);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteItem(final ChapterItem item, final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Deletes the row whose id equals item.getId(); a missing id is not an error.
                    __deleteAdapterOfPushPermissions.handle(item);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertItem(final ChapterItem item, final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // A conflict on insert throws here, so setTransactionSuccessful is skipped and
                    // endTransaction rolls the transaction back.
                    __insertAdapterOfPushPermissions.insert(item);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object fetchItems(final kotlin.coroutines.Continuation $completion) {
        // Returns every row in the table, whatever its school or user; an empty table gives an
        // empty list, never null.
        final String _sql = "SELECT * FROM db_users_can_receive_push_notifications";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ChapterItem>>() {
            @Override
            public List<ChapterItem> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfCanreceivepushnotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "canreceivepushnotifications");
                    final int _cursorIndexOfPermissionfromyou = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionfromyou");
                    final int _cursorIndexOfNamepermissionfromyou = CursorUtil.getColumnIndexOrThrow(_cursor, "namepermissionfromyou");
                    // The list is sized from getCount(), and the loop adds one ChapterItem for
                    // each row in cursor order.
                    final List<ChapterItem> _result = new ArrayList<ChapterItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChapterItem _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolid;
                        _tmpSchoolid = _cursor.getInt(_cursorIndexOfSchoolid);
                        final int _tmpUserid;
                        _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
                        final int _tmpCanreceivepushnotifications;
                        _tmpCanreceivepushnotifications = _cursor.getInt(_cursorIndexOfCanreceivepushnotifications);
                        final int _tmpPermissionfromyou;
                        _tmpPermissionfromyou = _cursor.getInt(_cursorIndexOfPermissionfromyou);
                        final int _tmpNamepermissionfromyou;
                        _tmpNamepermissionfromyou = _cursor.getInt(_cursorIndexOfNamepermissionfromyou);
                        _item = new ChapterItem(_tmpId,_tmpSchoolid,_tmpUserid,_tmpCanreceivepushnotifications,_tmpPermissionfromyou,_tmpNamepermissionfromyou);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * withTransaction suspends until the default clearItems body finishes, so all of its database
     * work commits or rolls back as one unit.
     */
    @Override
    public Object clearItems(final kotlin.coroutines.Continuation $completion) {
        // Runs the default clearItems through RoomDatabaseKt.withTransaction, like fetchIds in ChildDaoImpl.
        return RoomDatabaseKt.withTransaction(__db, __$completion -> replacePermissionsDefault((kotlin.coroutines.Continuation) __$completion), $completion);
    }
}
