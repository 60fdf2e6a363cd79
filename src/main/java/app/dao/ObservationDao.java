/*
 * Data access for the db_observations table, with each operation run as a suspending call through
 * CoroutinesRoom on the shared RoomDatabase. Writes go through reusable adapters or shared
 * statements inside an explicit transaction that commits only if the statement finishes without
 * throwing. Reads bind their arguments up front, run with a cancellation signal, and map each
 * cursor row column by column into a DbObservations value. The nine columns are bound and read in
 * one fixed order in every insert, update and read, and they must match the DbObservations
 * constructor order.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model2.DbObservations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ObservationDao implements ObservationRepository {
  /**
   * Single database handle shared by every adapter, shared statement and query in this class, so
   * all reads and writes use the same connection pool and transactions.
   */
  private final RoomDatabase database;

  /**
   * Binds all nine columns of an entity into the insert statement. The compiled statement is
   * reused across calls instead of being re-prepared each time.
   */
  private final EntityInsertionAdapter<DbObservations> insertionAdapter;

  /**
   * Deletes by primary key only, so any other fields on the entity passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<DbObservations> deletionAdapter;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<DbObservations> updateAdapter;

  private final SharedSQLiteStatement deleteForUserStatement;

  /**
   * Compiled once and reused. Each use must pair acquire with release, or later callers get a
   * fresh statement instead of the cached one.
   */
  private final SharedSQLiteStatement deleteObservationStatement;

  /**
   * Removes rows whose expiry is strictly before a bound cutoff value.
   */
  private final SharedSQLiteStatement deleteExpiredStatement;

  public ObservationDao(RoomDatabase __roomDatabase) {
    this.database = __roomDatabase;
    this.insertionAdapter = new EntityInsertionAdapter<DbObservations>(__roomDatabase) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 never writes the literal
        // key 0. OR ABORT makes a constraint conflict, such as a duplicate id, throw, and the
        // caller's transaction then rolls back.
        return "INSERT OR ABORT INTO `db_observations` (`id`,`schoolid`,`userid`,`observationid`,`observation_object`,`etag`,`expires`,`hasBeenViewed`,`isAwaitingUpdate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DbObservations entity) {
        // Placeholder positions follow the column list in the query above, so reordering either
        // one requires reordering the other.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSchoolId());
        statement.bindLong(3, entity.getUserId());
        statement.bindLong(4, entity.getObservationId());
        // Android's bindString rejects null, so the nullable text columns need an explicit
        // bindNull branch.
        if (entity.getObservationObject() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getObservationObject());
        }
        if (entity.getEtag() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEtag());
        }
        statement.bindLong(7, entity.getExpires());
        // hasBeenViewed and isAwaitingUpdate are stored as integers, not booleans, and are read
        // back the same way.
        statement.bindLong(8, entity.getHasBeenViewed());
        statement.bindLong(9, entity.getIsAwaitingUpdate());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DbObservations>(__roomDatabase) {
      @Override
      public String createQuery() {
        return "DELETE FROM `db_observations` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DbObservations entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DbObservations>(__roomDatabase) {
      @Override
      public String createQuery() {
        // The SET list includes id itself, and the WHERE clause matches on the same id, so the key
        // stays unchanged for a normal update.
        return "UPDATE OR ABORT `db_observations` SET `id` = ?,`schoolid` = ?,`userid` = ?,`observationid` = ?,`observation_object` = ?,`etag` = ?,`expires` = ?,`hasBeenViewed` = ?,`isAwaitingUpdate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DbObservations entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSchoolId());
        statement.bindLong(3, entity.getUserId());
        statement.bindLong(4, entity.getObservationId());
        if (entity.getObservationObject() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getObservationObject());
        }
        if (entity.getEtag() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEtag());
        }
        statement.bindLong(7, entity.getExpires());
        statement.bindLong(8, entity.getHasBeenViewed());
        statement.bindLong(9, entity.getIsAwaitingUpdate());
        // Tenth placeholder is the WHERE id. With id 12, both positions 1 and 10 receive 12. A row
        // count of zero, when no row has that id, is not an error.
        statement.bindLong(10, entity.getId());
      }
    };
    this.deleteForUserStatement = new SharedSQLiteStatement(__roomDatabase) {
      @Override
      public String createQuery() {
        return "DELETE FROM db_observations WHERE schoolid = ? AND userid = ?";
      }
    };
    this.deleteObservationStatement = new SharedSQLiteStatement(__roomDatabase) {
      @Override
      public String createQuery() {
        return "DELETE FROM db_observations WHERE schoolid = ? AND userid = ? AND observationid = ?";
      }
    };
    this.deleteExpiredStatement = new SharedSQLiteStatement(__roomDatabase) {
      @Override
      public String createQuery() {
        return "DELETE FROM db_observations WHERE expires < ?";
      }
    };
  }

  /**
   * Returns an empty list because every column maps directly to an int, long or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Hands off to the interface's default runInTransaction body, passing the continuation that
   * runInTransaction supplies.
   */
  private Object delegateToDefault(Continuation<? super Unit> continuation) {
    return ObservationRepository.DefaultImpls.runInTransaction(this, continuation);
  }

  @Override
  public Object update(final DbObservations o, final Continuation<? super Unit> continuation) {
    // The true argument runs the callable inside Room's transaction context, so it does not
    // interleave with other writes.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          updateAdapter.handle(o);
          // Without this call, endTransaction rolls back. If handle throws, this line is skipped
          // and the update is undone.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllObservations(
      final Continuation<? super List<DbObservations>> continuation) {
    // No WHERE or ORDER BY, so the list holds every stored row in whatever order SQLite returns.
    final String _sql = "SELECT * FROM db_observations";
    // Takes a pooled query object with zero arguments. It is released in the finally block after
    // the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the calling coroutine signals this, which can abort a long-running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened, which is enough for a single read statement.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DbObservations>>() {
      @Override
      public List<DbObservations> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Throws if a column is absent from the result, which signals that the schema and this
          // mapping have drifted apart.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
          final int _cursorIndexOfObservationObject = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_object");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
          final int _cursorIndexOfHasBeenViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenViewed");
          final int _cursorIndexOfIsAwaitingUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isAwaitingUpdate");
          // Presizes the list to the row count. An empty table yields an empty list, never null.
          final List<DbObservations> _result = new ArrayList<DbObservations>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbObservations _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpObservationId;
            _tmpObservationId = _cursor.getInt(_cursorIndexOfObservationId);
            final String _tmpObservationObject;
            // A NULL text column becomes a null field instead of throwing or producing an empty
            // string.
            if (_cursor.isNull(_cursorIndexOfObservationObject)) {
              _tmpObservationObject = null;
            } else {
              _tmpObservationObject = _cursor.getString(_cursorIndexOfObservationObject);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            final long _tmpExpires;
            // expires is the only long column and is read with getLong, so values beyond the int
            // range survive the trip.
            _tmpExpires = _cursor.getLong(_cursorIndexOfExpires);
            final int _tmpHasBeenViewed;
            _tmpHasBeenViewed = _cursor.getInt(_cursorIndexOfHasBeenViewed);
            final int _tmpIsAwaitingUpdate;
            _tmpIsAwaitingUpdate = _cursor.getInt(_cursorIndexOfIsAwaitingUpdate);
            _item = new DbObservations(_tmpId,_tmpSchoolId,_tmpUserId,_tmpObservationId,_tmpObservationObject,_tmpEtag,_tmpExpires,_tmpHasBeenViewed,_tmpIsAwaitingUpdate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor before releasing the statement. Both happen even when mapping
          // throws, so neither leaks.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Despite the parameter name, this deletes by expiry cutoff, not by id.
   */
  @Override
  public Object deleteById(final long expiry, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Binding happens before the transaction opens, and release happens in finally, so the
        // shared statement is always returned for reuse.
        final SupportSQLiteStatement _stmt = deleteExpiredStatement.acquire();
        int _argIndex = 1;
        // The comparison is strict. With expiry 1000, a row with expires 999 is removed and a row
        // with expires 1000 is kept.
        _stmt.bindLong(_argIndex, expiry);
        database.beginTransaction();
        try {
          // The number of rows removed is discarded, so callers cannot tell whether anything
          // matched.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteExpiredStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getObservation(final int schoolid, final int userid, final int observationid,
      final Continuation<? super DbObservations> continuation) {
    // Looks up one row by the three-part key of school, user and observation.
    final String _sql = "SELECT * FROM db_observations WHERE schoolid = ? AND userid = ? AND observationid = ?";
    // Three arguments are bound here, on the caller's thread, before execution is handed off to
    // the coroutine.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, observationid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DbObservations>() {
      @Override
      public DbObservations call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
          final int _cursorIndexOfObservationObject = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_object");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
          final int _cursorIndexOfHasBeenViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenViewed");
          final int _cursorIndexOfIsAwaitingUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isAwaitingUpdate");
          final DbObservations _result;
          // Only the first row is mapped. If several rows share the three keys, the rest are
          // ignored, and with no ORDER BY, which one comes first is not defined by the query.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpObservationId;
            _tmpObservationId = _cursor.getInt(_cursorIndexOfObservationId);
            final String _tmpObservationObject;
            if (_cursor.isNull(_cursorIndexOfObservationObject)) {
              _tmpObservationObject = null;
            } else {
              _tmpObservationObject = _cursor.getString(_cursorIndexOfObservationObject);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            final long _tmpExpires;
            _tmpExpires = _cursor.getLong(_cursorIndexOfExpires);
            final int _tmpHasBeenViewed;
            _tmpHasBeenViewed = _cursor.getInt(_cursorIndexOfHasBeenViewed);
            final int _tmpIsAwaitingUpdate;
            _tmpIsAwaitingUpdate = _cursor.getInt(_cursorIndexOfIsAwaitingUpdate);
            _result = new DbObservations(_tmpId,_tmpSchoolId,_tmpUserId,_tmpObservationId,_tmpObservationObject,_tmpEtag,_tmpExpires,_tmpHasBeenViewed,_tmpIsAwaitingUpdate);
          } else {
            // When no row matches, the suspending call resumes with null, so callers must handle a
            // missing observation.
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

  @Override
  public Object insert(final DbObservations observation,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // With OR ABORT, a conflicting row makes this throw, which skips
          // setTransactionSuccessful and rolls back.
          insertionAdapter.insert(observation);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final DbObservations observation,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Removes the row whose id equals the entity's id. Deleting an id that is already gone
          // changes nothing and does not throw.
          deletionAdapter.handle(observation);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Wraps the interface's default body in a Room transaction, so writes made through this DAO
   * inside that body commit or roll back together.
   */
  @Override
  public Object runInTransaction(final Continuation<? super Unit> continuation) {
    // withTransaction suspends until the block finishes and passes its own continuation down, so
    // nested DAO calls run on the transaction's connection.
    return RoomDatabaseKt.withTransaction(database, transactionContinuation -> {
      return delegateToDefault(transactionContinuation);
    }, continuation);
  }

  @Override
  public Object getObservationsForUser(final int schoolId, final int userId,
      final Continuation<? super List<DbObservations>> continuation) {
    // Filters to one school and user, newest observation id first. For example, ids 3, 7 and 5
    // come back as 7, 5, 3.
    final String _sql = "SELECT * FROM db_observations WHERE schoolid = ? AND userid = ? ORDER BY observationid DESC";
    // Two placeholders, bound in the same order as the WHERE clause: school first, then user.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DbObservations>>() {
      @Override
      public List<DbObservations> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
          final int _cursorIndexOfObservationObject = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_object");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
          final int _cursorIndexOfHasBeenViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenViewed");
          final int _cursorIndexOfIsAwaitingUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isAwaitingUpdate");
          // A school and user with no rows yield an empty list, never null.
          final List<DbObservations> _result = new ArrayList<DbObservations>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbObservations _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpObservationId;
            _tmpObservationId = _cursor.getInt(_cursorIndexOfObservationId);
            final String _tmpObservationObject;
            if (_cursor.isNull(_cursorIndexOfObservationObject)) {
              _tmpObservationObject = null;
            } else {
              _tmpObservationObject = _cursor.getString(_cursorIndexOfObservationObject);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            final long _tmpExpires;
            _tmpExpires = _cursor.getLong(_cursorIndexOfExpires);
            final int _tmpHasBeenViewed;
            _tmpHasBeenViewed = _cursor.getInt(_cursorIndexOfHasBeenViewed);
            final int _tmpIsAwaitingUpdate;
            _tmpIsAwaitingUpdate = _cursor.getInt(_cursorIndexOfIsAwaitingUpdate);
            _item = new DbObservations(_tmpId,_tmpSchoolId,_tmpUserId,_tmpObservationId,_tmpObservationObject,_tmpEtag,_tmpExpires,_tmpHasBeenViewed,_tmpIsAwaitingUpdate);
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
  public Object deleteObservation(final int schoolid, final int userid, final int observationid,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Shares one compiled statement across calls. The finally block releases it even when the
        // delete throws.
        final SupportSQLiteStatement _stmt = deleteObservationStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, schoolid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userid);
        _argIndex = 3;
        // The three bindings follow the WHERE order: school, user, then observation id.
        _stmt.bindLong(_argIndex, observationid);
        database.beginTransaction();
        try {
          // Deletes every row matching all three keys, so duplicates of a key are removed
          // together. Matching no row is not an error.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteObservationStatement.release(_stmt);
        }
      }
    }, continuation);
  }
}
