/*
 * Keeps a queue of upload rows in the db_queued_media_upload table through Room, exposing insert,
 * update, delete, lookups and a count as suspend-style methods that take a Kotlin Continuation and
 * return the coroutine result object. The constructor builds three entity adapters and one shared
 * delete statement once, all bound to the same database. Writes run through CoroutinesRoom.execute
 * and wrap each adapter call in an explicit begin, mark-successful, end transaction. Reads acquire
 * a pooled RoomSQLiteQuery, run it under a cancellation signal, copy cursor columns onto
 * DbUserSettings setters, and release the query in a finally block. Two methods instead run the
 * interface's default bodies inside withTransaction.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.model2.DbUserSettings;

public final class UploadDao implements UploadDataSource {
  /**
   * Shared by every adapter, statement and query below, and the object each write begins and ends
   * its transaction on.
   */
  private final RoomDatabase db;

  /**
   * Uses INSERT OR ABORT, so a row whose id already exists makes the insert throw instead of
   * replacing the stored row.
   */
  private final EntityInsertionAdapter<DbUserSettings> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<DbUserSettings> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<DbUserSettings> updateAdapter;

  /**
   * One compiled statement reused across calls; every acquire must be paired with a release, or
   * later callers cannot reuse it.
   */
  private final SharedSQLiteStatement deleteByMediaStatement;

  public UploadDao(final RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<DbUserSettings>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 in id. For an integer primary key this lets SQLite
        // choose the key: an object with id 0 gets a fresh key, while id 5 is written as 5 and
        // aborts if 5 is taken.
        return "INSERT OR ABORT INTO `db_queued_media_upload` (`id`,`schoolid`,`userid`,`updatereference`,`observationid`,`media`,`website`,`status`,`attempts`,`percentcomplete`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DbUserSettings upload) {
        // Bind positions follow the column list: getCourseId goes to schoolid, getCategoryId to
        // updatereference, getPriority to observationid, getTitle to media, getDescription to
        // website, getState to status, getActive to attempts and getLevel to percentcomplete.
        // Reordering either side silently shifts values into the wrong columns.
        statement.bindLong(1, upload.getId());
        statement.bindLong(2, upload.getCourseId());
        statement.bindLong(3, upload.getUserId());
        statement.bindLong(4, upload.getCategoryId());
        statement.bindLong(5, upload.getPriority());
        // media and website are the only text columns, and bindString is called only with a
        // non-null value, so a null title or description is stored as SQL NULL.
        if (upload.getTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, upload.getTitle());
        }
        if (upload.getDescription() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, upload.getDescription());
        }
        statement.bindLong(8, upload.getState());
        statement.bindLong(9, upload.getActive());
        statement.bindLong(10, upload.getLevel());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DbUserSettings>(db) {
      @Override
      public String createQuery() {
        // Matches on id alone; every other field of the passed object is ignored, and an id with
        // no row deletes nothing.
        return "DELETE FROM `db_queued_media_upload` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DbUserSettings upload) {
        statement.bindLong(1, upload.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DbUserSettings>(db) {
      @Override
      public String createQuery() {
        // Rewrites every column, id included, on the row matched by id. OR ABORT makes a
        // constraint violation throw rather than be skipped.
        return "UPDATE OR ABORT `db_queued_media_upload` SET `id` = ?,`schoolid` = ?,`userid` = ?,`updatereference` = ?,`observationid` = ?,`media` = ?,`website` = ?,`status` = ?,`attempts` = ?,`percentcomplete` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DbUserSettings upload) {
        statement.bindLong(1, upload.getId());
        statement.bindLong(2, upload.getCourseId());
        statement.bindLong(3, upload.getUserId());
        statement.bindLong(4, upload.getCategoryId());
        statement.bindLong(5, upload.getPriority());
        if (upload.getTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, upload.getTitle());
        }
        if (upload.getDescription() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, upload.getDescription());
        }
        statement.bindLong(8, upload.getState());
        statement.bindLong(9, upload.getActive());
        statement.bindLong(10, upload.getLevel());
        // Fills the WHERE clause with the same id as parameter 1, so the row keeps its key and
        // only the other columns change.
        statement.bindLong(11, upload.getId());
      }
    };
    this.deleteByMediaStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Every row whose media equals the argument is removed, whether that is zero, one or many
        // rows.
        final String _query = "DELETE FROM db_queued_media_upload WHERE media = ?";
        return _query;
      }
    };
  }

  // Type converters this DAO needs; there are none.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final DbUserSettings upload, final Continuation<? super Unit> arg2) {
    // Passing true runs the callable on Room's transaction executor; the explicit begin and end
    // inside still decide between commit and rollback.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // If the insert throws, for example on a duplicate id, setTransactionSuccessful is
          // skipped and endTransaction rolls back. The exception then reaches the calling
          // coroutine.
          UploadDao.this.insertAdapter.insert(upload);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg2);
  }

  @Override
  public Object update(final DbUserSettings upload, final Continuation<? super Unit> arg2) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns the number of rows changed, and that number is discarded here, so
          // updating an id that is not stored completes normally with Unit.
          UploadDao.this.updateAdapter.handle(upload);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg2);
  }

  @Override
  public Object delete(final DbUserSettings upload, final Continuation<? super Unit> arg2) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The affected-row count is dropped as well, so deleting an object that is no longer
          // stored still returns Unit.
          UploadDao.this.deleteAdapter.handle(upload);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg2);
  }

  @Override
  public Object getAll(final Continuation<? super List<DbUserSettings>> arg1) {
    final String _sql = "SELECT * FROM db_queued_media_upload";
    // Takes a pooled query object with zero arguments; the release in the finally block below
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the calling coroutine signals this object, which can stop the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false means the read runs without a transaction, so it sees whatever has been
    // committed when the query executes.
    return CoroutinesRoom.execute(db, false, _cancellationSignal,new Callable<List<DbUserSettings>>() {
      @Override
      public List<DbUserSettings> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up once per query. A missing column throws before any row is
          // read, so a schema that does not match fails loudly.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "updatereference");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "percentcomplete");
          // The list is sized from the cursor's row count. An empty table gives an empty list,
          // never null.
          final List<DbUserSettings> _result = new ArrayList<DbUserSettings>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbUserSettings _item;
            _item = new DbUserSettings();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            _item.setCourseId(_tmpCourseId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            _item.setCategoryId(_tmpCategoryId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _item.setPriority(_tmpPriority);
            final String _tmpTitle;
            // The explicit NULL check keeps a NULL media value as null on the entity. The same
            // pattern follows for website.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final int _tmpActive;
            _tmpActive = _cursor.getInt(_cursorIndexOfActive);
            _item.setActive(_tmpActive);
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            _item.setLevel(_tmpLevel);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, and both steps run even if mapping
          // a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  @Override
  public Object getAllUploads(final Continuation<? super Unit> arg1) {
    // withTransaction suspends while the interface's default getAllUploads body runs against this
    // DAO. Any DAO calls it makes share one transaction and commit or roll back together.
    return RoomDatabaseKt.withTransaction(db, __continuation -> UploadDataSource.DefaultImpls.getAllUploads(this, __continuation), arg1);
  }

  @Override
  public Object getNextPendingUpload(final Continuation<? super DbUserSettings> arg1) {
    // Runs the interface's default getNextPendingUpload body inside one transaction, so reads and
    // writes it makes through this DAO stay consistent with each other.
    return RoomDatabaseKt.withTransaction(db, __continuation -> UploadDataSource.DefaultImpls.getNextPendingUpload(this, __continuation), arg1);
  }

  @Override
  public Object getNextPending(final int schoolId, final int userId,
      final Continuation<? super DbUserSettings> arg3) {
    // limit 1 with no ORDER BY returns one matching row, but the query does not fix which one when
    // several match.
    final String _sql = "SELECT * FROM db_queued_media_upload WHERE schoolid = ? AND userid = ? AND status = 0 limit 1";
    // Arguments are bound by position: 1 is schoolid and 2 is userid. For example,
    // getNextPending(3, 7) selects a row with schoolid 3, userid 7 and status 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal,new Callable<DbUserSettings>() {
      @Override
      public DbUserSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "updatereference");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "percentcomplete");
          final DbUserSettings _result;
          // moveToFirst is false when no row matches, so the method returns null. Callers must
          // handle null rather than expect an empty entity.
          if (_cursor.moveToFirst()) {
            _result = new DbUserSettings();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            _result.setCourseId(_tmpCourseId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            _result.setCategoryId(_tmpCategoryId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _result.setPriority(_tmpPriority);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _result.setTitle(_tmpTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _result.setDescription(_tmpDescription);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _result.setState(_tmpState);
            final int _tmpActive;
            _tmpActive = _cursor.getInt(_cursorIndexOfActive);
            _result.setActive(_tmpActive);
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            _result.setLevel(_tmpLevel);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg3);
  }

  @Override
  public Object getFirstFailed(final int schoolId, final int userId,
      final Continuation<? super DbUserSettings> arg3) {
    // Same lookup as getNextPending, but it filters on status = 8 instead of 0.
    final String _sql = "SELECT * FROM db_queued_media_upload WHERE schoolid = ? AND userid = ? AND status = 8 limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, schoolId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal,new Callable<DbUserSettings>() {
      @Override
      public DbUserSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "updatereference");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "observationid");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "percentcomplete");
          final DbUserSettings _result;
          // Only the first row is read; limit 1 already guarantees there is at most one.
          if (_cursor.moveToFirst()) {
            _result = new DbUserSettings();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            _result.setCourseId(_tmpCourseId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            _result.setCategoryId(_tmpCategoryId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _result.setPriority(_tmpPriority);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _result.setTitle(_tmpTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _result.setDescription(_tmpDescription);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _result.setState(_tmpState);
            final int _tmpActive;
            _tmpActive = _cursor.getInt(_cursorIndexOfActive);
            _result.setActive(_tmpActive);
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            _result.setLevel(_tmpLevel);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg3);
  }

  @Override
  public Object countByWebsite(final String website, final Continuation<? super Integer> arg2) {
    final String _sql = "SELECT COUNT(*) FROM db_queued_media_upload WHERE website = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL turns the condition into website = NULL, which SQL never treats as true, so a
    // null argument always counts 0.
    if (website == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, website);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal,new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always produces exactly one row, so the else branch's 0 is only a fallback
          // for an empty cursor.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg2);
  }

  @Override
  public Object deleteByMedia(final String media, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement keeps its old bindings between uses, so the argument is bound again
        // on every call before it executes.
        final SupportSQLiteStatement _stmt = deleteByMediaStatement.acquire();
        int _argIndex = 1;
        if (media == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, media);
        }
        // The transaction starts only after binding. Any failure inside rolls back, and the
        // finally block still returns the statement to its shared slot.
        db.beginTransaction();
        try {
          // The count of deleted rows is ignored; a media value that matches nothing still
          // finishes with Unit.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          deleteByMediaStatement.release(_stmt);
        }
      }
    }, arg1);
  }
}
