/*
 * Persists FeatureFlag rows through Room: save inserts one row, load deletes every row in the
 * table, and clear reads every row back as a list. Each method returns what CoroutinesRoom.execute
 * returns for the given continuation, so the caller suspends until the callable has run. The two
 * writes run their SQL between beginTransaction and endTransaction, while the read runs outside a
 * transaction with a CancellationSignal. The insert, delete, update and delete-all statements are
 * set up once in the constructor, but the select is acquired fresh on each call.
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

import app.model2.FeatureFlag;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Reads and writes the db_feature_flags table (id, enable, feature_name). Every operation wraps
 * its work in a Callable and passes it to CoroutinesRoom together with the continuation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FeatureFlagDaoImpl implements AssessmentStore {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfFeatureFlag;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeatureFlag;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfFeatureFlag;

    // Shared statement that deletes every row of db_feature_flags; load acquires it, runs it and
    // hands it back so the compiled statement can be reused on the next call.
    private final SharedSQLiteStatement __preparedStmtOfLoad;

    public FeatureFlagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFeatureFlag = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a row id of 0 into NULL, so rowId 0 is written as NULL and
                // rowId 7 as 7; OR ABORT makes a constraint conflict, such as an id already
                // present, throw instead of replacing the row.
                return "INSERT OR ABORT INTO `db_feature_flags` (`id`,`enable`,`feature_name`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                // Room calls this Object overload, and the cast routes it to the typed bind below,
                // so a value that is not a FeatureFlag fails with ClassCastException.
                bind(statement, (FeatureFlag) value);
            }

            // Binds in the column order of the INSERT: id, enable, then feature_name.
            public void bind(SupportSQLiteStatement statement, FeatureFlag value) {
                statement.bindLong(1, value.getRowId());
                statement.bindLong(2, value.getEnable());
                // A null name is bound with bindNull so the column stores SQL NULL instead of a
                // string.
                if (value.getFeatureName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFeatureName());
                }
            }
        };
        this.__deletionAdapterOfFeatureFlag = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_feature_flags` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (FeatureFlag) value);
            }

            public void bind(SupportSQLiteStatement statement, FeatureFlag value) {
                statement.bindLong(1, value.getRowId());
            }
        };
        this.__updateAdapterOfFeatureFlag = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `db_feature_flags` SET `id` = ?,`enable` = ?,`feature_name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (FeatureFlag) value);
            }

            public void bind(SupportSQLiteStatement statement, FeatureFlag value) {
                statement.bindLong(1, value.getRowId());
                statement.bindLong(2, value.getEnable());
                if (value.getFeatureName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFeatureName());
                }
                // The fourth placeholder is the WHERE id and gets the same rowId as the SET id, so
                // the row is found by its key and keeps it while enable and feature_name change.
                statement.bindLong(4, value.getRowId());
            }
        };
        this.__preparedStmtOfLoad = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM db_feature_flags";
            }
        };
    }

    // Every column is bound with bindLong or bindString, so no type converters are needed and the
    // list is empty.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object save(final FeatureFlag entity, Continuation continuation) {
        // The true argument marks the callable as running in a transaction; CoroutinesRoom resumes
        // the continuation with the Unit it returns.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfFeatureFlag.insert(entity);
                    // setTransactionSuccessful() comes after the insert, so it is reached only when the insert returns
                    // normally. The finally still calls endTransaction() when the insert throws.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object load(Continuation continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the shared compiled statement, which must go back through
                // release so later calls can reuse it.
                final SupportSQLiteStatement _stmt = __preparedStmtOfLoad.acquire();
                __db.beginTransaction();
                try {
                    // Removes all rows in one statement; on an empty table it affects zero rows
                    // and still commits.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // release(_stmt) is in the finally, after endTransaction(), so it runs whether executeUpdateDelete() returned or
                    // threw.
                    __preparedStmtOfLoad.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object clear(Continuation continuation) {
        // The query has no placeholders, hence the argument count of 0; it is acquired before
        // execute and released only inside call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_feature_flags", 0);
        // The signal lets cancellation of the waiting coroutine interrupt the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read is not wrapped in a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal,new Callable<List<FeatureFlag>>() {
            @Override
            public List<FeatureFlag> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false,  null);
                try {
                    // Column indexes are resolved by name once, before the loop; a missing column
                    // throws instead of reading the wrong field.
                    final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
                    final int _cursorIndexOfFeatureName = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_name");
                    // Presized to the row count, so an empty table yields an empty list and never
                    // null.
                    final List<FeatureFlag> _result = new ArrayList<FeatureFlag>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final FeatureFlag _item;
                        final int _tmpRowId;
                        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                        final int _tmpEnable;
                        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable);
                        final String _tmpFeatureName;
                        // isNull is checked first so a NULL feature_name becomes Java null in the
                        // FeatureFlag.
                        if (_cursor.isNull(_cursorIndexOfFeatureName)) {
                            _tmpFeatureName = null;
                        } else {
                            _tmpFeatureName = _cursor.getString(_cursorIndexOfFeatureName);
                        }
                        _item = new FeatureFlag(_tmpRowId,_tmpEnable,_tmpFeatureName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the pooled query released on every path, including
                    // when reading a column throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
