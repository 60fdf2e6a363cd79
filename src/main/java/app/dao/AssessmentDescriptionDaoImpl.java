/*
 * Stores, removes and reads AssessmentDescription rows in the db_assessment_descriptions table of
 * a Room database, and exposes each operation as a suspending call that takes a Kotlin
 * continuation. The constructor builds three statement adapters that all share the one database
 * handle. insert and delete run their adapter inside an explicit transaction on Room's transaction
 * path. The two reads bind their arguments first, then map cursor rows to new
 * AssessmentDescription objects in a background callable. runInTransaction hands the repository's
 * default body to RoomDatabaseKt.withTransaction, so the work that body does commits or rolls back
 * as one unit.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model2.AssessmentDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
public final class AssessmentDescriptionDaoImpl implements AssessmentDescriptionRepository {
    /**
     * Single Room database handle; every adapter compiles its statement against it, and every
     * method below runs its work through it.
     */
    private final RoomDatabase database;

    /**
     * Insert adapter whose five bound values follow the column list in order: id, assessmentid,
     * title, description, etag.
     */
    private final EntityInsertionAdapter<AssessmentDescription> insertAdapter;

    /**
     * Delete adapter that matches on the id column alone, so only the row id of the passed entity
     * matters.
     */
    private final EntityDeletionOrUpdateAdapter<AssessmentDescription> deleteAdapter;

    /**
     * Update adapter that rewrites all five columns of the row whose id equals the entity's row
     * id.
     */
    private final EntityDeletionOrUpdateAdapter<AssessmentDescription> updateAdapter;

    public AssessmentDescriptionDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<AssessmentDescription>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound row id of 0 into NULL, so an entity that still has id
                // 0 never stores an explicit key of 0; any other id is written as given, and OR
                // ABORT makes a clash with an existing key throw.
                return "INSERT OR ABORT INTO `db_assessment_descriptions` (`id`,`assessmentid`,`title`,`description`,`etag`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                               final AssessmentDescription entity) {
                // Index 1 is the id feeding nullif; the string fields below are null-checked so a
                // null field becomes SQL NULL through bindNull rather than going to bindString.
                statement.bindLong(1, entity.getRowId());
                if (entity.getAssessmentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAssessmentId());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDescription());
                }
                if (entity.getEtag() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getEtag());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AssessmentDescription>(database) {
            @Override
            public String createQuery() {
                // The single placeholder is the row id; a row id that matches nothing deletes no
                // row and raises no error.
                return "DELETE FROM `db_assessment_descriptions` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                               final AssessmentDescription entity) {
                // Binds only the key; the title, description and etag of the entity take no part
                // in the delete.
                statement.bindLong(1, entity.getRowId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AssessmentDescription>(database) {
            @Override
            public String createQuery() {
                // The id appears both in SET and in WHERE, so the row keeps its key; OR ABORT
                // makes a constraint violation throw instead of being ignored.
                return "UPDATE OR ABORT `db_assessment_descriptions` SET `id` = ?,`assessmentid` = ?,`title` = ?,`description` = ?,`etag` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                               final AssessmentDescription entity) {
                // Indexes 1 to 5 follow the SET list in order; the null checks match those in the
                // insert adapter.
                statement.bindLong(1, entity.getRowId());
                if (entity.getAssessmentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAssessmentId());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDescription());
                }
                if (entity.getEtag() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getEtag());
                }
                // Index 6 fills the WHERE placeholder with the same row id as index 1, for example
                // row id 12 updates only the row whose id is 12.
                statement.bindLong(6, entity.getRowId());
            }
        };
    }

    /**
     * Returns an empty list because every column maps straight to an int or a String, so no type
     * converter is involved.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    // Delegates to the interface's default implementation
    private Object runInTransactionDefault(final kotlin.coroutines.Continuation $completion) {
        return AssessmentDescriptionRepository.DefaultImpls.runInTransaction(this, $completion);
    }

    /**
     * The default body is not called directly. It is handed to RoomDatabaseKt.withTransaction as a lambda that passes
     * the continuation it receives on to the default implementation.
     */
    @Override
    public Object runInTransaction(final kotlin.coroutines.Continuation $completion) {
        // withTransaction begins a transaction, runs the lambda, commits when the lambda completes
        // normally, and rolls back when it throws.
        return RoomDatabaseKt.withTransaction(database, continuation -> runInTransactionDefault((kotlin.coroutines.Continuation) continuation), $completion);
    }

    /**
     * Adds one row. Passing true to CoroutinesRoom.execute runs the callable on Room's transaction
     * path and suspends the caller until it completes with Unit.
     */
    @Override
    public Object insert(final AssessmentDescription description,
                         final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // setTransactionSuccessful is reached only if the insert returns, so when the
                // insert throws, endTransaction in finally rolls back and the exception reaches
                // the caller.
                database.beginTransaction();
                try {
                    // The insert adapter's OR ABORT clause makes a duplicate key throw here, which
                    // skips the success mark.
                    insertAdapter.insert(description);
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Removes the row whose id equals the entity's row id, inside its own transaction on the same
     * path as insert.
     */
    @Override
    public Object delete(final AssessmentDescription description,
                         final kotlin.coroutines.Continuation $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // The count of deleted rows that handle returns is dropped, so the caller
                    // cannot tell whether a row existed.
                    deleteAdapter.handle(description);
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Looks up a description by assessment id and completes with the mapped row, or with null when
     * no row matches.
     */
    @Override
    public Object getByAssessmentId(final String assId,
                                    final kotlin.coroutines.Continuation $completion) {
        // Binding NULL when assId is null leaves the comparison assessmentid = NULL, which is
        // never true in SQL, so a null argument always yields a null result.
        final String _sql = "SELECT * FROM db_assessment_descriptions WHERE assessmentid = ?";
        // The pooled query is acquired with one argument slot to match the single placeholder; it
        // is released only in the callable's finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (assId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, assId);
        }
        // The signal lets Room cancel the read when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read does not need a transaction, so it runs on Room's query path.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<AssessmentDescription>() {
            @Override
            public AssessmentDescription call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are looked up by name because the query uses SELECT *; a missing
                    // column throws IllegalArgumentException before any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAssessmentid = CursorUtil.getColumnIndexOrThrow(_cursor, "assessmentid");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    final AssessmentDescription _result;
                    // Only the first row is mapped. Other rows with the same assessment id are
                    // ignored, and with no ORDER BY which row comes first is up to SQLite.
                    if (_cursor.moveToFirst()) {
                        final int _tmpRowId;
                        // The key is read as an int, so it must fit in 32 bits to match what was
                        // stored through bindLong.
                        _tmpRowId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpAssessmentId;
                        // Each nullable text column is checked with isNull first, so SQL NULL
                        // comes back as a Java null.
                        if (_cursor.isNull(_cursorIndexOfAssessmentid)) {
                            _tmpAssessmentId = null;
                        } else {
                            _tmpAssessmentId = _cursor.getString(_cursorIndexOfAssessmentid);
                        }
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final String _tmpEtag;
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _tmpEtag = null;
                        } else {
                            _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        _result = new AssessmentDescription(_tmpRowId,_tmpAssessmentId,_tmpTitle,_tmpDescription,_tmpEtag);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing the cursor and then releasing the pooled statement in finally
                    // returns both even when mapping throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Reads every row of the table without any argument or filter.
     */
    @Override
    public Object getAll(final kotlin.coroutines.Continuation $completion) {
        final String _sql = "SELECT * FROM db_assessment_descriptions";
        // Zero argument slots, because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<AssessmentDescription>>() {
            @Override
            public List<AssessmentDescription> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAssessmentid = CursorUtil.getColumnIndexOrThrow(_cursor, "assessmentid");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
                    // The list is sized to the row count, so an empty table gives an empty list,
                    // never null.
                    final List<AssessmentDescription> _result = new ArrayList<AssessmentDescription>(_cursor.getCount());
                    // moveToNext starts before the first row, so each row is visited exactly once,
                    // in SQLite's order.
                    while (_cursor.moveToNext()) {
                        final AssessmentDescription _item;
                        final int _tmpRowId;
                        _tmpRowId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpAssessmentId;
                        if (_cursor.isNull(_cursorIndexOfAssessmentid)) {
                            _tmpAssessmentId = null;
                        } else {
                            _tmpAssessmentId = _cursor.getString(_cursorIndexOfAssessmentid);
                        }
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final String _tmpEtag;
                        if (_cursor.isNull(_cursorIndexOfEtag)) {
                            _tmpEtag = null;
                        } else {
                            _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                        }
                        // The constructor arguments come in column order, the same order the
                        // insert adapter binds them.
                        _item = new AssessmentDescription(_tmpRowId,_tmpAssessmentId,_tmpTitle,_tmpDescription,_tmpEtag);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor and pooled statement are released on every exit, the same as in
                    // getByAssessmentId.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
