/*
 * Stores and reads VersionedLabel rows in the db_food table through Room, for the
 * Continuation-taking methods of FoodDao. The constructor builds insert, delete and update
 * adapters and two shared delete statements against one RoomDatabase. Writes run in a transaction
 * through CoroutinesRoom.execute; reads bind their arguments to a pooled RoomSQLiteQuery and
 * rebuild each row as a VersionedLabel. The getters getRank, getCount, getVersion, getLabel and
 * getLevel fill id, school_id, food_id, name and created_timestamp, in that order, and reads hand
 * those columns back to the constructor in the same order.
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
import app.model3.VersionedLabel;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class FoodDaoImpl implements FoodDao {
  private final RoomDatabase __db;

  /**
   * Inserts one VersionedLabel per call; insertFood is its caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfVersionedLabel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVersionedLabel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfVersionedLabel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySchool;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public FoodDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVersionedLabel = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) passes NULL for an id of 0 and any other value unchanged; OR ABORT turns a
        // constraint conflict into an exception.
        return "INSERT OR ABORT INTO `db_food` (`id`,`school_id`,`food_id`,`name`,`created_timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object object) {
        final VersionedLabel entity = (VersionedLabel) object;
        // Position 1 takes getRank, 2 getCount, 3 getVersion, 4 getLabel and 5 getLevel, matching
        // the INSERT column list id, school_id, food_id, name, created_timestamp.
        statement.bindLong(1, entity.getRank());
        statement.bindLong(2, entity.getCount());
        statement.bindLong(3, entity.getVersion());
        // A null label is bound with bindNull, leaving the name column NULL.
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        statement.bindLong(5, entity.getLevel());
      }
    };
    this.__deletionAdapterOfVersionedLabel = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `db_food` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object object) {
        final VersionedLabel entity = (VersionedLabel) object;
        // Only the value of getRank, which is written to id, selects the row to delete.
        statement.bindLong(1, entity.getRank());
      }
    };
    this.__updateAdapterOfVersionedLabel = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `db_food` SET `id` = ?,`school_id` = ?,`food_id` = ?,`name` = ?,`created_timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object object) {
        final VersionedLabel entity = (VersionedLabel) object;
        statement.bindLong(1, entity.getRank());
        statement.bindLong(2, entity.getCount());
        statement.bindLong(3, entity.getVersion());
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        statement.bindLong(5, entity.getLevel());
        // Placeholder 6 is the WHERE id and repeats getRank, so the matched row keeps its id.
        statement.bindLong(6, entity.getRank());
      }
    };
    this.__preparedStmtOfDeleteBySchool = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM db_food WHERE school_id = ?";
        return query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without a WHERE clause, this removes the rows of every school.
        final String query = "DELETE FROM db_food";
        return query;
      }
    };
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Unit.INSTANCE is returned only after the insert and __db.setTransactionSuccessful() both finish. __db.endTransaction() runs on every path.
   */
  @Override
  public Object insertFood(final VersionedLabel food, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // An OR ABORT conflict throws here and skips setTransactionSuccessful, so the
          // transaction ends rolled back and the exception reaches the caller.
          __insertionAdapterOfVersionedLabel.insert(food);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBySchool(final int schoolId, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released after endTransaction in
        // the finally, so it is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySchool.acquire();
        _stmt.bindLong(1, schoolId);
        __db.beginTransaction();
        try {
          // The deleted-row count is discarded; a school with no rows deletes nothing and still
          // completes.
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

  @Override
  public Object clearAll(final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
          // On an empty table this deletes nothing and completes normally.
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

  /**
   * Returns all rows of one school in SQLite's order, since there is no ORDER BY; a school with no
   * rows gives an empty list.
   */
  @Override
  public Object getFoodsBySchool(final int schoolId,
      final Continuation $completion) {
    final String _sql = "SELECT * FROM db_food WHERE school_id = ?";
    // The query object comes from Room's pool sized for one argument, and the finally block
    // releases it after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<VersionedLabel>>() {
      @Override
      public List<VersionedLabel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Lookups by name make the mapping independent of the column order of SELECT *, and they
          // throw if a column is absent.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfFoodId = CursorUtil.getColumnIndexOrThrow(_cursor, "food_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timestamp");
          final List<VersionedLabel> _result = new ArrayList<VersionedLabel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VersionedLabel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpFoodId;
            _tmpFoodId = _cursor.getInt(_cursorIndexOfFoodId);
            final String _tmpName;
            // A NULL name becomes a null label on the object.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = _cursor.getInt(_cursorIndexOfCreatedTimestamp);
            // Columns go to the constructor as id, school_id, food_id, name, created_timestamp,
            // the order in which the insert binds them from the getters.
            _item = new VersionedLabel(_tmpId,_tmpSchoolId,_tmpFoodId,_tmpName,_tmpCreatedTimestamp);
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
   * Returns the highest food_id of one school, or null when it has none; food_ids 2, 4 and 9 give
   * 9.
   */
  @Override
  public Object getMaxFoodId(final int schoolId, final Continuation $completion) {
    final String _sql = "SELECT MAX(food_id) FROM db_food WHERE school_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // MAX returns one row even when nothing matches; a NULL there becomes null. The else
          // branch covers a cursor with no row.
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
   * Finds a food_id by name within one school, ignoring ASCII letter case through COLLATE NOCASE,
   * so 'Rice' matches a stored 'rice'.
   */
  @Override
  public Object getFoodIdByName(final int schoolId, final String foodName,
      final Continuation $completion) {
    final String _sql = "SELECT food_id FROM db_food WHERE school_id = ? AND name = ? COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    _argIndex = 2;
    // A null name binds NULL, which no name = NULL comparison matches, so the result is 0.
    if (foodName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, foodName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // If several rows match, the first row SQLite returns supplies the id, since there is no
          // ORDER BY.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            // No match returns 0, the same value that a stored food_id of 0 would give.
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
