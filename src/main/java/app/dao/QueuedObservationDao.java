/*
 * Stores queued observation records of type DbUserProgress in the db_queued_observations table
 * through Room, and exposes each operation as a suspending call that returns its result through a
 * Continuation. Writes go through three entity adapters and one shared delete statement. Each is
 * built once in the constructor against the same RoomDatabase and runs inside an explicit begin,
 * setTransactionSuccessful, endTransaction block, so a statement that throws leaves the table
 * unchanged. Reads acquire a RoomSQLiteQuery and bind its arguments on the calling thread, then
 * map cursor columns back onto DbUserProgress fields inside the callable and release the query
 * afterwards. Column-to-field pairing is fixed and shared by inserts, updates and reads: uuid
 * holds name, observationid holds courseId, observation_object holds title, attempts holds
 * progress, upload_timestamp holds lastUpdated, page_type holds status and status holds enrolled.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model2.DbUserProgress;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method returns Object because the suspending interface is implemented from Java: the value
 * is either the real result or the coroutine suspension marker.
 */
public final class QueuedObservationDao implements ObservationDao2 {
    /**
     * Every adapter, statement and query in this class runs against this one database, so all of
     * their transactions and cursors belong to it.
     */
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<DbUserProgress> deleteAdapter;
    /**
     * Acquire and release must pair around each use, as deleteByUuid does in its finally block.
     */
    private final SharedSQLiteStatement deleteByUuidStatement;
    private final EntityInsertionAdapter<DbUserProgress> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<DbUserProgress> updateAdapter;

