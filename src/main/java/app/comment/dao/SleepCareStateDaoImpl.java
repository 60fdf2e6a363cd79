/*
 * Persists NamedSlot rows in the db_sleep_care_states table through Room and reads them back per
 * school, each operation being a suspending call via CoroutinesRoom.execute. The constructor
 * builds an insert adapter and two shared delete statements, one for a single school and one for
 * the whole table, which the delete methods acquire and release around a transaction. Reads bind a
 * pooled query, run it without a transaction, and close the cursor and release the query in
 * finally. Lookups return sleep_care_state_id values: one found by case-insensitive name, with 0
 * when absent, or the per-school maximum, with null when the school has no rows.
 */
package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model3.NamedSlot;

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

public final class SleepCareStateDaoImpl implements SleepCareStateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NamedSlot> __insertionAdapterOfNamedSlot;

  private final EntityDeletionOrUpdateAdapter<NamedSlot> __deletionAdapterOfNamedSlot;

  private final EntityDeletionOrUpdateAdapter<NamedSlot> __updateAdapterOfNamedSlot;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySchool;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SleepCareStateDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Builds the INSERT for one NamedSlot; insert() calls bind() with the entity and then executes
    // it.
    this.__insertionAdapterOfNamedSlot = new EntityInsertionAdapter<NamedSlot>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a NULL id instead of 0 when getLevel() is 0; OR ABORT makes a
        // constraint conflict throw from insert().
        return "INSERT OR ABORT INTO `db_sleep_care_states` (`id`,`school_id`,`sleep_care_state_id`,`name`,`created_timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final NamedSlot entity) {
        // Getters map to columns by position: getLevel is id, getCount is school_id, getVersion is
        // sleep_care_state_id, getLabel is name, and getRank is created_timestamp.
        statement.bindLong(1, entity.getLevel());
        statement.bindLong(2, entity.getCount());
        statement.bindLong(3, entity.getVersion());
        // A null label is bound as SQL NULL instead of being passed to bindString.
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        statement.bindLong(5, entity.getRank());
      }
    };
    this.__deletionAdapterOfNamedSlot = new EntityDeletionOrUpdateAdapter<NamedSlot>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `db_sleep_care_states` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final NamedSlot entity) {
        statement.bindLong(1, entity.getLevel());
      }
    };
    this.__updateAdapterOfNamedSlot = new EntityDeletionOrUpdateAdapter<NamedSlot>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `db_sleep_care_states` SET `id` = ?,`school_id` = ?,`sleep_care_state_id` = ?,`name` = ?,`created_timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final NamedSlot entity) {
        statement.bindLong(1, entity.getLevel());
        statement.bindLong(2, entity.getCount());
        statement.bindLong(3, entity.getVersion());
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        statement.bindLong(5, entity.getRank());
        statement.bindLong(6, entity.getLevel());
      }
    };
    // Reused across deleteBySchool calls; each call binds its own school id at position 1 after
    // acquire().
    this.__preparedStmtOfDeleteBySchool = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_sleep_care_states WHERE school_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_sleep_care_states";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final NamedSlot sleepCareState,
      final Continuation<? super Unit> continuation) {
    // If the insert throws, setTransactionSuccessful() is skipped, but endTransaction() in finally runs either way.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNamedSlot.insert(sleepCareState);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Removes every row of db_sleep_care_states, for all schools, in one transaction. acquire()
   * happens before beginTransaction() and release() after endTransaction().
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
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

  /**
   * Returns the sleep_care_state_id of the first row whose school_id equals schoolId and whose
   * name matches ignoring case. It returns 0 when nothing matches, so a stored value of 0 and a
   * missing row give the same result.
   */
  @Override
  public Object getSleepCareStateId(final int schoolId, final String name,
      final Continuation<? super Integer> continuation) {
    // COLLATE NOCASE applies to the name comparison, so "Nap" matches a stored "nap"; SQLite's
    // NOCASE folds only ASCII letters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT sleep_care_state_id FROM db_sleep_care_states WHERE school_id = ? AND name = ? COLLATE NOCASE", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    _argIndex = 2;
    // A null name is bound as NULL, and since name = NULL is never true in SQL, such a call
    // returns 0.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            // Column 0 is the only selected column, so it is read by index without a name lookup.
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns every NamedSlot of one school in cursor order; a school with no rows gives an empty
   * list.
   */
  @Override
  public Object getBySchool(final int school,
      final Continuation<? super List<NamedSlot>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_sleep_care_states WHERE school_id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, school);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NamedSlot>>() {
      @Override
      public List<NamedSlot> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfSleepCareStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_care_state_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timestamp");
          // Presized to the cursor's row count before iteration.
          final List<NamedSlot> _result = new ArrayList<NamedSlot>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NamedSlot _item;
            final int _tmpLevel;
            // Values go positionally to NamedSlot as id, school_id, sleep_care_state_id, name and
            // created_timestamp; _tmpLabel holds school_id and _tmpCount holds name, and only
            // their constructor position matters.
            _tmpLevel = _cursor.getInt(_cursorIndexOfId);
            final int _tmpLabel;
            _tmpLabel = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfSleepCareStateId);
            final String _tmpCount;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfCreatedTimestamp);
            _item = new NamedSlot(_tmpLevel,_tmpLabel,_tmpVersion,_tmpCount,_tmpRank);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the largest sleep_care_state_id for the school, or null when the school has no rows.
   */
  @Override
  public Object getMaxStateId(final int school,
      final Continuation<? super Integer> continuation) {
    // MAX over no rows still yields one row whose value is NULL; for example, stored ids 2, 5 and
    // 9 give 9, and a school with none gives a NULL row that maps to null below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(sleep_care_state_id) FROM db_sleep_care_states WHERE school_id = ?", 1);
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
            // isNull is checked before getInt so that an empty school returns null rather than 0.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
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
