/*
 * Room DAO for the db_sleep_locations table, one NamedBadge per row. Each suspend method wraps its
 * work in a Callable that CoroutinesRoom.execute runs for the coroutine. Writes pass true, so Room
 * treats them as transactions, and each also opens its own explicit transaction. Reads pass false
 * and a cancellation signal. Compiled statements come from pools: acquire() before use and
 * release() in finally, so a failed call still returns its statement for the next one.
 */
package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model3.NamedBadge;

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

/**
 * Reads and writes rows of db_sleep_locations, in the same way as SleepCareStateDaoImpl does for
 * db_sleep_care_states.
 */
public final class ScheduleDaoImpl implements ScheduleDao {
  /**
   * The one database that every adapter and shared statement below is built on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NamedBadge> __insertionAdapterOfNamedBadge;

  private final EntityDeletionOrUpdateAdapter<NamedBadge> __deletionAdapterOfNamedBadge;

  private final EntityDeletionOrUpdateAdapter<NamedBadge> __updateAdapterOfNamedBadge;

  /**
   * SharedSQLiteStatement compiles its query once and hands the same statement to each acquire(),
   * so deleteBySchool must bind schoolId again on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySchool;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ScheduleDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNamedBadge = new EntityInsertionAdapter<NamedBadge>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, leaving the id to the column's own
        // rules. Under OR ABORT, a row that breaks a constraint aborts the statement and insert()
        // throws.
        return "INSERT OR ABORT INTO `db_sleep_locations` (`id`,`school_id`,`sleep_location_id`,`name`,`created_timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final NamedBadge entity) {
        // Getters map to columns by position: getLevel is id, getCount is school_id, getVersion is
        // sleep_location_id, getLabel is name, and getRank is created_timestamp.
        statement.bindLong(1, entity.getLevel());
        statement.bindLong(2, entity.getCount());
        statement.bindLong(3, entity.getVersion());
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        statement.bindLong(5, entity.getRank());
      }
    };
    this.__deletionAdapterOfNamedBadge = new EntityDeletionOrUpdateAdapter<NamedBadge>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so an entity whose other fields differ from the stored row still
        // deletes it.
        return "DELETE FROM `db_sleep_locations` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final NamedBadge entity) {
        statement.bindLong(1, entity.getLevel());
      }
    };
    this.__updateAdapterOfNamedBadge = new EntityDeletionOrUpdateAdapter<NamedBadge>(__db) {
      @Override
      public String createQuery() {
        // The id is both a SET value and the WHERE key, so an update can never move a row to a new
        // id. An entity whose id is not stored changes no row.
        return "UPDATE OR ABORT `db_sleep_locations` SET `id` = ?,`school_id` = ?,`sleep_location_id` = ?,`name` = ?,`created_timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final NamedBadge entity) {
        statement.bindLong(1, entity.getLevel());
        statement.bindLong(2, entity.getCount());
        statement.bindLong(3, entity.getVersion());
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        statement.bindLong(5, entity.getRank());
        // The sixth parameter fills WHERE `id` = ?, bound from the same getter as the first.
        statement.bindLong(6, entity.getLevel());
      }
    };
    this.__preparedStmtOfDeleteBySchool = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_sleep_locations WHERE school_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_sleep_locations";
        return _query;
      }
    };
  }

  /**
   * Every column is read and bound as an integer or a string, so no type converters are listed.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final NamedBadge schedulerCategory,
      final Continuation<? super Unit> continuation) {
    // If the insert throws, setTransactionSuccessful() is skipped, but endTransaction() in finally runs either way.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNamedBadge.insert(schedulerCategory);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction opens. The finally block ends the
        // transaction first and only then releases the statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteBySchool(final int schoolId,
      final Continuation<? super Unit> continuation) {
    // Removes only schoolId's rows. _stmt from acquire() is passed to release() in finally even if executeUpdateDelete() throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySchool.acquire();
        int _argIndex = 1;
        // Bound outside the transaction, before beginTransaction. The call still runs inside the
        // Callable, on the database's executor.
        _stmt.bindLong(_argIndex, schoolId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBySchool.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getIdBySchoolAndName(final int schoolId, final String categoryId,
      final Continuation<? super Integer> continuation) {
    // COLLATE NOCASE makes the name comparison ignore ASCII case, so a categoryId of "cot" matches
    // a stored "Cot". Despite its name, categoryId is compared with the name column, not with an
    // id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT sleep_location_id FROM db_sleep_locations WHERE school_id = ? AND name = ? COLLATE NOCASE", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    _argIndex = 2;
    if (categoryId == null) {
      // A null categoryId binds NULL, and name = NULL is never true in SQL, so this path always
      // completes with 0.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    // The signal lets a cancelled coroutine abort the running query. The false argument marks the
    // read as needing no transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Only the first row counts. If "Cot" and "COT" both exist for one school, the row
          // SQLite returns first decides the answer.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            // No match completes with 0 rather than null, which cannot be told apart from a stored
            // sleep_location_id of 0.
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          // The query is released only after the cursor closes, since the cursor still reads
          // through it until then.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getBySchool(final int school,
      final Continuation<? super List<NamedBadge>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_sleep_locations WHERE school_id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, school);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NamedBadge>>() {
      @Override
      public List<NamedBadge> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop. If the table lacks one of
          // them, getColumnIndexOrThrow throws before any row is built.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfSleepLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_location_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timestamp");
          // The list is sized to the cursor's row count, so it never grows while filling.
          final List<NamedBadge> _result = new ArrayList<NamedBadge>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NamedBadge _item;
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfId);
            final int _tmpLabel;
            // The temporaries are named after getters, not columns: _tmpLabel holds school_id and
            // _tmpCount holds name. They reach the constructor in column order: id, school_id,
            // sleep_location_id, name, created_timestamp.
            _tmpLabel = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfSleepLocationId);
            final String _tmpCount;
            // A NULL name stays null in the entity instead of becoming an empty string.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpRank;
            // created_timestamp is read with getInt, matching the int that insert and update bind
            // through bindLong.
            _tmpRank = _cursor.getInt(_cursorIndexOfCreatedTimestamp);
            _item = new NamedBadge(_tmpLevel,_tmpLabel,_tmpVersion,_tmpCount,_tmpRank);
            _result.add(_item);
          }
          // A school with no rows completes with an empty list, never null.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getMaxId(final int school,
      final Continuation<? super Integer> continuation) {
    // MAX over zero rows still returns one row holding NULL, so a school with no locations completes
    // with null, not 0. Callers must not treat the result as an int.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(sleep_location_id) FROM db_sleep_locations WHERE school_id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, school);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            // For a school with locations 2 and 7, MAX gives 7. For a school with none, the single
            // row holds NULL, so this branch completes with null.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            // The else branch covers a cursor that returns no row at all and gives null, the same
            // as a school with no locations.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
