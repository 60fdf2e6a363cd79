/*
 * Stores and reads Drink rows in the db_drinks table through Room, for the Continuation-taking
 * methods of DrinkDao. The constructor builds insert, delete and update adapters and three shared
 * delete statements against one RoomDatabase. Write methods run inside a transaction through
 * CoroutinesRoom.execute with its transaction flag set. Read methods bind their arguments to a
 * pooled RoomSQLiteQuery and map each cursor row back into a Drink by column name. Each statement,
 * query and cursor that the methods acquire is released or closed in a finally block, so a thrown
 * SQLite error does not leave it held.
 */
package app.comment.dao;

import kotlin.Unit;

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
import app.model3.Drink;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapter fields are declared without type arguments, and their bind methods cast the incoming
 * Object to Drink themselves; the annotation silences the unchecked warnings this raw use
 * produces.
 */
@SuppressWarnings("unchecked")
public final class DrinkDaoImpl implements DrinkDao {
  /**
   * Every adapter, shared statement and query in the class runs against this database, and its
   * transaction calls bracket each write.
   */
  private final RoomDatabase __db;

  /**
   * Inserts one Drink per call using the SQL and bindings set up in the constructor; insertDrink
   * is its caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDrink;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDrink;

  /**
   * Rewrites all six columns of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDrink;

  /**
   * Reusable statement that empties db_drinks; clearAll acquires it and hands it back when done.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Reusable statement with one school_id placeholder, which deleteBySchool binds before each run.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySchool;

  /**
   * Reusable statement with three placeholders, bound in the order school_id, name, context.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySchoolAndName;

  /**
   * Nothing here touches the database: each adapter and shared statement only records its SQL text
   * and, for the adapters, how a Drink fills the placeholders, so the order in which they are
   * built does not matter.
   */
  public DrinkDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDrink = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) passes NULL for an id of 0 and passes any other id, such as 12, unchanged;
        // OR ABORT makes a constraint conflict fail the statement with an exception.
        return "INSERT OR ABORT INTO `db_drinks` (`id`,`school_id`,`drink_id`,`name`,`context`,`created_timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object object) {
        final Drink entity = (Drink) object;
        // Placeholder positions follow the column list of the INSERT: 1 id, 2 school_id, 3
        // drink_id, 4 name, 5 context, 6 created_timestamp.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSchoolId());
        statement.bindLong(3, entity.getDrinkId());
        // A null name is bound with bindNull, so the name column receives SQL NULL.
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        statement.bindLong(5, entity.getContext());
        statement.bindLong(6, entity.getCreatedTimestamp());
      }
    };
    this.__deletionAdapterOfDrink = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `db_drinks` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object object) {
        final Drink entity = (Drink) object;
        // Only the id selects the row to delete; the Drink's other fields are not bound.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfDrink = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // There are seven placeholders: the first six set the columns and the seventh selects the
        // row, so the id is both matched and rewritten.
        return "UPDATE OR ABORT `db_drinks` SET `id` = ?,`school_id` = ?,`drink_id` = ?,`name` = ?,`context` = ?,`created_timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object object) {
        final Drink entity = (Drink) object;
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSchoolId());
        statement.bindLong(3, entity.getDrinkId());
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        statement.bindLong(5, entity.getContext());
        statement.bindLong(6, entity.getCreatedTimestamp());
        // The WHERE id gets the same value as placeholder 1, so a Drink with id 12 updates row 12
        // and leaves its id at 12.
        statement.bindLong(7, entity.getId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without a WHERE clause, every row of db_drinks is deleted, across all schools.
        final String query = "DELETE FROM db_drinks";
        return query;
      }
    };
    this.__preparedStmtOfDeleteBySchool = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM db_drinks WHERE school_id = ?";
        return query;
      }
    };
    this.__preparedStmtOfDeleteBySchoolAndName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the lookup in selectDrinkId, this name comparison carries no COLLATE NOCASE
        // clause.
        final String query = "DELETE FROM db_drinks WHERE school_id = ? AND name = ? AND context = ?";
        return query;
      }
    };
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Unit.INSTANCE is returned only after the insert and __db.setTransactionSuccessful() both finish without throwing. __db.endTransaction()
   * runs on every path, including a failed insert.
   */
  @Override
  public Object insertDrink(final Drink drink, final Continuation $completion) {
    // true asks CoroutinesRoom to run the callable as a transaction, and the call suspends until
    // the callable returns or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // With OR ABORT, a conflict throws here and setTransactionSuccessful is skipped, so
          // endTransaction in the finally rolls the insert back and the exception reaches the
          // caller.
          __insertionAdapterOfDrink.insert(drink);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearAll(final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken before the transaction starts and released only after
        // endTransaction, so it stays held for the whole write and is still returned if
        // executeUpdateDelete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
          // The count of deleted rows that this returns is discarded; on an empty table it deletes
          // nothing and completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBySchool(final int schoolId, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySchool.acquire();
        // A school id with no stored rows deletes nothing and the call still completes normally.
        _stmt.bindLong(1, schoolId);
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
    }, $completion);
  }

  /**
   * Returns every Drink of one school in whatever order SQLite yields them, since there is no
   * ORDER BY; a school with no rows gives an empty list, not null.
   */
  @Override
  public Object getDrinksBySchool(final int schoolId,
      final Continuation $completion) {
    final String _sql = "SELECT * FROM db_drinks WHERE school_id = ?";
    // acquire takes a query object sized for one argument from Room's pool; the finally block
    // releases it after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound before CoroutinesRoom.execute runs the callable, so the value is fixed
    // at the moment of the call.
    _statement.bindLong(_argIndex, schoolId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Drink>>() {
      @Override
      public List<Drink> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name rather than position, so the column order of SELECT *
          // does not matter, and a missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfDrinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "drink_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfContext = CursorUtil.getColumnIndexOrThrow(_cursor, "context");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timestamp");
          // getCount sizes the list once; moveToNext then visits each row and stops after the last
          // one.
          final List<Drink> _result = new ArrayList<Drink>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Drink _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpDrinkId;
            _tmpDrinkId = _cursor.getInt(_cursorIndexOfDrinkId);
            final String _tmpName;
            // A NULL name becomes a null name on the Drink instead of being read as a string.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpContext;
            _tmpContext = _cursor.getInt(_cursorIndexOfContext);
            final int _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = _cursor.getInt(_cursorIndexOfCreatedTimestamp);
            // Constructor arguments follow the column order id, school_id, drink_id, name,
            // context, created_timestamp.
            _item = new Drink(_tmpId,_tmpSchoolId,_tmpDrinkId,_tmpName,_tmpContext,_tmpCreatedTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, so the query returns to the pool
          // only once nothing reads from it.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Uses the same mapping as getDrinksBySchool, but all three conditions must hold: school 1,
   * drink 5 and context 2 return only rows that match all three values.
   */
  @Override
  public Object getDrinksBySchoolDrinkAndContext(final int schoolId, final int drinkId,
      final int context, final Continuation $completion) {
    final String _sql = "SELECT * FROM db_drinks WHERE school_id = ? AND drink_id = ? AND context = ?";
    // The 3 passed to acquire equals the placeholder count; the arguments bind as 1 school_id, 2
    // drink_id, 3 context.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, drinkId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, context);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Drink>>() {
      @Override
      public List<Drink> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfDrinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "drink_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfContext = CursorUtil.getColumnIndexOrThrow(_cursor, "context");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timestamp");
          final List<Drink> _result = new ArrayList<Drink>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Drink _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpDrinkId;
            _tmpDrinkId = _cursor.getInt(_cursorIndexOfDrinkId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpContext;
            _tmpContext = _cursor.getInt(_cursorIndexOfContext);
            final int _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = _cursor.getInt(_cursorIndexOfCreatedTimestamp);
            _item = new Drink(_tmpId,_tmpSchoolId,_tmpDrinkId,_tmpName,_tmpContext,_tmpCreatedTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns the school's rows for one context, with the same row mapping and empty-list result as
   * getDrinksBySchool.
   */
  @Override
  public Object getDrinksBySchoolAndContext(final int schoolId, final int context,
      final Continuation $completion) {
    final String _sql = "SELECT * FROM db_drinks WHERE school_id = ? AND context = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, context);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Drink>>() {
      @Override
      public List<Drink> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfDrinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "drink_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfContext = CursorUtil.getColumnIndexOrThrow(_cursor, "context");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timestamp");
          final List<Drink> _result = new ArrayList<Drink>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Drink _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpDrinkId;
            _tmpDrinkId = _cursor.getInt(_cursorIndexOfDrinkId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpContext;
            _tmpContext = _cursor.getInt(_cursorIndexOfContext);
            final int _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = _cursor.getInt(_cursorIndexOfCreatedTimestamp);
            _item = new Drink(_tmpId,_tmpSchoolId,_tmpDrinkId,_tmpName,_tmpContext,_tmpCreatedTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns the highest drink_id stored for one school and context, or null when none match; rows
   * with drink_id 3 and 7 for school 1 and context 2 give 7.
   */
  @Override
  public Object getMaxDrinkId(final int schoolId, final int context,
      final Continuation $completion) {
    final String _sql = "SELECT MAX(drink_id) FROM db_drinks WHERE school_id = ? AND context = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, context);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate without GROUP BY yields exactly one row; when nothing matches, that row
          // holds NULL, which the isNull check turns into null. The else branch covers a cursor
          // with no row.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Looks up the drink_id for a name within one school and context, and returns 0 when no row
   * matches.
   */
  @Override
  public Object selectDrinkId(final int schoolId, final String drinkName, final int drinkContext,
      final Continuation $completion) {
    // COLLATE NOCASE makes the name comparison ignore ASCII letter case, so 'Tea' finds a row
    // stored as 'tea'.
    final String _sql = "SELECT drink_id FROM db_drinks WHERE school_id = ? AND name = ? COLLATE NOCASE AND context = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    _argIndex = 2;
    // A null name is bound as NULL, and name = NULL is never true in SQL, so such a lookup returns
    // 0.
    if (drinkName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, drinkName);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, drinkContext);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // With no ORDER BY, when several rows match, the drink_id comes from whichever row
          // SQLite returns first.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            // With no matching row the result is 0, the same value that a stored drink_id of 0
            // would give.
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