    public QueuedObservationDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DbUserProgress>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so getId() of 0 inserts NULL for id while
                // getId() of 7 inserts 7; on an INTEGER PRIMARY KEY column, NULL lets SQLite
                // assign the key.
                return "INSERT OR ABORT INTO `db_queued_observations` (`id`,`uuid`,`schoolid`,`userid`,`observationid`,`observation_object`,`attempts`,`upload_timestamp`,`page_type`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DbUserProgress value) {
                // Parameter indexes follow the column list above: 1 is id, 2 uuid, 3 schoolid, 4
                // userid, 5 observationid, 6 observation_object, 7 attempts, 8 upload_timestamp, 9
                // page_type, 10 status; the update adapter and the readers use the same pairing.
                statement.bindLong(1, value.getId());
                // A null name or title is stored as SQL NULL instead of failing the bind, and the
                // readers turn NULL back into null.
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                statement.bindLong(3, value.getSchoolId());
                statement.bindLong(4, value.getUserId());
                statement.bindLong(5, value.getCourseId());
                if (value.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTitle());
                }
                statement.bindLong(7, value.getProgress());
                statement.bindLong(8, value.getLastUpdated());
                statement.bindLong(9, value.getStatus());
                statement.bindLong(10, value.getEnrolled());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DbUserProgress>(database) {
            @Override
            public String createQuery() {
                // Only the id is bound, so a row whose id is absent makes the delete change
                // nothing, and no exception is thrown.
                return "DELETE FROM `db_queued_observations` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DbUserProgress value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DbUserProgress>(database) {
            @Override
            public String createQuery() {
                // Every column is rewritten from the object, including id, and the WHERE uses that
                // same id, so the row keeps its key; OR ABORT makes a constraint clash throw,
                // which rolls back the surrounding transaction.
                return "UPDATE OR ABORT `db_queued_observations` SET `id` = ?,`uuid` = ?,`schoolid` = ?,`userid` = ?,`observationid` = ?,`observation_object` = ?,`attempts` = ?,`upload_timestamp` = ?,`page_type` = ?,`status` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DbUserProgress value) {
                statement.bindLong(1, value.getId());
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                statement.bindLong(3, value.getSchoolId());
                statement.bindLong(4, value.getUserId());
                statement.bindLong(5, value.getCourseId());
                if (value.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTitle());
                }
                statement.bindLong(7, value.getProgress());
                statement.bindLong(8, value.getLastUpdated());
                statement.bindLong(9, value.getStatus());
                statement.bindLong(10, value.getEnrolled());
                // Index 11 fills the WHERE clause: with id 5 only the row whose id is 5 changes,
                // and if no such row exists zero rows change without an error.
                statement.bindLong(11, value.getId());
            }
        };
        this.deleteByUuidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The delete goes by uuid instead of the primary key, so it removes every row that
                // shares the given uuid.
                return "DELETE FROM db_queued_observations WHERE uuid = ?";
            }
        };
    }

    // This DAO needs no type converters.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Passes this DAO into the interface's DefaultImpls body, so the calls that body makes reach
     * the methods of this class.
     */
    private Object invokeDefault(Continuation<? super Unit> $completion) {
        return ObservationDao2.DefaultImpls.runInTransaction(this, $completion);
    }

    @Override
    public Object insertObservation(final DbUserProgress observation, Continuation<? super Unit> $completion) {
        // Passing true marks the callable as a write; the explicit begin and end around it make
        // the insert commit only if no exception escapes.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                QueuedObservationDao.this.database.beginTransaction();
                try {
                    // A constraint failure throws here and skips setTransactionSuccessful, so
                    // endTransaction rolls the insert back.
                    QueuedObservationDao.this.insertAdapter.insert(observation);
                    QueuedObservationDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    QueuedObservationDao.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object updateObservation(final DbUserProgress observation, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                QueuedObservationDao.this.database.beginTransaction();
                try {
                    // handle returns the number of changed rows, but the value is dropped, so the
                    // caller sees Unit whether zero or one row was updated.
                    QueuedObservationDao.this.updateAdapter.handle(observation);
                    QueuedObservationDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    QueuedObservationDao.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteObservation(final DbUserProgress observation, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                QueuedObservationDao.this.database.beginTransaction();
                try {
                    // The row is matched on id alone through the delete adapter; no other field of
                    // observation is used.
                    QueuedObservationDao.this.deleteAdapter.handle(observation);
                    QueuedObservationDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    QueuedObservationDao.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteByUuid(final String uuid, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired before the transaction begins and released in finally
                // after it ends, so it goes back to the shared pool even when the delete throws.
                SupportSQLiteStatement _stmt = QueuedObservationDao.this.deleteByUuidStatement.acquire();
                String str = uuid;
                // A null uuid binds NULL, and because uuid = NULL is never true in SQL, that call
                // deletes no rows.
                if (str == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, str);
                }
                QueuedObservationDao.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    QueuedObservationDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    QueuedObservationDao.this.database.endTransaction();
                    QueuedObservationDao.this.deleteByUuidStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object findObservation(int schoolId, int userId, int observationId, Continuation<? super DbUserProgress> $completion) {
        // The query and its three bindings are prepared on the caller's thread; the callable
        // releases the query in its finally block once reading is done.
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire("SELECT * FROM db_queued_observations WHERE schoolid = ? AND userid = ? AND observationid = ?", 3);
        c.bindLong(1, schoolId);
        c.bindLong(2, userId);
        c.bindLong(3, observationId);
        // The signal lets Room abort the running query when the awaiting coroutine is cancelled.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        // Passing false marks a read, so no transaction is opened around this query.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<DbUserProgress>() {
            @Override
            public DbUserProgress call() {
                Cursor _cursor = DBUtil.query(QueuedObservationDao.this.database, c, false, null);
                try {
                    // Each column index is looked up by name once per query; if a column is
                    // missing from the result, this throws instead of reading the wrong data.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_object");
                    int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
                    int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
                    int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
                    int _cursorIndexOfEnrolled = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    DbUserProgress _result = null;
                    // Only the first matching row is mapped: if several rows share the school,
                    // user and observation ids the rest are ignored, and if none match the result
                    // is null.
                    if (_cursor.moveToFirst()) {
                        DbUserProgress dbUserProgress = new DbUserProgress();
                        dbUserProgress.setId(_cursor.getInt(_cursorIndexOfId));
                        dbUserProgress.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                        dbUserProgress.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                        dbUserProgress.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        dbUserProgress.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
                        dbUserProgress.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                        dbUserProgress.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                        // upload_timestamp is the only column read as a long; every other integer
                        // column is read with getInt.
                        dbUserProgress.setLastUpdated(_cursor.getLong(_cursorIndexOfLastUpdated));
                        dbUserProgress.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        dbUserProgress.setEnrolled(_cursor.getInt(_cursorIndexOfEnrolled));
                        _result = dbUserProgress;
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the query released even when mapping throws.
                    _cursor.close();
                    c.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getAllObservations(Continuation<? super List<DbUserProgress>> $completion) {
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire("SELECT * FROM db_queued_observations", 0);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<DbUserProgress>>() {
            @Override
            public List<DbUserProgress> call() {
                List<DbUserProgress> _result;
                Cursor _cursor = DBUtil.query(QueuedObservationDao.this.database, c, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_object");
                    int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
                    int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
                    int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
                    int _cursorIndexOfEnrolled = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    // The list is presized to the row count, so an empty table gives an empty
                    // list, never null.
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        DbUserProgress _item = new DbUserProgress();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                        _item.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        _item.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
                        _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                        _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                        _item.setLastUpdated(_cursor.getLong(_cursorIndexOfLastUpdated));
                        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _item.setEnrolled(_cursor.getInt(_cursorIndexOfEnrolled));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    c.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getObservationsExcludingStatus(int excludeStatus, Continuation<? super List<DbUserProgress>> $completion) {
        // This filters on the status column, which the mapping stores in enrolled. For example,
        // excludeStatus 2 returns every row whose status column is not 2; rows with a NULL status
        // are also left out, because NULL <> 2 is not true.
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire("SELECT * FROM db_queued_observations WHERE status <> ?", 1);
        c.bindLong(1, excludeStatus);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<DbUserProgress>>() {
            @Override
            public List<DbUserProgress> call() {
                List<DbUserProgress> _result;
                Cursor _cursor = DBUtil.query(QueuedObservationDao.this.database, c, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_object");
                    int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
                    int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
                    int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
                    int _cursorIndexOfEnrolled = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        DbUserProgress _item = new DbUserProgress();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                        _item.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        _item.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
                        _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                        _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                        _item.setLastUpdated(_cursor.getLong(_cursorIndexOfLastUpdated));
                        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _item.setEnrolled(_cursor.getInt(_cursorIndexOfEnrolled));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    c.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getObservationsBySchoolUserStatus(int schoolId, int userId, int status, Continuation<? super List<DbUserProgress>> $completion) {
        // All three conditions must match; status here is the column that maps to enrolled, so the
        // value to pass is the one set through setEnrolled.
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire("SELECT * FROM db_queued_observations WHERE schoolid = ? AND userid = ? AND status = ?", 3);
        c.bindLong(1, schoolId);
        c.bindLong(2, userId);
        c.bindLong(3, status);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<DbUserProgress>>() {
            @Override
            public List<DbUserProgress> call() {
                List<DbUserProgress> _result;
                Cursor _cursor = DBUtil.query(QueuedObservationDao.this.database, c, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_object");
                    int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
                    int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
                    int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
                    int _cursorIndexOfEnrolled = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        DbUserProgress _item = new DbUserProgress();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                        _item.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        _item.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
                        _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                        _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                        _item.setLastUpdated(_cursor.getLong(_cursorIndexOfLastUpdated));
                        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _item.setEnrolled(_cursor.getInt(_cursorIndexOfEnrolled));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    c.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getMaxObservationId(Continuation<? super Integer> $completion) {
        // MAX over an empty table still returns one row, and that row holds NULL.
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire("SELECT MAX(observationid) FROM db_queued_observations", 0);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(QueuedObservationDao.this.database, c, false, null);
                try {
                    // getInt reads that NULL as 0, and the moveToFirst fallback also gives 0, so
                    // an empty table yields 0; with observation ids 3 and 9 stored, the result is
                    // 9.
                    return _cursor.moveToFirst() ? Integer.valueOf(_cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    _cursor.close();
                    c.release();
                }
            }
        }, $completion);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object runInTransaction(Continuation<? super Unit> continuation) {
        // withTransaction runs the block in Room's transaction context, so the suspending DAO
        // calls made from the default body join this single transaction and commit or roll back
        // together.
        return RoomDatabaseKt.withTransaction(this.database, given -> invokeDefault(given), continuation);
    }
}
