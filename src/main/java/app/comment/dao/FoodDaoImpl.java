package app.comment.dao;

import kotlin.Unit;

import android.database.Cursor;
import android.os.CancellationSignal;

import i1.A_2;
import i1.D_2;
import i1.f_2;
import i1.j_2;
import i1.k_2;
import i1.w_2;

import app.model3.VersionedLabel;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each bind must follow the column order of its SQL string, with positions starting at 1.
 */
@SuppressWarnings("unchecked")
public final class FoodDaoImpl implements FoodDao {
  private final w_2 __db;

  private final k_2 __insertionAdapterOfVersionedLabel;

  private final j_2 __deletionAdapterOfVersionedLabel;

  private final j_2 __updateAdapterOfVersionedLabel;

  private final D_2 __preparedStmtOfDeleteBySchool;

  private final D_2 __preparedStmtOfClearAll;

  public FoodDaoImpl(final w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfVersionedLabel = new k_2(__db) {
      @Override
      public String e() {
        // nullif(?, 0) turns an id of 0 into NULL, so the table supplies the id. OR ABORT fails
        // the insert on a constraint conflict.
        return "INSERT OR ABORT INTO `db_food` (`id`,`school_id`,`food_id`,`name`,`created_timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void i(final m1.k_2 statement, final Object object) {
        final VersionedLabel entity = (VersionedLabel) object;
        statement.y(1, entity.getId());
        statement.y(2, entity.getSchoolId());
        statement.y(3, entity.getFoodId());
        // A null name is bound as SQL NULL. All other fields are bound as integers.
        if (entity.getName() == null) {
          statement.V(4);
        } else {
          statement.m(4, entity.getName());
        }
        statement.y(5, entity.getCreatedTimestamp());
      }
    };
    this.__deletionAdapterOfVersionedLabel = new j_2(__db) {
      @Override
      public String e() {
        return "DELETE FROM `db_food` WHERE `id` = ?";
      }

      @Override
      public void i(final m1.k_2 statement, final Object object) {
        final VersionedLabel entity = (VersionedLabel) object;
        statement.y(1, entity.getId());
      }
    };
    this.__updateAdapterOfVersionedLabel = new j_2(__db) {
      @Override
      public String e() {
        // The id is bound twice: position 1 in SET, and position 6 in WHERE to choose the row.
        return "UPDATE OR ABORT `db_food` SET `id` = ?,`school_id` = ?,`food_id` = ?,`name` = ?,`created_timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void i(final m1.k_2 statement, final Object object) {
        final VersionedLabel entity = (VersionedLabel) object;
        statement.y(1, entity.getId());
        statement.y(2, entity.getSchoolId());
        statement.y(3, entity.getFoodId());
        if (entity.getName() == null) {
          statement.V(4);
        } else {
          statement.m(4, entity.getName());
        }
        statement.y(5, entity.getCreatedTimestamp());
        statement.y(6, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteBySchool = new D_2(__db) {
      @Override
      public String e() {
        final String query = "DELETE FROM db_food WHERE school_id = ?";
        return query;
      }
    };
    this.__preparedStmtOfClearAll = new D_2(__db) {
      @Override
      public String e() {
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
   * Unit.INSTANCE is returned only after the insert and __db.D() both finish. __db.i() runs on every path.
   */
  @Override
  public Object insertFood(final VersionedLabel food, final Continuation $completion) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.e();
        try {
          __insertionAdapterOfVersionedLabel.j(food);
          __db.D();
          return Unit.INSTANCE;
        } finally {
          __db.i();
        }
      }
    }, $completion);
  }

  /**
   * schoolId is bound before the try. The statement is handed back through h() in finally, even if
   * execution throws.
   */
  @Override
  public Object deleteBySchool(final int schoolId, final Continuation $completion) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final m1.k_2 _stmt = __preparedStmtOfDeleteBySchool.b();
        _stmt.y(1, schoolId);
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
    }, $completion);
  }

  /**
   * Deletes every row for every school. The statement is handed back through h() in finally.
   */
  @Override
  public Object clearAll(final Continuation $completion) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final m1.k_2 _stmt = __preparedStmtOfClearAll.b();
        __db.e();
        try {
          _stmt.n();
          __db.D();
          return Unit.INSTANCE;
        } finally {
          __db.i();
          __preparedStmtOfClearAll.h(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getFoodsBySchool(final int schoolId,
      final Continuation $completion) {
    final String _sql = "SELECT * FROM db_food WHERE school_id = ?";
    final A_2 _statement = A_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.y(_argIndex, schoolId);
    final CancellationSignal _cancellationSignal = k1.b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<List<VersionedLabel>>() {
      @Override
      public List<VersionedLabel> call() throws Exception {
        final Cursor _cursor = k1.b_2.c(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter.
          final int _cursorIndexOfId = k1.a_2.e(_cursor, "id");
          final int _cursorIndexOfSchoolId = k1.a_2.e(_cursor, "school_id");
          final int _cursorIndexOfFoodId = k1.a_2.e(_cursor, "food_id");
          final int _cursorIndexOfName = k1.a_2.e(_cursor, "name");
          final int _cursorIndexOfCreatedTimestamp = k1.a_2.e(_cursor, "created_timestamp");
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
            // A NULL name is read back as null.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = _cursor.getInt(_cursorIndexOfCreatedTimestamp);
            _item = new VersionedLabel(_tmpId,_tmpSchoolId,_tmpFoodId,_tmpName,_tmpCreatedTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor and statement are released in finally, even if mapping throws.
          _cursor.close();
          _statement.p();
        }
      }
    }, $completion);
  }

  @Override
  public Object getMaxFoodId(final int schoolId, final Continuation $completion) {
    // MAX over zero rows returns one row holding NULL, so a school with no food gives null. Food
    // ids 2 and 5 give 5.
    final String _sql = "SELECT MAX(food_id) FROM db_food WHERE school_id = ?";
    final A_2 _statement = A_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.y(_argIndex, schoolId);
    final CancellationSignal _cancellationSignal = k1.b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = k1.b_2.c(__db, _statement, false, null);
        try {
          final Integer _result;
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
          _statement.p();
        }
      }
    }, $completion);
  }

  @Override
  public Object getFoodIdByName(final int schoolId, final String foodName,
      final Continuation $completion) {
    // The name match ignores case: "Soup" finds "soup". A null name binds NULL and matches no row.
    final String _sql = "SELECT food_id FROM db_food WHERE school_id = ? AND name = ? COLLATE NOCASE";
    final A_2 _statement = A_2.c(_sql, 2);
    int _argIndex = 1;
    _statement.y(_argIndex, schoolId);
    _argIndex = 2;
    if (foodName == null) {
      _statement.V(_argIndex);
    } else {
      _statement.m(_argIndex, foodName);
    }
    final CancellationSignal _cancellationSignal = k1.b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = k1.b_2.c(__db, _statement, false, null);
        try {
          final Integer _result;
          // Only the first row is read. With several matches and no ORDER BY, which row that is,
          // is not fixed.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            // No match gives 0, not null, so 0 cannot be told apart from a stored food_id of 0.
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.p();
        }
      }
    }, $completion);
  }
}
