/*
 * Maps five tables onto Room calls, all on the one RoomDatabase passed to the constructor: items,
 * labels, item-to-label links, triggers and trigger-to-label links. The constructor builds one
 * reusable statement per table for each of insert, update, delete and clear. The suspend write
 * methods hand a callable to CoroutinesRoom.execute, and that callable wraps a single adapter call
 * in a transaction that rolls back if the call throws. The read methods are blocking: each borrows
 * a pooled RoomSQLiteQuery, binds its arguments, turns the cursor rows into model objects and
 * releases both cursor and query in a finally block. Item links and trigger links name their label
 * or trigger by internal_name text, while item links point at items by numeric id.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model2.DbReferenceItemLabels;
import app.model2.DbReferenceItems;
import app.model2.DbReferenceLabels;
import app.model2.DbReferenceTriggerLabels;
import app.model2.DbReferenceTriggers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Writes go through the per-table adapter fields, and reads build their SQL inline. A column
 * change therefore means editing the adapter SQL, its bind positions and the matching cursor reads
 * further down.
 */
public final class ReferenceDaoImpl implements ItemRepository {
   /**
    * Shared by every adapter and query below; each write method also opens its transaction on it.
    */
   private final RoomDatabase database;
   /**
    * Insert adapters. Each one writes a single entity with INSERT OR ABORT, so a constraint
    * violation throws instead of replacing or skipping the row.
    */
   private final EntityInsertionAdapter insertItemLabel;
   private final EntityInsertionAdapter insertItem;
   private final EntityInsertionAdapter insertLabel;
   private final EntityInsertionAdapter insertTriggerLabel;
   private final EntityInsertionAdapter insertTrigger;
   /**
    * Delete adapters match on the primary key alone; every other field of the entity passed in is
    * ignored.
    */
   private final EntityDeletionOrUpdateAdapter deleteItemLabel;
   private final EntityDeletionOrUpdateAdapter deleteItem;
   private final EntityDeletionOrUpdateAdapter deleteLabel;
   private final EntityDeletionOrUpdateAdapter deleteTriggerLabel;
   private final EntityDeletionOrUpdateAdapter deleteTrigger;
   /**
    * Update adapters rewrite every column of the row whose id equals the entity's id. When no row
    * has that id, zero rows change and no error is raised.
    */
   private final EntityDeletionOrUpdateAdapter updateItemLabel;
   private final EntityDeletionOrUpdateAdapter updateItem;
   private final EntityDeletionOrUpdateAdapter updateLabel;
   private final EntityDeletionOrUpdateAdapter updateTriggerLabel;
   private final EntityDeletionOrUpdateAdapter updateTrigger;
   /**
    * Whole-table DELETE statements with no arguments. Each clear method acquires and releases one
    * of these, so the compiled statement can be reused across calls.
    */
   private final SharedSQLiteStatement clearItemLabels;
   private final SharedSQLiteStatement clearItems;
   private final SharedSQLiteStatement clearLabels;
   private final SharedSQLiteStatement clearTriggerLabels;
   private final SharedSQLiteStatement clearTriggers;

