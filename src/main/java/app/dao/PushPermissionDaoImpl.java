package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model2.ChapterItem;

import i1.A_2;
import i1.f_2;
import i1.j_2;
import i1.w_2;
import i1.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.a_2;
import k1.b_2;

/**
 * Data access for db_users_can_receive_push_notifications. saveItem updates, syncItem deletes,
 * removeItem inserts, and fetchCount returns one row; read each body before relying on a method
 * name.
 */
public final class PushPermissionDaoImpl implements ChapterSync {
    public static List emptyList() {
        return Collections.emptyList();
    }

    private final w_2 __db;

    private final i1.k_2 __insertAdapterOfPushPermissions;

    private final j_2 __deleteAdapterOfPushPermissions;

    private final j_2 __updateAdapterOfPushPermissions;

    public PushPermissionDaoImpl(final w_2 __db) {
        this.__db = __db;
        this.__insertAdapterOfPushPermissions = new i1.k_2(__db) {
            @Override
            public String e() {
                // A bound id of 0 becomes NULL through nullif, so new items can carry id 0. The
                // six bind positions follow this column list.
                return "INSERT OR ABORT INTO `db_users_can_receive_push_notifications` (`id`,`schoolid`,`userid`,`canreceivepushnotifications`,`permissionfromyou`,`namepermissionfromyou`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void i(final m1.k_2 statement, final Object item) {
                final ChapterItem entity = (ChapterItem) item;
                // Every field is an int, so there is no null branch; the reads use getInt for each
                // column.
                statement.y(1, entity.getId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                statement.y(4, entity.getCanReceivePushNotifications());
                statement.y(5, entity.getPermissionFromYou());
                statement.y(6, entity.getNamePermissionFromYou());
            }
        };
        this.__deleteAdapterOfPushPermissions = new j_2(__db) {
            @Override
            public String e() {
                // Matches on `id` only; the school and user fields of the item do not limit the
                // delete.
                return "DELETE FROM `db_users_can_receive_push_notifications` WHERE `id` = ?";
            }

            @Override
            public void i(final m1.k_2 statement, final Object item) {
                final ChapterItem entity = (ChapterItem) item;
                statement.y(1, entity.getId());
            }
        };
        this.__updateAdapterOfPushPermissions = new j_2(__db) {
            @Override
            public String e() {
                // `id` is bound at positions 1 and 7 from the same getter, so the row keeps its
                // id.
                return "UPDATE OR ABORT `db_users_can_receive_push_notifications` SET `id` = ?,`schoolid` = ?,`userid` = ?,`canreceivepushnotifications` = ?,`permissionfromyou` = ?,`namepermissionfromyou` = ? WHERE `id` = ?";
            }

            @Override
            public void i(final m1.k_2 statement, final Object item) {
                final ChapterItem entity = (ChapterItem) item;
                statement.y(1, entity.getId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                statement.y(4, entity.getCanReceivePushNotifications());
                statement.y(5, entity.getPermissionFromYou());
                statement.y(6, entity.getNamePermissionFromYou());
                statement.y(7, entity.getId());
            }
        };
    }

    // Delegates to the interface's default implementation.
    private Object replacePermissionsDefault(final kotlin.coroutines.Continuation $completion) {
        // Forwards to the default body of clearItems in ChapterSync.
        return ChapterSync.DefaultImpls.clearItems(this, $completion);
    }

    @Override
    public Object fetchCount(final int schoolId, final int userId,
            final kotlin.coroutines.Continuation $completion) {
        // Filters on school and user only and returns a single item, not a count.
        final String _sql = "SELECT * FROM db_users_can_receive_push_notifications WHERE schoolid = ? AND userid = ?";
        final A_2 _statement = A_2.c(_sql, 2);
        _statement.y(1, schoolId);
        _statement.y(2, userId);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal, new Callable<ChapterItem>() {
            @Override
            public ChapterItem call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfSchoolid = a_2.e(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = a_2.e(_cursor, "userid");
                    final int _cursorIndexOfCanreceivepushnotifications = a_2.e(_cursor, "canreceivepushnotifications");
                    final int _cursorIndexOfPermissionfromyou = a_2.e(_cursor, "permissionfromyou");
                    final int _cursorIndexOfNamepermissionfromyou = a_2.e(_cursor, "namepermissionfromyou");
                    final ChapterItem _result;
                    // Only the first matching row is used; the result is null when no row matches.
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
                        // Argument order must follow the column order, since all six fields are
                        // ints and a swap would not fail.
                        _result = new ChapterItem(_tmpId,_tmpSchoolid,_tmpUserid,_tmpCanreceivepushnotifications,_tmpPermissionfromyou,_tmpNamepermissionfromyou);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.p();
                }
            }
        }, $completion);
    }

    @Override
    public Object saveItem(final ChapterItem item, final kotlin.coroutines.Continuation $completion) {
        return f_2.b(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.e();
                try {
                    // Updates by id. An item whose id matches no row changes nothing and raises no
                    // error.
                    __updateAdapterOfPushPermissions.j(item);
                    __db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, $completion);
    }

    @Override
    public Object syncItem(final ChapterItem item, final kotlin.coroutines.Continuation $completion) {
        return f_2.b(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.e();
                try {
                    // Deletes the row whose id equals item.getId().
                    __deleteAdapterOfPushPermissions.j(item);
                    __db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, $completion);
    }

    @Override
    public Object removeItem(final ChapterItem item, final kotlin.coroutines.Continuation $completion) {
        return f_2.b(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.e();
                try {
                    // Inserts the item. Under OR ABORT, an existing id makes the call fail.
                    __insertAdapterOfPushPermissions.j(item);
                    __db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, $completion);
    }

    @Override
    public Object fetchItems(final kotlin.coroutines.Continuation $completion) {
        final String _sql = "SELECT * FROM db_users_can_receive_push_notifications";
        final A_2 _statement = A_2.c(_sql, 0);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal, new Callable<List<ChapterItem>>() {
            @Override
            public List<ChapterItem> call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfSchoolid = a_2.e(_cursor, "schoolid");
                    final int _cursorIndexOfUserid = a_2.e(_cursor, "userid");
                    final int _cursorIndexOfCanreceivepushnotifications = a_2.e(_cursor, "canreceivepushnotifications");
                    final int _cursorIndexOfPermissionfromyou = a_2.e(_cursor, "permissionfromyou");
                    final int _cursorIndexOfNamepermissionfromyou = a_2.e(_cursor, "namepermissionfromyou");
                    // Presized from the row count; an empty table gives an empty list.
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
                    _statement.p();
                }
            }
        }, $completion);
    }

    @Override
    public Object clearItems(final kotlin.coroutines.Continuation $completion) {
        // Runs the default clearItems through x_2.d, like fetchIds in ChildDaoImpl.
        return x_2.d(__db, __$completion -> replacePermissionsDefault((kotlin.coroutines.Continuation) __$completion), $completion);
    }
}
