package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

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

import m1.k_2;

import app.model2.DbNotifications;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Data access for db_notifications. Each row links a notificationid, a nullable
 * notification_object string and a nullable etag string to a school and user.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDaoImpl implements NotificationDao {
    private final w_2 __db;

    private final i1.k_2 __insertionAdapterOfDbNotifications;

    private final j_2 __deletionAdapterOfDbNotifications;

    private final j_2 __updateAdapterOfDbNotifications;

    public NotificationDaoImpl(w_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbNotifications = new i1.k_2(__db) {
            @Override
            public String e() {
                // nullif maps a bound id of 0 to NULL, so 0 is never stored as an id. With OR
                // ABORT, a constraint conflict fails the insert.
                return "INSERT OR ABORT INTO `db_notifications` (`id`,`schoolid`,`userid`,`notificationid`,`notification_object`,`etag`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void i(k_2 statement, Object value) {
                bind(statement, (DbNotifications) value);
            }

            public void bind(k_2 statement, DbNotifications value) {
                statement.y(1, value.getId());
                statement.y(2, value.getSchoolId());
                statement.y(3, value.getUserId());
                statement.y(4, value.getNotificationId());
                // notification_object and etag are checked separately. Either one may be bound
                // with V while the other goes through m.
                if (value.getNotificationObject() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, value.getNotificationObject());
                }
                if (value.getEtag() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, value.getEtag());
                }
            }
        };
        this.__deletionAdapterOfDbNotifications = new j_2(__db) {
            @Override
            public String e() {
                // Only the id is bound. School, user and notification fields do not affect which
                // row is removed.
                return "DELETE FROM `db_notifications` WHERE `id` = ?";
            }

            @Override
            public void i(k_2 statement, Object value) {
                bind(statement, (DbNotifications) value);
            }

            public void bind(k_2 statement, DbNotifications value) {
                statement.y(1, value.getId());
            }
        };
        this.__updateAdapterOfDbNotifications = new j_2(__db) {
            @Override
            public String e() {
                // Seven placeholders cover six columns. The id fills both SET and WHERE, at
                // positions 1 and 7, so an update keeps the row's id and a missing id changes
                // nothing.
                return "UPDATE OR ABORT `db_notifications` SET `id` = ?,`schoolid` = ?,`userid` = ?,`notificationid` = ?,`notification_object` = ?,`etag` = ? WHERE `id` = ?";
            }

            @Override
            public void i(k_2 statement, Object value) {
                bind(statement, (DbNotifications) value);
            }

            public void bind(k_2 statement, DbNotifications value) {
                statement.y(1, value.getId());
                statement.y(2, value.getSchoolId());
                statement.y(3, value.getUserId());
                statement.y(4, value.getNotificationId());
                if (value.getNotificationObject() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, value.getNotificationObject());
                }
                if (value.getEtag() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, value.getEtag());
                }
                statement.y(7, value.getId());
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getBySchoolAndUser(final int schoolId, final int userId,
            Continuation continuation) {
        // The order comes from ORDER BY and the list keeps it. Rows with equal notificationid come
        // back in an order the query does not fix.
        final A_2 _statement = A_2.c("SELECT * FROM db_notifications WHERE schoolid = ? AND userid = ? ORDER BY notificationid DESC", 2);
        _statement.y(1, schoolId);
        _statement.y(2, userId);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal,new Callable<List<DbNotifications>>() {
            @Override
            public List<DbNotifications> call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false,  null);
                try {
                    // Column positions are resolved by name once, before the loop, so the column
                    // order of SELECT * is irrelevant.
                    final int _cursorIndexOfId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfSchoolId = a_2.e(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = a_2.e(_cursor, "userid");
                    final int _cursorIndexOfNotificationId = a_2.e(_cursor, "notificationid");
                    final int _cursorIndexOfNotificationObject = a_2.e(_cursor, "notification_object");
                    final int _cursorIndexOfEtag = a_2.e(_cursor, "etag");
                    final List<DbNotifications> _result = new ArrayList<DbNotifications>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final DbNotifications _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolId;
                        _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        final int _tmpNotificationId;
                        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                        final String _tmpNotificationObject;
                        // A NULL notification_object or etag stays null in DbNotifications instead
                        // of being read as a string.
                        if (_cursor.isNull(_cursorIndexOfNotificationObject)) {
                            _tmpNotificationObject = null;
                        } else {
                            _tmpNotificationObject = _cursor.getString(_cursorIndexOfNotificationObject);
                        }
                        final String _tmpEtag;
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _tmpEtag = null;
                        } else {
                            _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        _item = new DbNotifications(_tmpId,_tmpSchoolId,_tmpUserId,_tmpNotificationId,_tmpNotificationObject,_tmpEtag);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.p();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object runTransaction(Continuation continuation) {
        return x_2.d(__db, __cont -> NotificationDao.DefaultImpls.runTransaction(this, (Continuation) __cont), continuation);
    }

    @Override
    public Object insert(final DbNotifications entity, Continuation continuation) {
        return f_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.e();
                try {
                    __insertionAdapterOfDbNotifications.j(entity);
                    // D() follows the insert, so an insert that throws skips it. The finally still
                    // calls i() on every path.
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation continuation) {
        final A_2 _statement = A_2.c("SELECT * FROM db_notifications", 0);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal,new Callable<List<DbNotifications>>() {
            @Override
            public List<DbNotifications> call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false,  null);
                try {
                    final int _cursorIndexOfId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfSchoolId = a_2.e(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = a_2.e(_cursor, "userid");
                    final int _cursorIndexOfNotificationId = a_2.e(_cursor, "notificationid");
                    final int _cursorIndexOfNotificationObject = a_2.e(_cursor, "notification_object");
                    final int _cursorIndexOfEtag = a_2.e(_cursor, "etag");
                    // getCount sizes the list to the number of rows before the loop fills it.
                    final List<DbNotifications> _result = new ArrayList<DbNotifications>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final DbNotifications _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolId;
                        _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        final int _tmpNotificationId;
                        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                        final String _tmpNotificationObject;
                        if (_cursor.isNull(_cursorIndexOfNotificationObject)) {
                            _tmpNotificationObject = null;
                        } else {
                            _tmpNotificationObject = _cursor.getString(_cursorIndexOfNotificationObject);
                        }
                        final String _tmpEtag;
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _tmpEtag = null;
                        } else {
                            _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        _item = new DbNotifications(_tmpId,_tmpSchoolId,_tmpUserId,_tmpNotificationId,_tmpNotificationObject,_tmpEtag);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.p();
                }
            }
        }, continuation);
    }

    @Override
    public Object getBySchoolUserAndNotification(final int schoolId, final int userId,
            final int notificationId, Continuation continuation) {
        final A_2 _statement = A_2.c("SELECT * FROM db_notifications WHERE schoolid = ? AND userid = ? AND notificationid = ?", 3);
        // The three ints are bound in placeholder order: schoolid, userid, notificationid. A
        // swapped argument still runs, but matches the wrong rows.
        _statement.y(1, schoolId);
        _statement.y(2, userId);
        _statement.y(3, notificationId);
        final CancellationSignal _cancellationSignal = b_2.a();
        return f_2.a(__db, false, _cancellationSignal,new Callable<DbNotifications>() {
            @Override
            public DbNotifications call() throws Exception {
                final Cursor _cursor = b_2.c(__db, _statement, false,  null);
                try {
                    final int _cursorIndexOfId = a_2.e(_cursor, "id");
                    final int _cursorIndexOfSchoolId = a_2.e(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = a_2.e(_cursor, "userid");
                    final int _cursorIndexOfNotificationId = a_2.e(_cursor, "notificationid");
                    final int _cursorIndexOfNotificationObject = a_2.e(_cursor, "notification_object");
                    final int _cursorIndexOfEtag = a_2.e(_cursor, "etag");
                    final DbNotifications _result;
                    // Only the first row is read. If several rows share all three values, the
                    // query does not fix which one is returned.
                    if(_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpSchoolId;
                        _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        final int _tmpNotificationId;
                        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                        final String _tmpNotificationObject;
                        if (_cursor.isNull(_cursorIndexOfNotificationObject)) {
                            _tmpNotificationObject = null;
                        } else {
                            _tmpNotificationObject = _cursor.getString(_cursorIndexOfNotificationObject);
                        }
                        final String _tmpEtag;
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _tmpEtag = null;
                        } else {
                            _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        _result = new DbNotifications(_tmpId,_tmpSchoolId,_tmpUserId,_tmpNotificationId,_tmpNotificationObject,_tmpEtag);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.p();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final DbNotifications entity, Continuation continuation) {
        return f_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.e();
                try {
                    __deletionAdapterOfDbNotifications.j(entity);
                    // D() is reached only when the delete returns normally. i() in the finally
                    // runs either way.
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, continuation);
    }
}
