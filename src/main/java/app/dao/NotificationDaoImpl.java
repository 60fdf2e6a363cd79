/*
 * Keeps notification records in db_notifications, keyed by school, user and notification id, each
 * carrying a notification_object string and an etag string. insert and delete run inside explicit
 * transactions passed to CoroutinesRoom with the inTransaction flag set. Three reads use pooled
 * RoomSQLiteQuery objects, cursors and a CancellationSignal: all rows, rows for a school and user
 * with the highest notificationid first, and a single row for a school, user and notification id.
 * runTransaction hands the interface's default body, together with this DAO, to withTransaction.
 * Every cursor row becomes a DbNotifications by reading the six columns by name, with SQL NULL
 * strings mapped to Java null.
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
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.model2.DbNotifications;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDaoImpl implements NotificationDao {
    // Shared by every adapter and query below; all statements compile against this database.
    private final RoomDatabase __db;

    // Prepared once here and reused by insert on every call.
    private final EntityInsertionAdapter __insertionAdapterOfDbNotifications;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbNotifications;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbNotifications;

    public NotificationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbNotifications = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores id 0 as NULL and any other id as given, for example 0
                // becomes NULL and 42 stays 42; OR ABORT turns a constraint conflict into an
                // exception from insert.
                return "INSERT OR ABORT INTO `db_notifications` (`id`,`schoolid`,`userid`,`notificationid`,`notification_object`,`etag`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (DbNotifications) value);
            }

            // Six placeholders in column order: id, schoolid, userid, notificationid,
            // notification_object, etag.
            public void bind(SupportSQLiteStatement statement, DbNotifications value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getSchoolId());
                statement.bindLong(3, value.getUserId());
                statement.bindLong(4, value.getNotificationId());
                // The two string columns are null-checked separately, so either notificationObject
                // or etag can be stored as SQL NULL while the other holds text.
                if (value.getNotificationObject() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getNotificationObject());
                }
                if (value.getEtag() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getEtag());
                }
            }
        };
        this.__deletionAdapterOfDbNotifications = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Matches on id alone; the entity's other fields play no part in which row is
                // removed.
                return "DELETE FROM `db_notifications` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (DbNotifications) value);
            }

            public void bind(SupportSQLiteStatement statement, DbNotifications value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfDbNotifications = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `db_notifications` SET `id` = ?,`schoolid` = ?,`userid` = ?,`notificationid` = ?,`notification_object` = ?,`etag` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (DbNotifications) value);
            }

            public void bind(SupportSQLiteStatement statement, DbNotifications value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getSchoolId());
                statement.bindLong(3, value.getUserId());
                statement.bindLong(4, value.getNotificationId());
                if (value.getNotificationObject() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getNotificationObject());
                }
                if (value.getEtag() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getEtag());
                }
                // The seventh placeholder is the WHERE id and repeats the id from the first, so
                // the update finds the row by its current key and leaves that key unchanged.
                statement.bindLong(7, value.getId());
            }
        };
    }

    // Every column is bound as a long or a string, so no converters are required and the list is
    // empty.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getBySchoolAndUser(final int schoolId, final int userId,
            Continuation continuation) {
        // ORDER BY notificationid DESC returns the highest id first, so stored notificationids 3,
        // 9 and 5 come back as 9, 5, 3; the two placeholders are schoolid then userid.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_notifications WHERE schoolid = ? AND userid = ? ORDER BY notificationid DESC", 2);
        // Arguments are bound before execute, on the calling thread, so the callable only has to
        // run the query.
        _statement.bindLong(1, schoolId);
        _statement.bindLong(2, userId);
        // Cancellation of the waiting coroutine can cancel the running query through this signal.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read is not wrapped in a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal,new Callable<List<DbNotifications>>() {
            @Override
            public List<DbNotifications> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false,  null);
                try {
                    // All six indexes are found by name once, before the loop; a column missing
                    // from the result throws instead of reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationid");
                    final int _cursorIndexOfNotificationObject = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_object");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    // Sized to the row count; no matches gives an empty list, never null.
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
                        // A NULL notification_object becomes Java null.
                        if (_cursor.isNull(_cursorIndexOfNotificationObject)) {
                            _tmpNotificationObject = null;
                        } else {
                            _tmpNotificationObject = _cursor.getString(_cursorIndexOfNotificationObject);
                        }
                        final String _tmpEtag;
                        // The etag is null-checked independently of the object, so a row can carry
                        // one without the other.
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _tmpEtag = null;
                        } else {
                            _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        // The constructor arguments follow the column order: id, schoolId, userId,
                        // notificationId, object, etag.
                        _item = new DbNotifications(_tmpId,_tmpSchoolId,_tmpUserId,_tmpNotificationId,_tmpNotificationObject,_tmpEtag);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Runs on both paths, so the cursor is closed and the pooled query goes back
                    // for reuse even when reading throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object runTransaction(Continuation continuation) {
        // this is handed to the default body so it calls back into this DAO, and the lambda passes
        // the continuation from withTransaction through.
        return RoomDatabaseKt.withTransaction(__db, __cont -> NotificationDao.DefaultImpls.runTransaction(this, (Continuation) __cont), continuation);
    }

    @Override
    public Object insert(final DbNotifications entity, Continuation continuation) {
        // The true flag marks the callable as a write that runs in a transaction; its Unit result
        // resumes the continuation.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Binds through the shared insert adapter; a constraint conflict makes this
                    // throw out of call.
                    __insertionAdapterOfDbNotifications.insert(entity);
                    // setTransactionSuccessful() follows the insert, so an insert that throws skips it. The finally still
                    // calls endTransaction() on every path.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation continuation) {
        // Unfiltered and unordered select, so rows come back in whatever order SQLite returns;
        // there are no placeholders, hence 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_notifications", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal,new Callable<List<DbNotifications>>() {
            @Override
            public List<DbNotifications> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false,  null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationid");
                    final int _cursorIndexOfNotificationObject = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_object");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    final List<DbNotifications> _result = new ArrayList<DbNotifications>(_cursor.getCount());
                    // Each row is mapped the same way as in getBySchoolAndUser, one
                    // DbNotifications per row.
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
                    // Closes the cursor and returns the query to the pool whether the loop
                    // finished or threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getBySchoolUserAndNotification(final int schoolId, final int userId,
            final int notificationId, Continuation continuation) {
        // Three placeholders, bound in the order schoolid, userid, notificationid; all are ints,
        // so arguments passed in the wrong order still bind and simply match other rows or none.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_notifications WHERE schoolid = ? AND userid = ? AND notificationid = ?", 3);
        _statement.bindLong(1, schoolId);
        _statement.bindLong(2, userId);
        _statement.bindLong(3, notificationId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal,new Callable<DbNotifications>() {
            @Override
            public DbNotifications call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false,  null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationid");
                    final int _cursorIndexOfNotificationObject = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_object");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    final DbNotifications _result;
                    // Reads only the first row: no match returns null, and if several rows share
                    // these three values, only the first one SQLite returns is used, since there
                    // is no ORDER BY.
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
                        // Absence is reported as null rather than as an exception.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Runs on success and on exception, so neither the cursor nor the pooled query
                    // is left held.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final DbNotifications entity, Continuation continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle binds the id and runs the DELETE; an id that is not in the table
                    // removes nothing and raises no error.
                    __deletionAdapterOfDbNotifications.handle(entity);
                    // setTransactionSuccessful() is reached only when the delete returns normally. endTransaction() in the finally
                    // runs either way.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }
}
