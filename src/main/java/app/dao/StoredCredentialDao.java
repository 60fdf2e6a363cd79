/*
 * Stores and reads StoredCredentials rows in db_stored_credentials for the SettingSync contract:
 * insert, update and delete by row id, list every row, and look up one row for a school and user
 * pair. Each row holds ids, three nullable text fields (email, password and pin) and two integer
 * fields for the finger options. The constructor builds insert, update and delete adapters on the
 * RoomDatabase, and every write wraps its adapter in an explicit transaction on Room's coroutine
 * executor. Reads acquire a pooled query, map all eight columns by name into new StoredCredentials
 * objects and release the query in a finally block. The insert and update bind methods must keep
 * the same column order as their SQL.
 */
package app.dao;

import android.database.Cursor;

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

import app.model2.StoredCredentials;

public final class StoredCredentialDao implements SettingSync {
    /**
     * Shared handle behind every adapter and query; its beginTransaction and endTransaction calls
     * bracket each write.
     */
    private final RoomDatabase database;
    /**
     * The adapters are created once in the constructor and reused for every call.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public StoredCredentialDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif sends a row id of 0 as NULL, so a new record gets a key chosen by the
                // database; a non-zero id is inserted as given, and under OR ABORT a constraint
                // clash throws instead of replacing a row.
                return "INSERT OR ABORT INTO `db_stored_credentials` (`id`,`schoolid`,`userid`,`email`,`password`,`pin`,`can_finger_pin`,`can_finger_password`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindValues(statement, (StoredCredentials) entity);
            }

            public void bindValues(SupportSQLiteStatement statement, StoredCredentials entity) {
                // Indexes are 1-based and follow the eight columns listed in the query above.
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                // Each of the three text fields may be null and is then bound as SQL NULL, since
                // bindString does not accept null.
                if (entity.getEmail() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEmail());
                }
                if (entity.getPassword() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPassword());
                }
                if (entity.getPin() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPin());
                }
                // The two finger fields are ints widened to long for binding, and they are stored
                // as given.
                statement.bindLong(7, entity.getCanFingerPin());
                statement.bindLong(8, entity.getCanFingerPassword());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Only the row id matters here; an entity whose id has no row deletes nothing and
                // raises no error.
                return "DELETE FROM `db_stored_credentials` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindId(statement, (StoredCredentials) entity);
            }

            public void bindId(SupportSQLiteStatement statement, StoredCredentials entity) {
                statement.bindLong(1, entity.getRowId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // id is set to the very value that the WHERE clause matches, so the key stays put
                // while the other seven columns are overwritten, nulls included.
                return "UPDATE OR ABORT `db_stored_credentials` SET `id` = ?,`schoolid` = ?,`userid` = ?,`email` = ?,`password` = ?,`pin` = ?,`can_finger_pin` = ?,`can_finger_password` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindUpdateValues(statement, (StoredCredentials) entity);
            }

            public void bindUpdateValues(SupportSQLiteStatement statement, StoredCredentials entity) {
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                if (entity.getEmail() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEmail());
                }
                if (entity.getPassword() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPassword());
                }
                if (entity.getPin() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPin());
                }
                statement.bindLong(7, entity.getCanFingerPin());
                statement.bindLong(8, entity.getCanFingerPassword());
                // Index 9 is the WHERE argument and repeats the row id bound at index 1.
                statement.bindLong(9, entity.getRowId());
            }
        };
    }

    /**
     * Empty because every column maps straight to an int or a String.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    private Object defaultFetchIds(kotlin.coroutines.Continuation continuation) {
        // Hands this DAO to the interface's default body; fetchIds calls it inside a transaction.
        return SettingSync.DefaultImpls.fetchIds(this, continuation);
    }

    @Override
    public Object saveSetting(StoredCredentials storedCredentials, kotlin.coroutines.Continuation continuation) {
        // true tells Room this block runs in a transaction; the Object returned is Unit or the
        // coroutine suspension marker.
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                StoredCredentialDao.this.database.beginTransaction();
                try {
                    // If insert throws, for example on a constraint clash,
                    // setTransactionSuccessful is skipped and endTransaction rolls back before the
                    // exception propagates.
                    StoredCredentialDao.this.insertAdapter.insert(storedCredentials);
                    StoredCredentialDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StoredCredentialDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSetting(StoredCredentials storedCredentials, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                StoredCredentialDao.this.database.beginTransaction();
                try {
                    // Deletes by this entity's id; the affected-row count from handle is dropped,
                    // so the caller cannot tell whether a row existed.
                    StoredCredentialDao.this.deleteAdapter.handle(storedCredentials);
                    StoredCredentialDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StoredCredentialDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchSettings(kotlin.coroutines.Continuation continuation) {
        // Zero-argument pooled query, released in the finally block below even if mapping fails.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_stored_credentials", 0);
        // false marks a plain read with no transaction; the cancellation signal lets cancelling
        // the coroutine stop the query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<StoredCredentials>>() {
            @Override
            public List<StoredCredentials> call() {
                // Reused across loop iterations for the three nullable text columns; each is set
                // on every row before use.
                String str;
                String str2;
                String str3;
                Cursor cursor = DBUtil.query(StoredCredentialDao.this.database, statement, false, null);
                try {
                    // All eight indexes are looked up by name once, so column order in SELECT *
                    // does not matter; a missing column throws IllegalArgumentException.
                    int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
                    int cursorIndexOfPin = CursorUtil.getColumnIndexOrThrow(cursor, "pin");
                    int cursorIndexOfCanFingerPin = CursorUtil.getColumnIndexOrThrow(cursor, "can_finger_pin");
                    int cursorIndexOfCanFingerPassword = CursorUtil.getColumnIndexOrThrow(cursor, "can_finger_password");
                    // Presized to the row count; an empty table returns an empty list, not null.
                    List<StoredCredentials> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int _tmpId = cursor.getInt(cursorIndexOfId);
                        int _tmpSchoolid = cursor.getInt(cursorIndexOfSchoolid);
                        int _tmpUserid = cursor.getInt(cursorIndexOfUserid);
                        if (cursor.isNull(cursorIndexOfEmail)) {
                            str = null;
                        } else {
                            str = cursor.getString(cursorIndexOfEmail);
                        }
                        if (cursor.isNull(cursorIndexOfPassword)) {
                            str2 = null;
                        } else {
                            str2 = cursor.getString(cursorIndexOfPassword);
                        }
                        if (cursor.isNull(cursorIndexOfPin)) {
                            str3 = null;
                        } else {
                            str3 = cursor.getString(cursorIndexOfPin);
                        }
                        // Example: a row (4, 1, 8, email "e", password NULL, pin "12", 1, 0)
                        // becomes StoredCredentials(4, 1, 8, "e", null, "12", 1, 0).
                        result.add(new StoredCredentials(_tmpId, _tmpSchoolid, _tmpUserid, str, str2, str3, cursor.getInt(cursorIndexOfCanFingerPin), cursor.getInt(cursorIndexOfCanFingerPassword)));
                    }
                    return result;
                } finally {
                    // Closing the cursor and releasing the query run even when a read throws,
                    // which returns the query to Room's pool.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchRange(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_stored_credentials WHERE schoolid = ? AND userid = ?", 2);
        // Both arguments are bound on the caller's thread before the block is queued.
        statement.bindLong(1, schoolId);
        statement.bindLong(2, userId);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<StoredCredentials>() {
            @Override
            public StoredCredentials call() {
                String str;
                String str2;
                String str3;
                StoredCredentials result = null;
                Cursor cursor = DBUtil.query(StoredCredentialDao.this.database, statement, false, null);
                try {
                    int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int cursorIndexOfSchoolid = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
                    int cursorIndexOfPin = CursorUtil.getColumnIndexOrThrow(cursor, "pin");
                    int cursorIndexOfCanFingerPin = CursorUtil.getColumnIndexOrThrow(cursor, "can_finger_pin");
                    int cursorIndexOfCanFingerPassword = CursorUtil.getColumnIndexOrThrow(cursor, "can_finger_password");
                    // Only the first matching row is mapped; without ORDER BY, the choice among
                    // several matches is up to SQLite, and no match returns null.
                    if (cursor.moveToFirst()) {
                        int _tmpId = cursor.getInt(cursorIndexOfId);
                        int _tmpSchoolid = cursor.getInt(cursorIndexOfSchoolid);
                        int _tmpUserid = cursor.getInt(cursorIndexOfUserid);
                        if (cursor.isNull(cursorIndexOfEmail)) {
                            str = null;
                        } else {
                            str = cursor.getString(cursorIndexOfEmail);
                        }
                        if (cursor.isNull(cursorIndexOfPassword)) {
                            str2 = null;
                        } else {
                            str2 = cursor.getString(cursorIndexOfPassword);
                        }
                        if (cursor.isNull(cursorIndexOfPin)) {
                            str3 = null;
                        } else {
                            str3 = cursor.getString(cursorIndexOfPin);
                        }
                        result = new StoredCredentials(_tmpId, _tmpSchoolid, _tmpUserid, str, str2, str3, cursor.getInt(cursorIndexOfCanFingerPin), cursor.getInt(cursorIndexOfCanFingerPassword));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object fetchIds(kotlin.coroutines.Continuation continuation) {
        // withTransaction gives the lambda its own continuation, and the default body's result
        // becomes this call's result after the transaction commits.
        return RoomDatabaseKt.withTransaction(this.database, innerContinuation -> defaultFetchIds((kotlin.coroutines.Continuation) innerContinuation), continuation);
    }

    @Override
    public Object updateSetting(StoredCredentials storedCredentials, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                StoredCredentialDao.this.database.beginTransaction();
                try {
                    // Overwrites every column of the row with this entity's id; if that id has no
                    // row, nothing changes and no error is raised.
                    StoredCredentialDao.this.updateAdapter.handle(storedCredentials);
                    StoredCredentialDao.this.database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    // endTransaction in finally commits only if setTransactionSuccessful ran, so a
                    // throwing update is rolled back.
                    StoredCredentialDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
