/*
 * Stores and reads TimedItem rows in the db_meal_times table through Room, with each operation run
 * as a suspending call via CoroutinesRoom.execute. The constructor builds the SQL adapters and
 * shared delete statements once, and later calls reuse them against the same RoomDatabase. Writes
 * open a transaction, mark it successful only after the statement returns, and end it in finally.
 * The one read binds a pooled query, walks a Cursor into TimedItem objects, and closes and
 * releases both in finally. getMenus clears the table and getMenuCount deletes one school's rows;
 * neither returns data.
 */
package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model3.TimedItem;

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
 * Each of the five members built in the constructor is tied to the one RoomDatabase passed in.
 */
public final class MealTimeDaoImpl implements MenuDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TimedItem> __insertionAdapterOfTimedItem;

  private final EntityDeletionOrUpdateAdapter<TimedItem> __deletionAdapterOfTimedItem;

  private final EntityDeletionOrUpdateAdapter<TimedItem> __updateAdapterOfTimedItem;

  /**
   * acquire() hands out a reusable compiled statement and release() gives it back for the next
   * caller, so every acquire below is paired with a release in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySchool;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MealTimeDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Maps a TimedItem onto the five columns of db_meal_times; insert() calls bind() with the
    // entity and then executes the SQL from createQuery().
    this.__insertionAdapterOfTimedItem = new EntityInsertionAdapter<TimedItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose rank is 0 is stored with a
        // NULL id rather than 0, while any other value is written as is. OR ABORT makes a
        // constraint conflict throw instead of being ignored.
        return "INSERT OR ABORT INTO `db_meal_times` (`id`,`school_id`,`name`,`time`,`created_timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final TimedItem entity) {
        // Getters map to columns by position: getRank is id, getCount is school_id, getLabel is
        // name, getStartTime is time and getLevel is created_timestamp. Null strings are bound as
        // SQL NULL rather than passed to bindString.
        statement.bindLong(1, entity.getRank());
        statement.bindLong(2, entity.getCount());
        if (entity.getLabel() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLabel());
        }
        if (entity.getStartTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getStartTime());
        }
        statement.bindLong(5, entity.getLevel());
      }
    };
    this.__deletionAdapterOfTimedItem = new EntityDeletionOrUpdateAdapter<TimedItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `db_meal_times` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final TimedItem entity) {
        statement.bindLong(1, entity.getRank());
      }
    };
    this.__updateAdapterOfTimedItem = new EntityDeletionOrUpdateAdapter<TimedItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `db_meal_times` SET `id` = ?,`school_id` = ?,`name` = ?,`time` = ?,`created_timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final TimedItem entity) {
        statement.bindLong(1, entity.getRank());
        statement.bindLong(2, entity.getCount());
        if (entity.getLabel() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLabel());
        }
        if (entity.getStartTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getStartTime());
        }
        statement.bindLong(5, entity.getLevel());
        statement.bindLong(6, entity.getRank());
      }
    };
    this.__preparedStmtOfDeleteBySchool = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_meal_times WHERE school_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_meal_times";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertMenu(final TimedItem item, final Continuation<? super Unit> continuation) {
    // If the insert throws, for example on an OR ABORT conflict, setTransactionSuccessful() is skipped, but endTransaction() in
    // finally still runs.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTimedItem.insert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes every row of db_meal_times in one transaction and returns Unit; it reads nothing back,
   * and an empty table simply deletes nothing.
   */
  @Override
  public Object getMenus(final Continuation<? super Unit> continuation) {
    // The true flag makes Room run the Callable on its transaction dispatcher, matching the
    // explicit beginTransaction inside.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // _stmt comes from acquire() before beginTransaction(). release(_stmt) runs in finally after endTransaction(), on failure as well.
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

  /**
   * Returns every row whose school_id equals school as TimedItem objects, in the order the cursor
   * yields them.
   */
  @Override
  public Object getMenusForSchool(final int school,
      final Continuation<? super List<TimedItem>> continuation) {
    // The pooled query is bound here, before the Callable runs, and released in the Callable's
    // finally; the 1 is the number of ? arguments it holds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_meal_times WHERE school_id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, school);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs this read without opening a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TimedItem>>() {
      @Override
      public List<TimedItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once per call; getColumnIndexOrThrow throws if the SELECT
          // * result lacks a named column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timestamp");
          // Presized to the row count; a school with no rows yields an empty list, not null.
          final List<TimedItem> _result = new ArrayList<TimedItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TimedItem _item;
            final int _tmpRank;
            // Columns map back in the order bind() writes them: id to rank, school_id to count,
            // name to label, time to startTime and created_timestamp to level, passed positionally
            // to the TimedItem constructor.
            _tmpRank = _cursor.getInt(_cursorIndexOfId);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfSchoolId);
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfTime);
            }
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfCreatedTimestamp);
            _item = new TimedItem(_tmpRank,_tmpCount,_tmpLabel,_tmpStartTime,_tmpLevel);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs whether the loop finishes or throws, so the cursor is closed and the pooled query
          // returned in both cases.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Deletes the rows of db_meal_times whose school_id equals schoolId in one transaction and
   * returns Unit; it counts nothing, and a school with no rows deletes nothing without failing.
   */
  @Override
  public Object getMenuCount(final int schoolId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If acquire() throws, no transaction has been opened yet; once bound, the statement is
        // executed inside the transaction and released after endTransaction().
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
}