   /**
    * Only builds statement objects here. Room compiles each SQL string when it is first acquired,
    * so constructing the DAO reads and writes no table.
    */
   public ReferenceDaoImpl(RoomDatabase __db) {
      this.database = __db;
      insertItemLabel = new EntityInsertionAdapter<DbReferenceItemLabels>(__db) {
         @Override
         public String createQuery() {
            // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite assign a fresh key when
            // id is an INTEGER PRIMARY KEY. A non-zero id is stored as given, and a clash with an
            // existing key aborts the statement.
            return "INSERT OR ABORT INTO `db_reference_item_labels` (`id`,`item_id`,`label_id`,`weight`) VALUES (nullif(?, 0),?,?,?)";
         }

         // Bind positions must follow the column list in createQuery, so the two methods change
         // together.
         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceItemLabels entity) {
            // Positions here are 1 id, 2 item_id, 3 label_id, 4 weight.
            statement.bindLong(1, entity.getId());
            statement.bindLong(2, entity.getItemId());
            // bindString does not take null, so a missing label id is written as SQL NULL through
            // bindNull instead.
            if (entity.getLabelId() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getLabelId());
            }

            statement.bindLong(4, (long)entity.getWeight());
         }
      };
      insertItem = new EntityInsertionAdapter<DbReferenceItems>(__db) {
         @Override
         public String createQuery() {
            // Seven placeholders: position 1 is the id passed through nullif, positions 2 to 6 are
            // the nullable text columns, and 7 is the rank.
            return "INSERT OR ABORT INTO `db_reference_items` (`id`,`title`,`description`,`url`,`url_type`,`requires_feature`,`rank`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceItems entity) {
            statement.bindLong(1, (long)entity.getId());
            // Each text field is checked on its own. For example, an item with a title but no url
            // binds position 2 as text and position 4 as NULL.
            if (entity.getTitle() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getTitle());
            }

            if (entity.getDescription() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getDescription());
            }

            if (entity.getUrl() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getUrl());
            }

            if (entity.getUrlType() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getUrlType());
            }

            if (entity.getRequiresFeature() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.getRequiresFeature());
            }

            // rank is a plain number with no null branch, so it is bound on every insert.
            statement.bindLong(7, (long)entity.getRank());
         }
      };
      insertLabel = new EntityInsertionAdapter<DbReferenceLabels>(__db) {
         @Override
         public String createQuery() {
            // Labels and triggers share this three-column layout. internal_name is the value that
            // the link tables refer to in the joins further down.
            return "INSERT OR ABORT INTO `db_reference_labels` (`id`,`internal_name`,`display_name`) VALUES (nullif(?, 0),?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceLabels entity) {
            statement.bindLong(1, (long)entity.getId());
            if (entity.getInternalName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getInternalName());
            }

            if (entity.getDisplayName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getDisplayName());
            }

         }
      };
      insertTriggerLabel = new EntityInsertionAdapter<DbReferenceTriggerLabels>(__db) {
         @Override
         public String createQuery() {
            // Here trigger_id and label_id are both text. In the item link table, item_id is
            // numeric instead.
            return "INSERT OR ABORT INTO `db_reference_trigger_labels` (`id`,`trigger_id`,`label_id`,`weight`) VALUES (nullif(?, 0),?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceTriggerLabels entity) {
            statement.bindLong(1, (long)entity.getId());
            if (entity.getTriggerId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getTriggerId());
            }

            if (entity.getLabelId() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getLabelId());
            }

            statement.bindLong(4, (long)entity.getWeight());
         }
      };
      insertTrigger = new EntityInsertionAdapter<DbReferenceTriggers>(__db) {
         @Override
         public String createQuery() {
            // id 0 asks for a generated key here too, through the same nullif.
            return "INSERT OR ABORT INTO `db_reference_triggers` (`id`,`internal_name`,`display_name`) VALUES (nullif(?, 0),?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceTriggers entity) {
            statement.bindLong(1, (long)entity.getId());
            if (entity.getInternalName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getInternalName());
            }

            if (entity.getDisplayName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getDisplayName());
            }

         }
      };
      deleteItemLabel = new EntityDeletionOrUpdateAdapter<DbReferenceItemLabels>(__db) {
         @Override
         public String createQuery() {
            // One placeholder, filled by the entity's id in bind below.
            return "DELETE FROM `db_reference_item_labels` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceItemLabels entity) {
            // Only the id is read from the entity, so a partly filled object with the right id
            // deletes the row.
            statement.bindLong(1, (long)entity.getId());
         }
      };
      deleteItem = new EntityDeletionOrUpdateAdapter<DbReferenceItems>(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `db_reference_items` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceItems entity) {
            statement.bindLong(1, (long)entity.getId());
         }
      };
      deleteLabel = new EntityDeletionOrUpdateAdapter<DbReferenceLabels>(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `db_reference_labels` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceLabels entity) {
            statement.bindLong(1, (long)entity.getId());
         }
      };
      deleteTriggerLabel = new EntityDeletionOrUpdateAdapter<DbReferenceTriggerLabels>(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `db_reference_trigger_labels` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceTriggerLabels entity) {
            statement.bindLong(1, (long)entity.getId());
         }
      };
      deleteTrigger = new EntityDeletionOrUpdateAdapter<DbReferenceTriggers>(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `db_reference_triggers` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceTriggers entity) {
            statement.bindLong(1, (long)entity.getId());
         }
      };
      // The four update adapters that follow all bind the id twice, once to set it and once to
      // find the row.
      updateItemLabel = new EntityDeletionOrUpdateAdapter<DbReferenceItemLabels>(__db) {
         @Override
         public String createQuery() {
            // The id is bound at position 1 in SET and at position 5 in WHERE. Both values come
            // from the same getId(), so this call never changes a row's key.
            return "UPDATE OR ABORT `db_reference_item_labels` SET `id` = ?,`item_id` = ?,`label_id` = ?,`weight` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceItemLabels entity) {
            statement.bindLong(1, (long)entity.getId());
            statement.bindLong(2, entity.getItemId());
            if (entity.getLabelId() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getLabelId());
            }

            statement.bindLong(4, (long)entity.getWeight());
            statement.bindLong(5, (long)entity.getId());
         }
      };
      updateItem = new EntityDeletionOrUpdateAdapter<DbReferenceItems>(__db) {
         @Override
         public String createQuery() {
            // Eight placeholders: the seven SET columns in insert order, then the WHERE id at
            // position 8.
            return "UPDATE OR ABORT `db_reference_items` SET `id` = ?,`title` = ?,`description` = ?,`url` = ?,`url_type` = ?,`requires_feature` = ?,`rank` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceItems entity) {
            statement.bindLong(1, (long)entity.getId());
            if (entity.getTitle() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getTitle());
            }

            if (entity.getDescription() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getDescription());
            }

            if (entity.getUrl() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getUrl());
            }

            if (entity.getUrlType() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getUrlType());
            }

            if (entity.getRequiresFeature() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.getRequiresFeature());
            }

            statement.bindLong(7, (long)entity.getRank());
            // Position 8 has to be the id again; any other value would make the update target a
            // different row, or no row.
            statement.bindLong(8, (long)entity.getId());
         }
      };
      updateLabel = new EntityDeletionOrUpdateAdapter<DbReferenceLabels>(__db) {
         @Override
         public String createQuery() {
            return "UPDATE OR ABORT `db_reference_labels` SET `id` = ?,`internal_name` = ?,`display_name` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceLabels entity) {
            statement.bindLong(1, (long)entity.getId());
            if (entity.getInternalName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getInternalName());
            }

            if (entity.getDisplayName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getDisplayName());
            }

            // Position 4 is the WHERE key for this three-column update.
            statement.bindLong(4, (long)entity.getId());
         }
      };
      updateTriggerLabel = new EntityDeletionOrUpdateAdapter<DbReferenceTriggerLabels>(__db) {
         @Override
         public String createQuery() {
            return "UPDATE OR ABORT `db_reference_trigger_labels` SET `id` = ?,`trigger_id` = ?,`label_id` = ?,`weight` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceTriggerLabels entity) {
            statement.bindLong(1, (long)entity.getId());
            if (entity.getTriggerId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getTriggerId());
            }

            if (entity.getLabelId() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getLabelId());
            }

            statement.bindLong(4, (long)entity.getWeight());
            // Position 5 is the WHERE key; positions 1 to 4 mirror the insert.
            statement.bindLong(5, (long)entity.getId());
         }
      };
      updateTrigger = new EntityDeletionOrUpdateAdapter<DbReferenceTriggers>(__db) {
         @Override
         public String createQuery() {
            return "UPDATE OR ABORT `db_reference_triggers` SET `id` = ?,`internal_name` = ?,`display_name` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DbReferenceTriggers entity) {
            statement.bindLong(1, (long)entity.getId());
            if (entity.getInternalName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getInternalName());
            }

            if (entity.getDisplayName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getDisplayName());
            }

            // Position 4 is the WHERE key, as in the label update.
            statement.bindLong(4, (long)entity.getId());
         }
      };
      clearItemLabels = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // No WHERE clause, so every link row goes, whatever its item, label or weight.
            return "DELETE FROM db_reference_item_labels";
         }
      };
      clearItems = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Empties the items table. The item link table is emptied by its own statement,
            // clearItemLabels.
            return "DELETE FROM db_reference_items";
         }
      };
      clearLabels = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM db_reference_labels";
         }
      };
      clearTriggerLabels = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Empties the trigger link table; the triggers table has its own clear statement just
            // below.
            return "DELETE FROM db_reference_trigger_labels";
         }
      };
      clearTriggers = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM db_reference_triggers";
         }
      };
   }

   /**
    * Returns Object because this is the Java form of a Kotlin suspend function. The value is
    * either Unit or the suspension marker handed back by CoroutinesRoom.
    */
   @Override
   public Object insertLabel(DbReferenceLabels label, Continuation<? super Unit> $completion) {
      // The true argument tells CoroutinesRoom to run the callable as a transaction on Room's
      // transaction executor, not on the caller's thread.
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            // The insert and the success mark must both fall between beginTransaction and
            // endTransaction for the row to be committed.
            database.beginTransaction();

            Unit result;
            try {
               insertLabel.insert(label);
               // Reached only if the insert did not throw. An aborted insert skips this line, so
               // endTransaction rolls the call back and the exception travels to the awaiting
               // coroutine.
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               // Placed in finally so the transaction is closed on every path, including a failed
               // insert.
               database.endTransaction();
            }

            // result is assigned inside try, so Java sees it definitely set before this return.
            return result;
         }
      }), $completion);
   }

   /**
    * Same transaction pattern as insertLabel, applied to one item link row.
    */
   @Override
   public Object insertItemLabel(DbReferenceItemLabels itemLabel, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            database.beginTransaction();

            Unit result;
            try {
               insertItemLabel.insert(itemLabel);
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
            }

            return result;
         }
      }), $completion);
   }

   /**
    * handle returns the number of rows deleted, and this method drops it. An item whose id is not
    * stored deletes nothing and still completes with Unit.
    */
   @Override
   public Object deleteItem(DbReferenceItems item, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            database.beginTransaction();

            Unit result;
            try {
               deleteItem.handle(item);
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
            }

            return result;
         }
      }), $completion);
   }

   /**
    * Removes one link row by the link's own id, not by the item and label pair.
    */
   @Override
   public Object deleteItemLabel(DbReferenceItemLabels itemLabel, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            database.beginTransaction();

            Unit result;
            try {
               deleteItemLabel.handle(itemLabel);
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
            }

            return result;
         }
      }), $completion);
   }

   /**
    * An item whose id matches no row updates nothing and completes normally, so this method never
    * creates a row.
    */
   @Override
   public Object updateItem(DbReferenceItems item, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            database.beginTransaction();

            Unit result;
            try {
               updateItem.handle(item);
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
            }

            return result;
         }
      }), $completion);
   }

   @Override
   public Object insertItem(DbReferenceItems item, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            database.beginTransaction();

            Unit result;
            try {
               // With id 0 the new row gets a generated key, but that key is not read back; the
               // method completes with Unit only.
               insertItem.insert(item);
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
            }

            return result;
         }
      }), $completion);
   }

   /**
    * The five clear methods share one shape: acquire, begin, execute, mark success, end, release.
    */
   @Override
   public Object deleteAllItemLabels(Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            // acquire borrows the cached compiled statement. The release in the finally block
            // returns it, so the next clear call reuses it instead of compiling the SQL again.
            SupportSQLiteStatement _stmt = clearItemLabels.acquire();
            database.beginTransaction();

            Unit result;
            try {
               // The count of deleted rows is ignored. An already empty table gives 0, which is
               // not treated as an error.
               _stmt.executeUpdateDelete();
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
               // Released after endTransaction, on failure as well as success.
               clearItemLabels.release(_stmt);
            }

            return result;
         }
      }), $completion);
   }

   /**
    * Same acquire, transaction and release order as deleteAllItemLabels, applied to the items
    * table.
    */
   @Override
   public Object deleteAllItems(Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            SupportSQLiteStatement _stmt = clearItems.acquire();
            database.beginTransaction();

            Unit result;
            try {
               _stmt.executeUpdateDelete();
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
               clearItems.release(_stmt);
            }

            return result;
         }
      }), $completion);
   }

   /**
    * Empties the labels table. Item link rows that name those labels stay in their own table until
    * deleteAllItemLabels runs.
    */
   @Override
   public Object deleteAllLabels(Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            SupportSQLiteStatement _stmt = clearLabels.acquire();
            database.beginTransaction();

            Unit result;
            try {
               _stmt.executeUpdateDelete();
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
               clearLabels.release(_stmt);
            }

            return result;
         }
      }), $completion);
   }

   /**
    * Same pattern again, applied to the trigger link table.
    */
   @Override
   public Object deleteAllTriggerLabels(Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            SupportSQLiteStatement _stmt = clearTriggerLabels.acquire();
            database.beginTransaction();

            Unit result;
            try {
               _stmt.executeUpdateDelete();
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
               clearTriggerLabels.release(_stmt);
            }

            return result;
         }
      }), $completion);
   }

   /**
    * Same pattern again, applied to the triggers table.
    */
   @Override
   public Object deleteAllTriggers(Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            SupportSQLiteStatement _stmt = clearTriggers.acquire();
            database.beginTransaction();

            Unit result;
            try {
               _stmt.executeUpdateDelete();
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
               clearTriggers.release(_stmt);
            }

            return result;
         }
      }), $completion);
   }

   @Override
   public Object insertTriggerLabel(DbReferenceTriggerLabels triggerLabel, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            database.beginTransaction();

            Unit result;
            try {
               // A row whose trigger_id matches no trigger's internal_name is still stored.
               // getTriggerLabels never returns it, because that method inner-joins on the name.
               insertTriggerLabel.insert(triggerLabel);
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
            }

            return result;
         }
      }), $completion);
   }

   @Override
   public Object insertTrigger(DbReferenceTriggers trigger, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, (Callable)(new Callable() {
         @Override
         public Unit call() {
            database.beginTransaction();

            Unit result;
            try {
               // The stored trigger's internal_name is the key that trigger link rows point at
               // through trigger_id.
               insertTrigger.insert(trigger);
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
            }

            return result;
         }
      }), $completion);
   }

   @Override
   public DbReferenceLabels findByName(String name) {
      // UPPER applies only to the stored column, not to the argument, so a match needs upper-case
      // input. Stored 'promo' and 'Promo' both match 'PROMO', while the input 'Promo' matches
      // neither. SQLite's built-in UPPER folds ASCII letters only.
      String _sql = "SELECT * FROM db_reference_labels WHERE UPPER(db_reference_labels.internal_name) = ?";
      // Borrowed from Room's shared query pool with room for one argument, and returned in the
      // finally block below.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // A null name binds NULL. UPPER(x) = NULL is never true, so the method returns null.
      if (name == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, name);
      }

      // Room throws here if this blocking read is issued from inside a suspending transaction.
      this.database.assertNotSuspendingTransaction();
      DbReferenceLabels _result = null;
      // false means the rows are not copied into a separate cursor first. With no cancellation
      // signal, the query runs to completion.
      Cursor _cursor = DBUtil.query(this.database, _statement, false, (android.os.CancellationSignal)null);

      try {
         // Column indexes are looked up by name once. A missing column throws before any row is
         // read.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfInternalName = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_name");
         int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
         // Only the first row is read. If several labels upper-case to the same name, which one
         // comes back depends on SQLite's row order.
         if (_cursor.moveToFirst()) {
            int id = _cursor.getInt(_cursorIndexOfId);
            String internalName;
            if (_cursor.isNull(_cursorIndexOfInternalName)) {
               internalName = null;
            } else {
               internalName = _cursor.getString(_cursorIndexOfInternalName);
            }

            String displayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
               displayName = null;
            } else {
               displayName = _cursor.getString(_cursorIndexOfDisplayName);
            }

            _result = new DbReferenceLabels(id, internalName, displayName);
         }
      } finally {
         // The cursor is closed before the query returns to the pool, on every path, including a
         // thrown exception.
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public List getLabelsForItem(int itemId) {
      // The link's label_id is matched against the label's internal_name, not its numeric id.
      // Joining db_reference_items means links to a missing item return nothing. An item linked
      // twice to one label yields that label twice, and weight is not filtered here, unlike in
      // getItemsByLabel.
      String _sql = "SELECT db_reference_labels.* FROM db_reference_item_labels INNER JOIN db_reference_labels ON db_reference_item_labels.label_id = db_reference_labels.internal_name INNER JOIN db_reference_items ON db_reference_item_labels.item_id = db_reference_items.id WHERE db_reference_items.id = ?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, (long)itemId);
      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, (android.os.CancellationSignal)null);

      List _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfInternalName = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_name");
         int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
         // getCount only sizes the list. An item with no labels gets an empty list, never null.
         _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            int id = _cursor.getInt(_cursorIndexOfId);
            String internalName;
            if (_cursor.isNull(_cursorIndexOfInternalName)) {
               internalName = null;
            } else {
               internalName = _cursor.getString(_cursorIndexOfInternalName);
            }

            String displayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
               displayName = null;
            } else {
               displayName = _cursor.getString(_cursorIndexOfDisplayName);
            }

            _result.add(new DbReferenceLabels(id, internalName, displayName));
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public List getTriggerLabels(String triggerId) {
      // The join keeps only link rows whose trigger_id names an existing trigger. If two trigger
      // rows share that internal_name, each link row appears once per trigger. The trigger_id
      // match is exact, so case matters here.
      String _sql = "SELECT db_reference_trigger_labels.* FROM db_reference_trigger_labels INNER JOIN db_reference_triggers ON db_reference_trigger_labels.trigger_id = db_reference_triggers.internal_name WHERE db_reference_trigger_labels.trigger_id = ?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // A null triggerId binds NULL, which equals nothing, so the list comes back empty.
      if (triggerId == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, triggerId);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, (android.os.CancellationSignal)null);

      List _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTriggerId = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger_id");
         int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "label_id");
         int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
         _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            int id = _cursor.getInt(_cursorIndexOfId);
            // Named rowTriggerId so it does not shadow the parameter. Because of the exact WHERE
            // match, it equals triggerId on every row.
            String rowTriggerId;
            if (_cursor.isNull(_cursorIndexOfTriggerId)) {
               rowTriggerId = null;
            } else {
               rowTriggerId = _cursor.getString(_cursorIndexOfTriggerId);
            }

            String labelId;
            if (_cursor.isNull(_cursorIndexOfLabelId)) {
               labelId = null;
            } else {
               labelId = _cursor.getString(_cursorIndexOfLabelId);
            }

            // weight is returned as stored, negative values included, with no filter like the one
            // in getItemsByLabel.
            int weight = _cursor.getInt(_cursorIndexOfWeight);
            _result.add(new DbReferenceTriggerLabels(id, rowTriggerId, labelId, weight));
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public List getItemsByLabel(String labelId) {
      // As in findByName, UPPER touches only the column, so labelId must be passed in upper case.
      // weight >= 0 drops links with a negative weight: an item linked at weight -1 is left out,
      // while one linked at weight 0 is kept.
      String _sql = "SELECT db_reference_items.* FROM db_reference_items INNER JOIN db_reference_item_labels ON db_reference_item_labels.item_id = db_reference_items.id WHERE UPPER(db_reference_item_labels.label_id) = ? AND db_reference_item_labels.weight >= 0";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (labelId == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, labelId);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, (android.os.CancellationSignal)null);

      List _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
         int _cursorIndexOfUrlType = CursorUtil.getColumnIndexOrThrow(_cursor, "url_type");
         int _cursorIndexOfRequiresFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "requires_feature");
         int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
         // No DISTINCT is applied, so an item linked twice to the same label appears twice, once
         // per link row.
         _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            int id = _cursor.getInt(_cursorIndexOfId);
            String title;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               title = null;
            } else {
               title = _cursor.getString(_cursorIndexOfTitle);
            }

            String description;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               description = null;
            } else {
               description = _cursor.getString(_cursorIndexOfDescription);
            }

            String url;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               url = null;
            } else {
               url = _cursor.getString(_cursorIndexOfUrl);
            }

            String urlType;
            if (_cursor.isNull(_cursorIndexOfUrlType)) {
               urlType = null;
            } else {
               urlType = _cursor.getString(_cursorIndexOfUrlType);
            }

            String requiresFeature;
            if (_cursor.isNull(_cursorIndexOfRequiresFeature)) {
               requiresFeature = null;
            } else {
               requiresFeature = _cursor.getString(_cursorIndexOfRequiresFeature);
            }

            int rank = _cursor.getInt(_cursorIndexOfRank);
            // Fields go to the constructor in the same order as the insert columns, from id
            // through rank.
            _result.add(new DbReferenceItems(id, title, description, url, urlType, requiresFeature, rank));
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public DbReferenceItems getItem(int itemId) {
      // Looks up by primary key, so at most one row comes back, and an unknown id returns null.
      String _sql = "SELECT * FROM db_reference_items WHERE id = ?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, (long)itemId);
      this.database.assertNotSuspendingTransaction();
      DbReferenceItems _result = null;
      Cursor _cursor = DBUtil.query(this.database, _statement, false, (android.os.CancellationSignal)null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
         int _cursorIndexOfUrlType = CursorUtil.getColumnIndexOrThrow(_cursor, "url_type");
         int _cursorIndexOfRequiresFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "requires_feature");
         int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
         // With no matching row, _result stays null and the cursor is still closed in the finally
         // block.
         if (_cursor.moveToFirst()) {
            int id = _cursor.getInt(_cursorIndexOfId);
            String title;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               title = null;
            } else {
               title = _cursor.getString(_cursorIndexOfTitle);
            }

            String description;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               description = null;
            } else {
               description = _cursor.getString(_cursorIndexOfDescription);
            }

            String url;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               url = null;
            } else {
               url = _cursor.getString(_cursorIndexOfUrl);
            }

            String urlType;
            if (_cursor.isNull(_cursorIndexOfUrlType)) {
               urlType = null;
            } else {
               urlType = _cursor.getString(_cursorIndexOfUrlType);
            }

            String requiresFeature;
            if (_cursor.isNull(_cursorIndexOfRequiresFeature)) {
               requiresFeature = null;
            } else {
               requiresFeature = _cursor.getString(_cursorIndexOfRequiresFeature);
            }

            int rank = _cursor.getInt(_cursorIndexOfRank);
            _result = new DbReferenceItems(id, title, description, url, urlType, requiresFeature, rank);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public List getItemLabels(int itemId) {
      // Reads the raw link rows, including negative weights and label_ids that name no stored
      // label. getLabelsForItem drops the latter through its join.
      String _sql = "SELECT * FROM db_reference_item_labels WHERE item_id = ?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, (long)itemId);
      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, (android.os.CancellationSignal)null);

      List _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
         int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "label_id");
         int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
         _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            int id = _cursor.getInt(_cursorIndexOfId);
            // Always equal to itemId because of the WHERE clause; the name only avoids shadowing
            // the parameter.
            int rowItemId = _cursor.getInt(_cursorIndexOfItemId);
            String labelId;
            if (_cursor.isNull(_cursorIndexOfLabelId)) {
               labelId = null;
            } else {
               labelId = _cursor.getString(_cursorIndexOfLabelId);
            }

            int weight = _cursor.getInt(_cursorIndexOfWeight);
            _result.add(new DbReferenceItemLabels(id, rowItemId, labelId, weight));
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   // Latest weight of the label on the item, 0 when there is none.
   @Override
   public int getWeight(int itemId, String labelId) {
      // label_id is compared exactly, without UPPER, so its case must match the stored text. When
      // one item and label are linked more than once, ORDER BY id DESC picks the highest id: rows
      // with id 4 (weight 3) and id 9 (weight 7) give 7.
      String _sql = "SELECT weight FROM db_reference_item_labels WHERE item_id = ? AND label_id = ? ORDER BY id DESC LIMIT 1 ";
      // Two arguments: the item id at position 1 and the label text at position 2.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, (long)itemId);
      _argIndex = 2;
      // A null labelId binds NULL, matches no row, and yields 0.
      if (labelId == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, labelId);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, (android.os.CancellationSignal)null);

      try {
         // Column 0 is weight, the only column selected. A stored weight of 0 and a missing link
         // both return 0, so callers cannot tell the two apart.
         return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
      } finally {
         _cursor.close();
         // The finally block runs after the return value is computed, so the cursor and query are
         // freed on both branches.
         _statement.release();
      }
   }

   /**
    * Reports no type converters, since every column this class binds or reads is a number or text.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }
}
