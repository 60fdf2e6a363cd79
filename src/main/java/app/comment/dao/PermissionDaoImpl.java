package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model3.DbPermissions;

import i1.A_2;
import i1.D_2;
import i1.f_2;
import i1.j_2;
import i1.k_2;
import i1.w_2;

import k1.a_2;
import k1.b_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PermissionDaoImpl implements PermissionDao {
  private final w_2 __db;

  private final k_2<DbPermissions> __insertionAdapterOfDbPermissions;

  private final j_2<DbPermissions> __deletionAdapterOfDbPermissions;

  private final j_2<DbPermissions> __updateAdapterOfDbPermissions;

  private final D_2 __preparedStmtOfDeleteAll;

  public PermissionDaoImpl(final w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbPermissions = new k_2<DbPermissions>(__db) {
      @Override
      public String e() {
        // nullif maps a row id of 0 to NULL, so SQLite assigns one when id is an INTEGER PRIMARY
        // KEY. Under OR ABORT, a conflicting id throws.
        return "INSERT OR ABORT INTO `db_permissions` (`id`,`school_id`,`user_id`,`permissions_object`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void i(final m1.k_2 statement,
          final DbPermissions entity) {
        statement.y(1, entity.getRowId());
        statement.y(2, entity.getSchoolId());
        statement.y(3, entity.getUserId());
        // A null permissions object is stored as SQL NULL and read back as null.
        if (entity.getPermissionsObject() == null) {
          statement.V(4);
        } else {
          statement.m(4, entity.getPermissionsObject());
        }
      }
    };
    this.__deletionAdapterOfDbPermissions = new j_2<DbPermissions>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `db_permissions` WHERE `id` = ?";
      }

      @Override
      public void i(final m1.k_2 statement,
          final DbPermissions entity) {
        statement.y(1, entity.getRowId());
      }
    };
    this.__updateAdapterOfDbPermissions = new j_2<DbPermissions>(__db) {
      @Override
      public String e() {
        return "UPDATE OR ABORT `db_permissions` SET `id` = ?,`school_id` = ?,`user_id` = ?,`permissions_object` = ? WHERE `id` = ?";
      }

      @Override
      public void i(final m1.k_2 statement,
          final DbPermissions entity) {
        statement.y(1, entity.getRowId());
        statement.y(2, entity.getSchoolId());
        statement.y(3, entity.getUserId());
        if (entity.getPermissionsObject() == null) {
          statement.V(4);
        } else {
          statement.m(4, entity.getPermissionsObject());
        }
        // Position 5 repeats getRowId for the WHERE clause, so the row is found by its current id
        // and id itself stays unchanged. An unknown id updates nothing.
        statement.y(5, entity.getRowId());
      }
    };
    this.__preparedStmtOfDeleteAll = new D_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM db_permissions";
        return _query;
      }
    };
  }

  public static List getEmptyList() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final DbPermissions permissions,
      final Continuation<? super Unit> continuation) {
    // If the insert throws, D() is skipped, but i() in finally runs either way.
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.e();
        try {
          __insertionAdapterOfDbPermissions.j(permissions);
          __db.D();
          return Unit.INSTANCE;
        } finally {
          __db.i();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final DbPermissions permissions,
      final Continuation<? super Unit> continuation) {
    // If the update throws, D() is skipped, but i() in finally runs either way.
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.e();
        try {
          __updateAdapterOfDbPermissions.j(permissions);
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
    // Deletes every permissions row for all schools and users.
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
  public Object getBySchoolAndUser(final int school, final int user,
      final Continuation<? super DbPermissions> continuation) {
    // The query has no ORDER BY or LIMIT. If several rows share the pair, only the first one the
    // cursor yields is mapped.
    final A_2 _statement = A_2.c("SELECT * FROM db_permissions WHERE school_id = ? AND user_id = ?", 2);
    int _argIndex = 1;
    _statement.y(_argIndex, school);
    _argIndex = 2;
    _statement.y(_argIndex, user);
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<DbPermissions>() {
      @Override
      public DbPermissions call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.e(_cursor, "id");
          final int _cursorIndexOfSchoolId = a_2.e(_cursor, "school_id");
          final int _cursorIndexOfUserId = a_2.e(_cursor, "user_id");
          final int _cursorIndexOfPermissionsObject = a_2.e(_cursor, "permissions_object");
          final DbPermissions _result;
          if (_cursor.moveToFirst()) {
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpPermissionsObject;
            if (_cursor.isNull(_cursorIndexOfPermissionsObject)) {
              _tmpPermissionsObject = null;
            } else {
              _tmpPermissionsObject = _cursor.getString(_cursorIndexOfPermissionsObject);
            }
            _result = new DbPermissions(_tmpRowId,_tmpSchoolId,_tmpUserId,_tmpPermissionsObject);
          } else {
            // No matching row completes with null, not a default object.
            _result = null;
          }
          return _result;
        } finally {
          // Runs even if reading a row throws, so the cursor is always closed.
          _cursor.close();
          _statement.p();
        }
      }
    }, continuation);
  }
}
