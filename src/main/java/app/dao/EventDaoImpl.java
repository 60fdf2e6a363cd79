/*
 * Keeps events in the db_events table through Room, behind the RecordSync2 interface. Each row
 * holds a school id, a user id, an event_object string and an upload_attempts count. The write
 * methods map to SQL as follows: saveRecord runs the UPDATE by id, deleteRecord runs the INSERT,
 * and updateRecord runs the DELETE by id. Each write runs in a transaction that commits only when
 * setTransactionSuccessful is reached. fetchAllRecords reads every row and fetchRecordById reads
 * the rows whose schoolid equals its argument, both building Event objects from the cursor.
 * countRecords runs the interface's default countRecords inside RoomDatabaseKt.withTransaction.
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

import app.model2.Event;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class EventDaoImpl implements RecordSync2 {
   /**
    * Backs every adapter, statement and query in this class, and supplies the transactions opened
    * by the write methods and by countRecords.
    */
   private final RoomDatabase db;
   private final EntityInsertionAdapter<Event> insertionAdapter;
   private final EntityDeletionOrUpdateAdapter<Event> deletionAdapter;
   private final EntityDeletionOrUpdateAdapter<Event> updateAdapter;
   /**
    * Compiled DELETE by school and user, built in the constructor with its SQL below.
    */
   private final SharedSQLiteStatement deleteBySchoolAndUserStatement;

   public EventDaoImpl(RoomDatabase db) {
      this.db = db;
      this.insertionAdapter = new EntityInsertionAdapter<Event>(db) {
         @Override
         public String createQuery() {
            // An id of 0 is turned into NULL by nullif, so a new event built with row id 0 gets a
            // key from the table; a nonzero id that already exists aborts the insert.
            return "INSERT OR ABORT INTO `db_events` (`id`,`schoolid`,`userid`,`event_object`,`upload_attempts`) VALUES (nullif(?, 0),?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Event entity) {
            statement.bindLong(1, entity.getRowId());
            statement.bindLong(2, entity.getSchoolId());
            statement.bindLong(3, entity.getUserId());
            // A null event_object is bound as SQL NULL, because bindString does not accept null.
            if (entity.getEventObject() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getEventObject());
            }

            // upload_attempts is an int widened to long for binding.
            statement.bindLong(5, entity.getUploadAttempts());
         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Event>(db) {
         @Override
         public String createQuery() {
            // Matches only on id, so the row id of the passed event alone picks the row.
            return "DELETE FROM `db_events` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Event entity) {
            statement.bindLong(1, entity.getRowId());
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<Event>(db) {
         @Override
         public String createQuery() {
            // The id is bound as both the SET value and the WHERE key, so the row keeps its id
            // while schoolid, userid, event_object and upload_attempts are overwritten.
            return "UPDATE OR ABORT `db_events` SET `id` = ?,`schoolid` = ?,`userid` = ?,`event_object` = ?,`upload_attempts` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Event entity) {
            statement.bindLong(1, entity.getRowId());
            statement.bindLong(2, entity.getSchoolId());
            statement.bindLong(3, entity.getUserId());
            if (entity.getEventObject() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getEventObject());
            }

            statement.bindLong(5, entity.getUploadAttempts());
            // Sixth parameter, the WHERE key, comes from getRowId; an id with no row updates
            // nothing.
            statement.bindLong(6, entity.getRowId());
         }
      };
      this.deleteBySchoolAndUserStatement = new SharedSQLiteStatement(db) {
         @Override
         public String createQuery() {
            // Two positional parameters: schoolid then userid.
            return "DELETE FROM db_events WHERE schoolid = ? AND userid = ?";
         }
      };
   }

   /**
    * Room reads this DAO's converters from here; none are needed, since every column binds as text
    * or an integer.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }

   // Runs the interface's default implementation.
   private Object getAllEventsDefault(Continuation<? super Unit> $completion) {
      // Called only from countRecords, inside its withTransaction block, so DAO calls the default
      // body makes on this object run within that transaction.
      return RecordSync2.DefaultImpls.countRecords(this, $completion);
   }

   /**
    * Reads every event row into a list that is empty on an empty table. There is no ORDER BY, so
    * order is not guaranteed.
    */
   @Override
   public Object fetchAllRecords(Continuation<? super List<Event>> $completion) {
      // No parameters in the SQL, so the pooled query gets 0 slots.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_events", 0);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, cancellationSignal, new Callable<List<Event>>() {
         public List<Event> call() {
            Cursor _cursor = DBUtil.query(EventDaoImpl.this.db, _statement, false, null);

            List<Event> result;
            try {
               // Each column index is looked up once; a missing column throws rather than mapping
               // the wrong value.
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
               int _cursorIndexOfEventObject = CursorUtil.getColumnIndexOrThrow(_cursor, "event_object");
               int _cursorIndexOfUploadAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_attempts");
               // Sized from the row count before the loop.
               List<Event> _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  int _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                  int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                  String _tmpEventObject;
                  if (_cursor.isNull(_cursorIndexOfEventObject)) {
                     _tmpEventObject = null;
                  } else {
                     _tmpEventObject = _cursor.getString(_cursorIndexOfEventObject);
                  }

                  // upload_attempts is read as an int; the constructor takes id, schoolid, userid,
                  // event_object and upload_attempts in that order.
                  int _tmpUploadAttempts = _cursor.getInt(_cursorIndexOfUploadAttempts);
                  Event _item = new Event(_tmpId, _tmpSchoolId, _tmpUserId, _tmpEventObject, _tmpUploadAttempts);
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

   /**
    * Runs the interface's default countRecords through withTransaction; the transaction commits if
    * the block returns and rolls back if it throws.
    */
   @Override
   public Object countRecords(Continuation<? super Unit> $completion) {
      // The block's Continuation is handed on to getAllEventsDefault.
      return RoomDatabaseKt.withTransaction(this.db, (__) -> {
         return getAllEventsDefault(__);
      }, $completion);
   }

   /**
    * Passes the event to the UPDATE adapter, so it rewrites the existing row with the same id and
    * adds no row; an id with no row leaves the table unchanged.
    */
   @Override
   public Object saveRecord(final Event record, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         public Unit call() {
            EventDaoImpl.this.db.beginTransaction();

            Unit result;
            try {
               // The affected-row count returned by handle is dropped.
               EventDaoImpl.this.updateAdapter.handle(record);
               EventDaoImpl.this.db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               EventDaoImpl.this.db.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Inserts the event through the INSERT OR ABORT adapter, so the row count grows by one. A
    * duplicate nonzero id throws, and endTransaction then rolls back.
    */
   @Override
   public Object deleteRecord(final Event record, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         public Unit call() {
            EventDaoImpl.this.db.beginTransaction();

            Unit result;
            try {
               // Executed inside the transaction opened just above; without reaching
               // setTransactionSuccessful nothing is committed.
               EventDaoImpl.this.insertionAdapter.insert(record);
               EventDaoImpl.this.db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               EventDaoImpl.this.db.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Removes the row whose id equals the event's row id, inside a transaction. The event's other
    * fields are ignored, and a missing id deletes nothing.
    */
   @Override
   public Object updateRecord(final Event record, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         public Unit call() {
            EventDaoImpl.this.db.beginTransaction();

            Unit result;
            try {
               // handle returns the deleted-row count, which is dropped here.
               EventDaoImpl.this.deletionAdapter.handle(record);
               EventDaoImpl.this.db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               EventDaoImpl.this.db.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Binds sourceId to schoolid and returns every event for that school as a list, which is empty
    * when none match. userid is not part of the filter, so one school's events from all users come
    * back together.
    */
   @Override
   public Object fetchRecordById(final int sourceId, Continuation<? super List<Event>> $completion) {
      // One parameter slot, filled from sourceId.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_events WHERE schoolid = ?", 1);
      _statement.bindLong(1, sourceId);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, cancellationSignal, new Callable<List<Event>>() {
         public List<Event> call() {
            Cursor _cursor = DBUtil.query(EventDaoImpl.this.db, _statement, false, null);

            List<Event> result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
               int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
               int _cursorIndexOfEventObject = CursorUtil.getColumnIndexOrThrow(_cursor, "event_object");
               int _cursorIndexOfUploadAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_attempts");
               // Presized from the cursor count; several rows can match, since the filter is
               // schoolid alone.
               List<Event> _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  int _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                  int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                  String _tmpEventObject;
                  if (_cursor.isNull(_cursorIndexOfEventObject)) {
                     _tmpEventObject = null;
                  } else {
                     _tmpEventObject = _cursor.getString(_cursorIndexOfEventObject);
                  }

                  int _tmpUploadAttempts = _cursor.getInt(_cursorIndexOfUploadAttempts);
                  Event _item = new Event(_tmpId, _tmpSchoolId, _tmpUserId, _tmpEventObject, _tmpUploadAttempts);
                  _result.add(_item);
               }

               result = _result;
            } finally {
               // Cursor and pooled query are released in finally, even when mapping fails.
               _cursor.close();
               _statement.release();
            }

            return result;
         }
      }, $completion);
   }
}
