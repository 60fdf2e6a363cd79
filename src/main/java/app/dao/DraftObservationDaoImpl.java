/*
 * Keeps draft observations in the db_draft_observations table through Room, behind the SeriesSync
 * interface. Each row holds a school id, a user id, a draft uuid, an observation_object string and
 * an expires value. The methods do the following: saveSeries inserts, fetchSeries reads all rows,
 * fetchRange reads one school and user pair, fetchPage returns the first row for a school, user
 * and draft uuid, deleteSeries deletes by id, updateSeries rewrites by id, and findSeriesByName
 * deletes all rows with a given draft uuid. Writes run inside transactions that commit only when
 * setTransactionSuccessful is reached. countSeries runs the interface's default countSeries inside
 * RoomDatabaseKt.withTransaction.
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

import app.model2.DraftObservation;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class DraftObservationDaoImpl implements SeriesSync {
   /**
    * Shared by every adapter, statement and query in this class; it also supplies the transactions
    * for writes and for countSeries.
    */
   private final RoomDatabase db;
   private final EntityInsertionAdapter<DraftObservation> insertionAdapter;
   private final EntityDeletionOrUpdateAdapter<DraftObservation> deletionAdapter;
   private final EntityDeletionOrUpdateAdapter<DraftObservation> updateAdapter;
   /**
    * Compiled DELETE keyed by draftuuid; findSeriesByName acquires it, binds it and must release
    * it in finally so the next caller can reuse it.
    */
   private final SharedSQLiteStatement deleteByDraftUuidStatement;

   public DraftObservationDaoImpl(RoomDatabase db) {
      this.db = db;
      this.insertionAdapter = new EntityInsertionAdapter<DraftObservation>(db) {
         @Override
         public String createQuery() {
            // An id of 0 becomes NULL through nullif, so a new draft inserted with row id 0 gets
            // its key from the table. The draftuuid and observation_object columns accept NULL,
            // and the other columns are bound as longs.
            return "INSERT OR ABORT INTO `db_draft_observations` (`id`,`schoolid`,`userid`,`draftuuid`,`observation_object`,`expires`) VALUES (nullif(?, 0),?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DraftObservation entity) {
            statement.bindLong(1, entity.getRowId());
            statement.bindLong(2, entity.getSchoolId());
            statement.bindLong(3, entity.getUserId());
            // bindString does not accept a null value, so a null draft uuid is bound explicitly as
            // SQL NULL; observation_object gets the same treatment below.
            if (entity.getDraftUuid() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getDraftUuid());
            }

            if (entity.getObservationObject() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getObservationObject());
            }

            // expires is bound as a long; the class attaches no unit or meaning to the number.
            statement.bindLong(6, entity.getExpires());
         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DraftObservation>(db) {
         @Override
         public String createQuery() {
            // Only the row id of the passed draft decides which row is removed.
            return "DELETE FROM `db_draft_observations` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DraftObservation entity) {
            statement.bindLong(1, entity.getRowId());
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<DraftObservation>(db) {
         @Override
         public String createQuery() {
            // The id is bound twice, as the SET value and as the WHERE key, so the row keeps its
            // id and takes the draft's other five fields. If no row has that id, nothing changes.
            return "UPDATE OR ABORT `db_draft_observations` SET `id` = ?,`schoolid` = ?,`userid` = ?,`draftuuid` = ?,`observation_object` = ?,`expires` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DraftObservation entity) {
            statement.bindLong(1, entity.getRowId());
            statement.bindLong(2, entity.getSchoolId());
            statement.bindLong(3, entity.getUserId());
            if (entity.getDraftUuid() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getDraftUuid());
            }

            if (entity.getObservationObject() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getObservationObject());
            }

            statement.bindLong(6, entity.getExpires());
            // Seventh parameter is the WHERE key, again read from getRowId, so the draft passed in
            // must carry the id of an existing row.
            statement.bindLong(7, entity.getRowId());
         }
      };
      this.deleteByDraftUuidStatement = new SharedSQLiteStatement(db) {
         @Override
         public String createQuery() {
            // A null draftuuid binds NULL, and draftuuid = NULL is never true in SQL, so that call
            // deletes nothing.
            return "DELETE FROM db_draft_observations WHERE draftuuid = ?";
         }
      };
   }

   /**
    * Room reads the converters this DAO needs from here; the list is empty because text and
    * integer columns bind directly.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }

   // Runs the interface's default implementation.
   private Object getAllDraftsDefault(Continuation<? super Unit> $completion) {
      // Called only from countSeries, inside its withTransaction block; passing this lets the
      // default body call back into this DAO while the transaction is open.
      return SeriesSync.DefaultImpls.countSeries(this, $completion);
   }

   /**
    * Inserts one draft. An INSERT OR ABORT conflict, such as a duplicate id, makes insert throw;
    * the success flag is then never set and endTransaction rolls back.
    */
   @Override
   public Object saveSeries(final DraftObservation observation, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         public Unit call() {
            DraftObservationDaoImpl.this.db.beginTransaction();

            Unit result;
            try {
               // Runs between beginTransaction and setTransactionSuccessful, so an exception here
               // leaves nothing committed.
               DraftObservationDaoImpl.this.insertionAdapter.insert(observation);
               DraftObservationDaoImpl.this.db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               DraftObservationDaoImpl.this.db.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Returns every draft row with no filter, as a list that is empty on an empty table. There is
    * no ORDER BY, so callers should not rely on row order.
    */
   @Override
   public Object fetchSeries(Continuation<? super List<DraftObservation>> $completion) {
      // Acquired with 0 argument slots because the SQL has no parameters; it is released in the
      // Callable's finally block.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_draft_observations", 0);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, cancellationSignal, new Callable<List<DraftObservation>>() {
         public List<DraftObservation> call() {
            Cursor _cursor = DBUtil.query(DraftObservationDaoImpl.this.db, _statement, false, null);

            List<DraftObservation> result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
               int _cursorIndexOfDraftUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "draftuuid");
               int _cursorIndexOfObservationObject = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_object");
               int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
               // Presized to the cursor's row count, so one pass fills it without regrowth.
               List<DraftObservation> _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  int _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                  int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                  String _tmpDraftUuid;
                  // Nullable text columns are tested with isNull first, so a SQL NULL maps to a
                  // Java null rather than a string.
                  if (_cursor.isNull(_cursorIndexOfDraftUuid)) {
                     _tmpDraftUuid = null;
                  } else {
                     _tmpDraftUuid = _cursor.getString(_cursorIndexOfDraftUuid);
                  }

                  String _tmpObservationObject;
                  if (_cursor.isNull(_cursorIndexOfObservationObject)) {
                     _tmpObservationObject = null;
                  } else {
                     _tmpObservationObject = _cursor.getString(_cursorIndexOfObservationObject);
                  }

                  long _tmpExpires = _cursor.getLong(_cursorIndexOfExpires);
                  // Constructor arguments follow column order: id, schoolid, userid, draftuuid,
                  // observation_object, expires.
                  DraftObservation _item = new DraftObservation(_tmpId, _tmpSchoolId, _tmpUserId, _tmpDraftUuid, _tmpObservationObject, _tmpExpires);
                  _result.add(_item);
               }

               result = _result;
            } finally {
               // The cursor is closed and the pooled query returned even when a column lookup
               // throws.
               _cursor.close();
               _statement.release();
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Unlike the other methods, this one goes through RoomDatabaseKt.withTransaction rather than
    * CoroutinesRoom.execute. The suspending block commits if it returns normally and rolls back if
    * it throws.
    */
   @Override
   public Object countSeries(Continuation<? super Unit> $completion) {
      // The lambda receives the block's Continuation, and getAllDraftsDefault hands it on to the
      // interface default.
      return RoomDatabaseKt.withTransaction(this.db, (__) -> {
         return getAllDraftsDefault(__);
      }, $completion);
   }

   /**
    * Returns the first draft matching school, user and draft uuid, or null when none matches. If
    * several rows match, only the first row the cursor yields is returned.
    */
   @Override
   public Object fetchPage(final int schoolId, final int userId, final String draftUuid, Continuation<? super DraftObservation> $completion) {
      // Three slots, bound in order: schoolid, userid, draftuuid.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_draft_observations WHERE schoolid = ? AND userid = ? and draftuuid = ?", 3);
      _statement.bindLong(1, schoolId);
      _statement.bindLong(2, userId);
      // A null draftUuid is bound as NULL, which draftuuid = ? never matches, so the method then
      // returns null.
      if (draftUuid == null) {
         _statement.bindNull(3);
      } else {
         _statement.bindString(3, draftUuid);
      }

      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, cancellationSignal, new Callable<DraftObservation>() {
         public DraftObservation call() {
            Cursor _cursor = DBUtil.query(DraftObservationDaoImpl.this.db, _statement, false, null);

            DraftObservation result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
               int _cursorIndexOfDraftUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "draftuuid");
               int _cursorIndexOfObservationObject = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_object");
               int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
               DraftObservation _result;
               // moveToFirst is false on an empty result; that case drops to the else branch and
               // yields null.
               if (_cursor.moveToFirst()) {
                  DraftObservation _tmpResult = null;
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  int _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                  int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                  String _tmpDraftUuid;
                  if (_cursor.isNull(_cursorIndexOfDraftUuid)) {
                     _tmpDraftUuid = null;
                  } else {
                     _tmpDraftUuid = _cursor.getString(_cursorIndexOfDraftUuid);
                  }

                  String _tmpObservationObject;
                  if (_cursor.isNull(_cursorIndexOfObservationObject)) {
                     _tmpObservationObject = null;
                  } else {
                     _tmpObservationObject = _cursor.getString(_cursorIndexOfObservationObject);
                  }

                  long _tmpExpires = _cursor.getLong(_cursorIndexOfExpires);
                  _tmpResult = new DraftObservation(_tmpId, _tmpSchoolId, _tmpUserId, _tmpDraftUuid, _tmpObservationObject, _tmpExpires);
                  _result = _tmpResult;
               } else {
                  // A missing draft is reported as a null value, not an exception.
                  _result = null;
               }

               result = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Deletes the row whose id equals the draft's row id, inside a transaction; the other fields of
    * the draft play no part.
    */
   @Override
   public Object deleteSeries(final DraftObservation listOfObservations, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         public Unit call() {
            DraftObservationDaoImpl.this.db.beginTransaction();

            Unit result;
            try {
               // handle returns how many rows were deleted, and that count is dropped, so a draft
               // with no matching row passes silently.
               DraftObservationDaoImpl.this.deletionAdapter.handle(listOfObservations);
               DraftObservationDaoImpl.this.db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               DraftObservationDaoImpl.this.db.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Rewrites the row with the draft's id using UPDATE OR ABORT; a constraint conflict throws and
    * the transaction rolls back.
    */
   @Override
   public Object updateSeries(final DraftObservation pageObservation, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         public Unit call() {
            DraftObservationDaoImpl.this.db.beginTransaction();

            Unit result;
            try {
               // Affected-row count is dropped, so updating a draft whose id has no row completes
               // without error.
               DraftObservationDaoImpl.this.updateAdapter.handle(pageObservation);
               DraftObservationDaoImpl.this.db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               DraftObservationDaoImpl.this.db.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Deletes every draft whose draftuuid equals the argument, via the shared statement. A null
    * argument deletes nothing, because draftuuid = NULL never matches.
    */
   @Override
   public Object findSeriesByName(final String draftUuid, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         public Unit call() {
            SupportSQLiteStatement _stmt = DraftObservationDaoImpl.this.deleteByDraftUuidStatement.acquire();
            // bindString does not accept null, so null is bound as SQL NULL.
            if (draftUuid == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindString(1, draftUuid);
            }

            // Binding happens before the transaction opens; only executeUpdateDelete needs to be
            // inside it.
            DraftObservationDaoImpl.this.db.beginTransaction();

            Unit result;
            try {
               _stmt.executeUpdateDelete();
               DraftObservationDaoImpl.this.db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               DraftObservationDaoImpl.this.db.endTransaction();
               // Release comes after endTransaction, so the shared statement stays with this call
               // until the delete is finished.
               DraftObservationDaoImpl.this.deleteByDraftUuidStatement.release(_stmt);
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Returns all drafts for one school and user pair, empty when none match, with no guaranteed
    * order.
    */
   @Override
   public Object fetchRange(final int schoolId, final int userId, Continuation<? super List<DraftObservation>> $completion) {
      // Two slots: schoolid first, then userid.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_draft_observations WHERE schoolid = ? AND userid = ?", 2);
      _statement.bindLong(1, schoolId);
      _statement.bindLong(2, userId);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, cancellationSignal, new Callable<List<DraftObservation>>() {
         public List<DraftObservation> call() {
            Cursor _cursor = DBUtil.query(DraftObservationDaoImpl.this.db, _statement, false, null);

            List<DraftObservation> result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
               int _cursorIndexOfDraftUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "draftuuid");
               int _cursorIndexOfObservationObject = CursorUtil.getColumnIndexOrThrow(_cursor, "observation_object");
               int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
               List<DraftObservation> _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  int _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                  int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                  String _tmpDraftUuid;
                  if (_cursor.isNull(_cursorIndexOfDraftUuid)) {
                     _tmpDraftUuid = null;
                  } else {
                     _tmpDraftUuid = _cursor.getString(_cursorIndexOfDraftUuid);
                  }

                  String _tmpObservationObject;
                  if (_cursor.isNull(_cursorIndexOfObservationObject)) {
                     _tmpObservationObject = null;
                  } else {
                     _tmpObservationObject = _cursor.getString(_cursorIndexOfObservationObject);
                  }

                  long _tmpExpires = _cursor.getLong(_cursorIndexOfExpires);
                  DraftObservation _item = new DraftObservation(_tmpId, _tmpSchoolId, _tmpUserId, _tmpDraftUuid, _tmpObservationObject, _tmpExpires);
                  _result.add(_item);
               }

               result = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return result;
         }
      }, $completion);
   }
}
