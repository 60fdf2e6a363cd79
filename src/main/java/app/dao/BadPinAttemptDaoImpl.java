/*
 * Stores offline bad-PIN attempt records in the db_users_can_work_offline_bad_pin_attempts table
 * through Room. The constructor builds the SQL holders once and keeps them in final fields. Each
 * method then passes a Callable, together with the caller's Continuation, to
 * CoroutinesRoom.execute, so the work finishes as a suspending call. The three write methods
 * (insert one attempt, delete a school and user pair's attempts, delete every attempt) open a
 * transaction that commits only when setTransactionSuccessful is reached. The one read method
 * binds its school and user ids first and then maps each cursor row to an OfflineBadPinAttempts.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.model2.OfflineBadPinAttempts;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class BadPinAttemptDaoImpl implements BadPinAttemptDao {
    /**
     * Database that every adapter and statement below is bound to; the write methods also call its
     * beginTransaction, setTransactionSuccessful and endTransaction directly.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<OfflineBadPinAttempts> __insertionAdapterOfOfflineBadPinAttempts;
    private final EntityDeletionOrUpdateAdapter<OfflineBadPinAttempts> __deletionAdapterOfOfflineBadPinAttempts;
    private final EntityDeletionOrUpdateAdapter<OfflineBadPinAttempts> __updateAdapterOfOfflineBadPinAttempts;
    /**
     * Compiled DELETE shared across calls: acquire() hands out the statement and release() must
     * follow, so the next caller gets a statement it can rebind.
     */
    private final SharedSQLiteStatement deleteBySchoolAndUserStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only builds the SQL holders; each createQuery string supplies the SQL for its adapter or
     * statement.
     */
    public BadPinAttemptDaoImpl(RoomDatabase _db) {
        this.__db = _db;
        this.__insertionAdapterOfOfflineBadPinAttempts = new EntityInsertionAdapter<OfflineBadPinAttempts>(_db) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so a new attempt built with record id 0
                // is inserted without an explicit key and the table assigns one; any other id is
                // inserted as given, and a clash on it aborts the statement.
                return "INSERT OR ABORT INTO `db_users_can_work_offline_bad_pin_attempts` (`id`,`schoolid`,`userid`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineBadPinAttempts entity) {
                // Bind positions must follow the column list in createQuery: 1 id, 2 schoolid, 3
                // userid, 4 timestamp.
                statement.bindLong(1, entity.getRecordId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                statement.bindLong(4, entity.getTimestamp());
            }
        };
        this.__deletionAdapterOfOfflineBadPinAttempts = new EntityDeletionOrUpdateAdapter<OfflineBadPinAttempts>(_db) {
            @Override
            public String createQuery() {
                // Matches on id alone, so only the record id of the passed entity decides which
                // row is removed.
                return "DELETE FROM `db_users_can_work_offline_bad_pin_attempts` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineBadPinAttempts entity) {
                statement.bindLong(1, entity.getRecordId());
            }
        };
        this.__updateAdapterOfOfflineBadPinAttempts = new EntityDeletionOrUpdateAdapter<OfflineBadPinAttempts>(_db) {
            @Override
            public String createQuery() {
                // The id is bound twice, as the new value and as the WHERE key, so the matched row
                // keeps its id while its other three columns are overwritten; a record whose id
                // has no row changes nothing.
                return "UPDATE OR ABORT `db_users_can_work_offline_bad_pin_attempts` SET `id` = ?,`schoolid` = ?,`userid` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineBadPinAttempts entity) {
                statement.bindLong(1, entity.getRecordId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                statement.bindLong(4, entity.getTimestamp());
                // Fifth parameter is the WHERE key; it comes from getRecordId, like the SET value
                // at position 1.
                statement.bindLong(5, entity.getRecordId());
            }
        };
        this.deleteBySchoolAndUserStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                // Positional parameters: 1 is schoolid, 2 is userid, bound in that order by
                // deleteAttemptsBySchoolAndUser.
                return "DELETE FROM db_users_can_work_offline_bad_pin_attempts WHERE schoolid = ? AND userid = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM db_users_can_work_offline_bad_pin_attempts";
            }
        };
    }

    /**
     * Room looks up the type converters this DAO needs here; the list is empty because every
     * column binds directly as a long or int.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Inserts one attempt. If INSERT OR ABORT hits a constraint conflict, insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the transaction back before the
     * exception reaches the caller.
     */
    @Override
    public Object insertAttempt(final OfflineBadPinAttempts offlineBadPinAttempts, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() {
                // Opening the transaction before the insert means the commit depends on reaching
                // the success flag below.
                BadPinAttemptDaoImpl.this.__db.beginTransaction();

                Unit result;
                try {
                    BadPinAttemptDaoImpl.this.__insertionAdapterOfOfflineBadPinAttempts.insert(offlineBadPinAttempts);
                    BadPinAttemptDaoImpl.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    // Runs even when insert throws, so the transaction is always closed; without
                    // the success flag it rolls back.
                    BadPinAttemptDaoImpl.this.__db.endTransaction();
                }

                return result;
            }
        }, $completion);
    }

    /**
     * Returns every attempt for one school and user pair as a list that is empty, not null, when
     * no row matches. Row order is whatever SQLite returns, since the query has no ORDER BY.
     */
    @Override
    public Object getAttempts(final int schoolId, final int userId, Continuation<? super List<OfflineBadPinAttempts>> $completion) {
        final String _sql = "SELECT * FROM db_users_can_work_offline_bad_pin_attempts WHERE schoolid = ? AND userid = ?";
        // Pooled query object with 2 argument slots; it is bound here on the caller's side and
        // released inside the Callable, so it must not be reused after the call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, schoolId);
        _statement.bindLong(2, userId);
        // Handed to CoroutinesRoom.execute, which ties it to cancellation of the calling
        // coroutine.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<OfflineBadPinAttempts>>() {
            public List<OfflineBadPinAttempts> call() {
                Cursor _cursor = DBUtil.query(BadPinAttemptDaoImpl.this.__db, _statement, false, null);

                List<OfflineBadPinAttempts> result;
                try {
                    // Column indexes are looked up once before the loop; a missing column throws
                    // IllegalArgumentException instead of reading the wrong field.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    // Sized from the row count so the list does not grow while rows are added.
                    List<OfflineBadPinAttempts> _result = new ArrayList(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        int _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                        int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        // timestamp is read as a long and the three id columns as ints, matching
                        // the OfflineBadPinAttempts constructor arguments.
                        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        OfflineBadPinAttempts _item = new OfflineBadPinAttempts(_tmpId, _tmpSchoolId, _tmpUserId, _tmpTimestamp);
                        _result.add(_item);
                    }

                    result = _result;
                } finally {
                    // Closing the cursor and returning the query to the pool happen even if
                    // mapping throws.
                    _cursor.close();
                    _statement.release();
                }

                return result;
            }
        }, $completion);
    }

    /**
     * Removes every row in the table. executeUpdateDelete returns the number of rows removed, and
     * that count is dropped, so an empty table is not an error.
     */
    @Override
    public Object deleteAllAttempts(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() {
                SupportSQLiteStatement _stmt = BadPinAttemptDaoImpl.this.deleteAllStatement.acquire();
                BadPinAttemptDaoImpl.this.__db.beginTransaction();

                Unit result;
                try {
                    _stmt.executeUpdateDelete();
                    BadPinAttemptDaoImpl.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    BadPinAttemptDaoImpl.this.__db.endTransaction();
                    // The shared statement is released only after the transaction ends, so no
                    // other caller can rebind it while this delete is still in use.
                    BadPinAttemptDaoImpl.this.deleteAllStatement.release(_stmt);
                }

                return result;
            }
        }, $completion);
    }

    /**
     * Deletes all attempts for one school and user pair; a pair with no rows deletes nothing and
     * still commits.
     */
    @Override
    public Object deleteAttemptsBySchoolAndUser(final int schoolId, final int userId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() {
                // The statement is bound before the transaction starts; binding does not touch the
                // table, so only the delete itself needs the transaction.
                SupportSQLiteStatement _stmt = BadPinAttemptDaoImpl.this.deleteBySchoolAndUserStatement.acquire();
                _stmt.bindLong(1, schoolId);
                _stmt.bindLong(2, userId);
                BadPinAttemptDaoImpl.this.__db.beginTransaction();

                Unit result;
                try {
                    _stmt.executeUpdateDelete();
                    BadPinAttemptDaoImpl.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    BadPinAttemptDaoImpl.this.__db.endTransaction();
                    BadPinAttemptDaoImpl.this.deleteBySchoolAndUserStatement.release(_stmt);
                }

                return result;
            }
        }, $completion);
    }
}
