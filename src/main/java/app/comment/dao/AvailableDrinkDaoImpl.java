/*
 * Runs each AvailableDrinkDao call against db_available_drinks through Room. The constructor
 * builds the insert, update and delete adapters and two reusable statements once. Each write wraps
 * its statement in a transaction inside CoroutinesRoom.execute. Each read binds its query, runs it
 * outside a transaction and maps rows to new AvailableDrinks in column order id, school_id, date,
 * drink_id, name, status. A null string parameter is bound as SQL NULL; because the WHERE clauses
 * compare with =, a null date or name matches no row.
 */
package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model3.AvailableDrinks;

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
 * Data access for db_available_drinks: the drinks offered on each date. AvailableDrinks.userId is
 * the school_id column and drinkName the name column.
 */
public final class AvailableDrinkDaoImpl implements AvailableDrinkDao {
  /**
   * The one database that every adapter, statement and query here runs against.
   */
  private final RoomDatabase __db;

  /**
   * Shared by every insert call; its compiled statement is acquired and released around each use
   * instead of being rebuilt.
   */
  private final EntityInsertionAdapter<AvailableDrinks> __insertionAdapterOfAvailableDrinks;

  /**
   * Deletes by id alone; the other fields of the passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<AvailableDrinks> __deletionAdapterOfAvailableDrinks;

  /**
   * Rewrites all six columns of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<AvailableDrinks> __updateAdapterOfAvailableDrinks;

  /**
   * Reusable statements: acquire hands out the compiled statement, and release returns it for the
   * next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByIds;

  public AvailableDrinkDaoImpl(final RoomDatabase __db) {
    // The adapters and statements are created here, but each compiles its SQL only when first
    // acquired.
    this.__db = __db;
    this.__insertionAdapterOfAvailableDrinks = new EntityInsertionAdapter<AvailableDrinks>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity built with id 0 is inserted without an
        // id value, while id 7 is inserted as 7. OR ABORT makes a constraint violation abort the
        // statement and surface as an exception from insert.
        return "INSERT OR ABORT INTO `db_available_drinks` (`id`,`school_id`,`date`,`drink_id`,`name`,`status`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AvailableDrinks entity) {
        // Bind positions follow the column list of the INSERT. date and name bind NULL when unset,
        // and the int fields bind as longs.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getUserId());
        if (entity.getDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDate());
        }
        // drink_id comes from getDrinkId and is a column separate from id.
        statement.bindLong(4, entity.getDrinkId());
        if (entity.getDrinkName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDrinkName());
        }
        statement.bindLong(6, entity.getStatus());
      }
    };
    this.__deletionAdapterOfAvailableDrinks = new EntityDeletionOrUpdateAdapter<AvailableDrinks>(__db) {
      @Override
      public String createQuery() {
        // Only the id placeholder is bound, so deleting an entity whose id has no row changes
        // nothing and raises no error.
        return "DELETE FROM `db_available_drinks` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AvailableDrinks entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfAvailableDrinks = new EntityDeletionOrUpdateAdapter<AvailableDrinks>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: the six new column values, then the id again for the WHERE clause,
        // so the row keeps its id. An entity whose id matches no row updates nothing.
        return "UPDATE OR ABORT `db_available_drinks` SET `id` = ?,`school_id` = ?,`date` = ?,`drink_id` = ?,`name` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final AvailableDrinks entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getUserId());
        if (entity.getDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDate());
        }
        statement.bindLong(4, entity.getDrinkId());
        if (entity.getDrinkName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDrinkName());
        }
        statement.bindLong(6, entity.getStatus());
        statement.bindLong(7, entity.getId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this empties the table for every school and date.
        final String _query = "DELETE FROM db_available_drinks";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByIds = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With = comparisons, a NULL date or name bound below never equals anything, so such a
        // call deletes nothing.
        final String _query = "DELETE FROM db_available_drinks WHERE school_id = ? AND date = ? AND name = ?";
        return _query;
      }
    };
  }

  /**
   * Empty, because no column here needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final AvailableDrinks drinks, final Continuation<? super Unit> continuation) {
    // The true argument runs the callable on Room's transaction executor, or directly when the
    // caller is already inside a transaction. The explicit transaction below commits only if
    // insert returns without throwing.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // An exception here skips setTransactionSuccessful, so endTransaction rolls back and the
          // exception reaches the suspended caller.
          __insertionAdapterOfAvailableDrinks.insert(drinks);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final AvailableDrinks drinks, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds this entity and runs the UPDATE; the count of changed rows it returns is
          // not used.
          __updateAdapterOfAvailableDrinks.handle(drinks);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final AvailableDrinks drinks, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with update, removing a row that no longer exists is not an error.
          __deletionAdapterOfAvailableDrinks.handle(drinks);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released in the finally
        // block, so it goes back for reuse even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();

        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // release follows endTransaction, so the statement is handed back only after the
          // transaction is closed.
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByIds(final int schoolId, final String date, final String name, final Continuation<? super Unit> continuation) {
    // Parameters are bound inside the callable, on the same transaction executor as the other
    // writes, before the transaction begins.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIds.acquire();
        // Example: school 3, a date and the name Milk remove every Milk row of school 3 on that
        // date, whatever its drink_id. With name null, no row is removed.
        _stmt.bindLong(1, schoolId);
        if (date == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, date);
        }
        if (name == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, name);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByIds.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object fetchAvailableDrinks(final int schoolId, final String date, final int drinkId, final Continuation<? super AvailableDrinks> continuation) {
    // The query is acquired before the coroutine starts and released in the callable's finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_available_drinks WHERE school_id = ? AND date = ? AND id = ?", 3);
    _statement.bindLong(1, schoolId);
    if (date == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, date);
    }
    _statement.bindLong(3, drinkId);
    // Handed to CoroutinesRoom.execute, which cancels it when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a plain read, not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AvailableDrinks>() {
      @Override
      public AvailableDrinks call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name, so the column order of SELECT * does not matter.
          // A missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDrinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "drink_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final AvailableDrinks _result;
          // Only the first row is read. With no match, or with a null date, the result is null.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final String _tmpDate;
            // Only date and name are checked with isNull, because they are the two columns read
            // into nullable Strings.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpDrinkId;
            _tmpDrinkId = _cursor.getInt(_cursorIndexOfDrinkId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result = new AvailableDrinks(_tmpId,_tmpSchoolId,_tmpDate,_tmpDrinkId,_tmpName,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even if mapping the row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object fetchDrinksByName(final int schoolId, final String date, final Continuation<? super List<AvailableDrinks>> continuation) {
    // Returns every drink of one school on one date. The order is whatever SQLite yields, since
    // there is no ORDER BY.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_available_drinks WHERE school_id = ? AND date = ?", 2);
    _statement.bindLong(1, schoolId);
    if (date == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, date);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs on Room's query executor with no transaction, as the other reads do.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AvailableDrinks>>() {
      @Override
      public List<AvailableDrinks> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDrinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "drink_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Sized from the cursor's row count; with no rows the result is an empty list, not null.
          final List<AvailableDrinks> _result = new ArrayList<AvailableDrinks>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop reads each row once and stops
          // after the last.
          while (_cursor.moveToNext()) {
            final AvailableDrinks _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpDrinkId;
            _tmpDrinkId = _cursor.getInt(_cursorIndexOfDrinkId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            // The constructor arguments follow the table's column order. Swapping two int
            // arguments would still compile but would put values in the wrong fields.
            _item = new AvailableDrinks(_tmpId,_tmpSchoolId,_tmpDate,_tmpDrinkId,_tmpName,_tmpStatus);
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

  @Override
  public Object fetchDrinksByType(final int schoolId, final Continuation<? super List<AvailableDrinks>> continuation) {
    // Filters by school only, so rows from every date come back, one AvailableDrinks for each.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_available_drinks WHERE school_id = ?", 1);
    _statement.bindLong(1, schoolId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AvailableDrinks>>() {
      @Override
      public List<AvailableDrinks> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDrinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "drink_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<AvailableDrinks> _result = new ArrayList<AvailableDrinks>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AvailableDrinks _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpDrinkId;
            _tmpDrinkId = _cursor.getInt(_cursorIndexOfDrinkId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item = new AvailableDrinks(_tmpId,_tmpSchoolId,_tmpDate,_tmpDrinkId,_tmpName,_tmpStatus);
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

  @Override
  public Object fetchDrinksByGroup(final int schoolId, final Continuation<? super List<AvailableDrinks>> continuation) {
    // SELECT * with GROUP BY name returns one row for each distinct name, and SQLite fills the
    // other columns from a single row of that group. Example: Milk on two dates and Water on one
    // give two items, and Milk carries the id and date of just one of its rows. All rows with a
    // NULL name form one group.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_available_drinks WHERE school_id = ? GROUP BY name", 1);
    _statement.bindLong(1, schoolId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AvailableDrinks>>() {
      @Override
      public List<AvailableDrinks> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDrinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "drink_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<AvailableDrinks> _result = new ArrayList<AvailableDrinks>(_cursor.getCount());
          // Each grouped row maps like an ordinary row; its id, date and drink_id belong to
          // whichever row SQLite picked for that name.
          while (_cursor.moveToNext()) {
            final AvailableDrinks _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpDrinkId;
            _tmpDrinkId = _cursor.getInt(_cursorIndexOfDrinkId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item = new AvailableDrinks(_tmpId,_tmpSchoolId,_tmpDate,_tmpDrinkId,_tmpName,_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Released in finally like the other reads, so the pooled query goes back even when
          // reading the cursor throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
