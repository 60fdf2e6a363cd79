/*
 * Persists DbPermissions rows in the db_permissions table through Room, with each operation
 * exposed as a suspending call via CoroutinesRoom.execute. The constructor builds an insert
 * adapter, an update adapter and a shared delete-all statement that the methods reuse. insert,
 * update and deleteAll each run one statement inside a transaction that is marked successful only
 * after the statement returns. getBySchoolAndUser binds a pooled query and maps at most one cursor
 * row back into a DbPermissions, or null.
 */
package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model3.DbPermissions;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PermissionDaoImpl implements PermissionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbPermissions> __insertionAdapterOfDbPermissions;

  private final EntityDeletionOrUpdateAdapter<DbPermissions> __deletionAdapterOfDbPermissions;

  private final EntityDeletionOrUpdateAdapter<DbPermissions> __updateAdapterOfDbPermissions;

  /**
   * Compiled statement handed out by acquire() and returned by release(); deleteAll pairs the two
   * around its transaction.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PermissionDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Maps id, schoolId, userId and permissionsObject onto the four columns in that order; a null
    // permissionsObject is bound as SQL NULL.
    this.__insertionAdapterOfDbPermissions = new EntityInsertionAdapter<DbPermissions>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL instead of 0; OR ABORT makes a constraint
        // conflict throw out of insert().
        return "INSERT OR ABORT INTO `db_permissions` (`id`,`school_id`,`user_id`,`permissions_object`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DbPermissions entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSchoolId());
        statement.bindLong(3, entity.getUserId());
        if (entity.getPermissionsObject() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPermissionsObject());
        }
      }
    };
    this.__deletionAdapterOfDbPermissions = new EntityDeletionOrUpdateAdapter<DbPermissions>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `db_permissions` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DbPermissions entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfDbPermissions = new EntityDeletionOrUpdateAdapter<DbPermissions>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all four columns of the row matched by id; OR ABORT turns a constraint conflict
        // into an exception.
        return "UPDATE OR ABORT `db_permissions` SET `id` = ?,`school_id` = ?,`user_id` = ?,`permissions_object` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DbPermissions entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSchoolId());
        statement.bindLong(3, entity.getUserId());
        if (entity.getPermissionsObject() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPermissionsObject());
        }
        // Position 5 repeats getId for the WHERE clause, so the row is found by its current id
        // and id itself stays unchanged. An unknown id updates nothing.
        statement.bindLong(5, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_permissions";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final DbPermissions permissions,
      final Continuation<? super Unit> continuation) {
    // If the insert throws, setTransactionSuccessful() is skipped, but endTransaction() in finally runs either way.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDbPermissions.insert(permissions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final DbPermissions permissions,
      final Continuation<? super Unit> continuation) {
    // If the update throws, setTransactionSuccessful() is skipped, but endTransaction() in finally runs either way.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle() binds the entity, executes the UPDATE and returns the number of rows changed,
          // which is dropped here, so callers cannot tell whether a row matched.
          __updateAdapterOfDbPermissions.handle(permissions);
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
    // Removes every row of db_permissions in one transaction; an empty table deletes nothing. The
    // statement is acquired before the transaction and released after it ends, on failure too.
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

  /**
   * Returns the row whose school_id and user_id both match, or null when none does. If several
   * rows match, only the first one the cursor yields is used, since only moveToFirst() is read.
   */
  @Override
  public Object getBySchoolAndUser(final int school, final int user,
      final Continuation<? super DbPermissions> continuation) {
    // Two placeholders: school binds to position 1 and user to position 2, before the Callable
    // runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_permissions WHERE school_id = ? AND user_id = ?", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, school);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs this read without a transaction; the Callable closes the cursor and releases the
    // pooled query in finally.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DbPermissions>() {
      @Override
      public DbPermissions call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfPermissionsObject = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions_object");
          final DbPermissions _result;
          // moveToFirst() is false for an empty result, which leads to the null branch; for
          // example, school 3 and user 7 with no stored row give null.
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
            // Positional constructor arguments follow the column order id, school_id, user_id,
            // permissions_object.
            _result = new DbPermissions(_tmpRowId,_tmpSchoolId,_tmpUserId,_tmpPermissionsObject);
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
