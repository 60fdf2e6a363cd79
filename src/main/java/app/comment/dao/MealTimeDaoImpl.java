package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model3.TimedItem;

import i1.A_2;
import i1.D_2;
import i1.f_2;
import i1.j_2;
import i1.k_2;
import i1.w_2;

import k1.a_2;
import k1.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the db_meal_times table through the SQL strings below.
 */
public final class MealTimeDaoImpl implements MenuDao {
  private final w_2 __db;

  private final k_2<TimedItem> __insertionAdapterOfTimedItem;

  private final j_2<TimedItem> __deletionAdapterOfTimedItem;

  private final j_2<TimedItem> __updateAdapterOfTimedItem;

  private final D_2 __preparedStmtOfDeleteBySchool;

  private final D_2 __preparedStmtOfDeleteAll;

  public MealTimeDaoImpl(final w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimedItem = new k_2<TimedItem>(__db) {
      @Override
      public String e() {
        // The column list fixes the bind positions: 1 id, 2 school_id, 3 name, 4 time, 5
        // created_timestamp. nullif turns an id of 0 into NULL, so SQLite picks the key when id is
        // an INTEGER PRIMARY KEY. OR ABORT throws on a constraint conflict.
        return "INSERT OR ABORT INTO `db_meal_times` (`id`,`school_id`,`name`,`time`,`created_timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void i(final m1.k_2 statement,
          final TimedItem entity) {
        // Getters map to columns by position: getRank is id, getCount is school_id, getLabel is
        // name, getStartTime is time, and getLevel is created_timestamp.
        statement.y(1, entity.getRank());
        statement.y(2, entity.getCount());
        if (entity.getLabel() == null) {
          statement.V(3);
        } else {
          statement.m(3, entity.getLabel());
        }
        if (entity.getStartTime() == null) {
          statement.V(4);
        } else {
          statement.m(4, entity.getStartTime());
        }
        statement.y(5, entity.getLevel());
      }
    };
    this.__deletionAdapterOfTimedItem = new j_2<TimedItem>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `db_meal_times` WHERE `id` = ?";
      }

      @Override
      public void i(final m1.k_2 statement,
          final TimedItem entity) {
        statement.y(1, entity.getRank());
      }
    };
    this.__updateAdapterOfTimedItem = new j_2<TimedItem>(__db) {
      @Override
      public String e() {
        return "UPDATE OR ABORT `db_meal_times` SET `id` = ?,`school_id` = ?,`name` = ?,`time` = ?,`created_timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void i(final m1.k_2 statement,
          final TimedItem entity) {
        statement.y(1, entity.getRank());
        statement.y(2, entity.getCount());
        if (entity.getLabel() == null) {
          statement.V(3);
        } else {
          statement.m(3, entity.getLabel());
        }
        if (entity.getStartTime() == null) {
          statement.V(4);
        } else {
          statement.m(4, entity.getStartTime());
        }
        statement.y(5, entity.getLevel());
        // The WHERE id reuses getRank, the same value written to id at position 1, so an update
        // never moves a row to another id. An id with no row updates nothing.
        statement.y(6, entity.getRank());
      }
    };
    this.__preparedStmtOfDeleteBySchool = new D_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM db_meal_times WHERE school_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new D_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM db_meal_times";
        return _query;
      }
    };
  }

  public static List getEmptyList() {
    return Collections.emptyList();
  }

  @Override
  public Object insertMenu(final TimedItem item, final Continuation<? super Unit> continuation) {
    // If the insert throws, for example on an OR ABORT conflict, D() is skipped, but i() in
    // finally still runs.
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.e();
        try {
          __insertionAdapterOfTimedItem.j(item);
          __db.D();
          return Unit.INSTANCE;
        } finally {
          __db.i();
        }
      }
    }, continuation);
  }

  @Override
  public Object getMenus(final Continuation<? super Unit> continuation) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // _stmt comes from b() before e(). h(_stmt) runs in finally after i(), on failure as well.
        final m1.k_2 _stmt = __preparedStmtOfDeleteAll.b();
        __db.e();
        try {
          _stmt.n();
          __db.D();
          return Unit.INSTANCE;
        } finally {
          __db.i();
          __preparedStmtOfDeleteAll.h(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getMenusForSchool(final int school,
      final Continuation<? super List<TimedItem>> continuation) {
    // There is no ORDER BY, so rows come back in no fixed order. No match gives an empty list,
    // never null.
    final A_2 _statement = A_2.c("SELECT * FROM db_meal_times WHERE school_id = ?", 1);
    int _argIndex = 1;
    _statement.y(_argIndex, school);
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<List<TimedItem>>() {
      @Override
      public List<TimedItem> call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.e(_cursor, "id");
          final int _cursorIndexOfSchoolId = a_2.e(_cursor, "school_id");
          final int _cursorIndexOfName = a_2.e(_cursor, "name");
          final int _cursorIndexOfTime = a_2.e(_cursor, "time");
          final int _cursorIndexOfCreatedTimestamp = a_2.e(_cursor, "created_timestamp");
          final List<TimedItem> _result = new ArrayList<TimedItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TimedItem _item;
            final int _tmpRank;
            // Fields are filled from the same column mapping the insert uses: id to rank,
            // school_id to count, created_timestamp to level.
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
          // Runs even when mapping a row throws, so the cursor is always closed.
          _cursor.close();
          _statement.p();
        }
      }
    }, continuation);
  }

  @Override
  public Object getMenuCount(final int schoolId, final Continuation<? super Unit> continuation) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final m1.k_2 _stmt = __preparedStmtOfDeleteBySchool.b();
        int _argIndex = 1;
        _stmt.y(_argIndex, schoolId);
        __db.e();
        try {
          _stmt.n();
          __db.D();
          return Unit.INSTANCE;
        } finally {
          __db.i();
          __preparedStmtOfDeleteBySchool.h(_stmt);
        }
      }
    }, continuation);
  }
}
