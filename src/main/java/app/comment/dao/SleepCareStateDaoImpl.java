package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model3.NamedSlot;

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

public final class SleepCareStateDaoImpl implements SleepCareStateDao {
  private final w_2 __db;

  private final k_2<NamedSlot> __insertionAdapterOfNamedSlot;

  private final j_2<NamedSlot> __deletionAdapterOfNamedSlot;

  private final j_2<NamedSlot> __updateAdapterOfNamedSlot;

  private final D_2 __preparedStmtOfDeleteBySchool;

  private final D_2 __preparedStmtOfDeleteAll;

  public SleepCareStateDaoImpl(final w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfNamedSlot = new k_2<NamedSlot>(__db) {
      @Override
      public String e() {
        // nullif turns an id of 0 into NULL, so SQLite assigns it when id is an INTEGER PRIMARY
        // KEY. OR ABORT throws on a constraint conflict.
        return "INSERT OR ABORT INTO `db_sleep_care_states` (`id`,`school_id`,`sleep_care_state_id`,`name`,`created_timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void i(final m1.k_2 statement,
          final NamedSlot entity) {
        // Getters map to columns by position: getLevel is id, getLabel is school_id, getVersion is
        // sleep_care_state_id, getCount is name, and getRank is created_timestamp.
        statement.y(1, entity.getLevel());
        statement.y(2, entity.getLabel());
        statement.y(3, entity.getVersion());
        if (entity.getCount() == null) {
          statement.V(4);
        } else {
          statement.m(4, entity.getCount());
        }
        statement.y(5, entity.getRank());
      }
    };
    this.__deletionAdapterOfNamedSlot = new j_2<NamedSlot>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `db_sleep_care_states` WHERE `id` = ?";
      }

      @Override
      public void i(final m1.k_2 statement,
          final NamedSlot entity) {
        statement.y(1, entity.getLevel());
      }
    };
    this.__updateAdapterOfNamedSlot = new j_2<NamedSlot>(__db) {
      @Override
      public String e() {
        return "UPDATE OR ABORT `db_sleep_care_states` SET `id` = ?,`school_id` = ?,`sleep_care_state_id` = ?,`name` = ?,`created_timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void i(final m1.k_2 statement,
          final NamedSlot entity) {
        statement.y(1, entity.getLevel());
        statement.y(2, entity.getLabel());
        statement.y(3, entity.getVersion());
        if (entity.getCount() == null) {
          statement.V(4);
        } else {
          statement.m(4, entity.getCount());
        }
        statement.y(5, entity.getRank());
        // The WHERE id reuses getLevel, the value also written to id, so an update keeps the id.
        // An unknown id changes nothing.
        statement.y(6, entity.getLevel());
      }
    };
    this.__preparedStmtOfDeleteBySchool = new D_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM db_sleep_care_states WHERE school_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new D_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM db_sleep_care_states";
        return _query;
      }
    };
  }

  public static List getEmptyList() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final NamedSlot sleepCareState,
      final Continuation<? super Unit> continuation) {
    // If the insert throws, D() is skipped, but i() in finally runs either way.
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.e();
        try {
          __insertionAdapterOfNamedSlot.j(sleepCareState);
          __db.D();
          return Unit.INSTANCE;
        } finally {
          __db.i();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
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
  public Object deleteBySchool(final int schoolId,
      final Continuation<? super Unit> continuation) {
    // Removes only schoolId's rows. _stmt from b() is passed to h() in finally even if n() throws.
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

  @Override
  public Object getSleepCareStateId(final int schoolId, final String name,
      final Continuation<? super Integer> continuation) {
    // COLLATE NOCASE makes the name match ignore ASCII case, so "Nap" finds "nap". With no ORDER
    // BY, the first row the cursor yields wins when several match.
    final A_2 _statement = A_2.c("SELECT sleep_care_state_id FROM db_sleep_care_states WHERE school_id = ? AND name = ? COLLATE NOCASE", 2);
    int _argIndex = 1;
    _statement.y(_argIndex, schoolId);
    _argIndex = 2;
    // A null name binds SQL NULL, and name = NULL is never true, so the lookup then always
    // completes with 0.
    if (name == null) {
      _statement.V(_argIndex);
    } else {
      _statement.m(_argIndex, name);
    }
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            // No match completes with 0 rather than null, which cannot be told apart from a stored
            // sleep_care_state_id of 0.
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.p();
        }
      }
    }, continuation);
  }

  @Override
  public Object getBySchool(final int school,
      final Continuation<? super List<NamedSlot>> continuation) {
    final A_2 _statement = A_2.c("SELECT * FROM db_sleep_care_states WHERE school_id = ?", 1);
    int _argIndex = 1;
    _statement.y(_argIndex, school);
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<List<NamedSlot>>() {
      @Override
      public List<NamedSlot> call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.e(_cursor, "id");
          final int _cursorIndexOfSchoolId = a_2.e(_cursor, "school_id");
          final int _cursorIndexOfSleepCareStateId = a_2.e(_cursor, "sleep_care_state_id");
          final int _cursorIndexOfName = a_2.e(_cursor, "name");
          final int _cursorIndexOfCreatedTimestamp = a_2.e(_cursor, "created_timestamp");
          // No match gives an empty list, never null. Rows come back in no fixed order.
          final List<NamedSlot> _result = new ArrayList<NamedSlot>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NamedSlot _item;
            final int _tmpLevel;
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
          // Runs even when mapping a row throws, so the cursor is always closed.
          _cursor.close();
          _statement.p();
        }
      }
    }, continuation);
  }

  @Override
  public Object getMaxStateId(final int school,
      final Continuation<? super Integer> continuation) {
    // MAX over zero rows still returns one row holding NULL, so a school with no states completes
    // with null, not 0. Callers must not treat the result as an int.
    final A_2 _statement = A_2.c("SELECT MAX(sleep_care_state_id) FROM db_sleep_care_states WHERE school_id = ?", 1);
    int _argIndex = 1;
    _statement.y(_argIndex, school);
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            // An aggregate without GROUP BY always yields one row, so this branch only covers an
            // empty cursor.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.p();
        }
      }
    }, continuation);
  }
}
