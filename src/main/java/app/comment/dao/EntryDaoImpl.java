/*
 * Stores and queries care-diary entries in Room's db_entries table, with each public call run as a
 * suspending function through CoroutinesRoom. Writes go through three entity adapters or through
 * seven cached parameterised statements, and each write runs inside its own transaction. The
 * adapters are an abort-on-conflict insert, a replacing upsert and an update by row id. Reads
 * other than the uuid lookup bind a pooled RoomSQLiteQuery and turn the cursor into SyncQueueItem
 * objects with one shared reader, readEntries. The 31 columns must keep one order across the
 * adapters' column lists, their bind positions, readEntries and the SyncQueueItem constructor.
 * Four operations run bodies defined on EntryRepository, with this object as the receiver.
 */
package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model3.SyncQueueItem;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for db_entries, the care-diary entries. SyncQueueItem keeps the columns under other
 * names: revision is school_id, attemptCount user_id, priority entry_id, retryCount child_id,
 * ownerId version, errorCode author, synced relativeAccessPermitted, dirty attentionRequested,
 * archived relatives_notified, pinned can_edit, hidden can_delete, locked canPermitRelativeAccess,
 * sortOrder status and batchId accident_status. In the queries the first two ids are school_id and
 * user_id. The view models queue a saved entry for sending by its sequence number (the draftStatus
 * argument of updateDraftEntries and markDraftEntriesReadyToSend), which moves its new drafts (10)
 * on to 12.
 */
public final class EntryDaoImpl implements EntryRepository {
  /**
   * The database that every adapter and statement below is built on; each public method hands it
   * to CoroutinesRoom and opens its write transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert for insertEntry. With OR ABORT, a constraint conflict makes the statement fail,
   * so the transaction is not marked successful and the error reaches the caller.
   */
  private final EntityInsertionAdapter<SyncQueueItem> __insertionAdapterOfSyncQueueItem;

  /**
   * A second insertion adapter over the same 31 columns that differs only in conflict handling;
   * insertOrUpdateEntry uses it so that saving an already stored item replaces its row instead of
   * failing.
   */
  private final EntityInsertionAdapter<SyncQueueItem> __upsertionAdapterOfSyncQueueItem;

  /**
   * Update by row id for updateEntry; an item whose id matches no row changes nothing and raises
   * no error.
   */
  private final EntityDeletionOrUpdateAdapter<SyncQueueItem> __updateAdapterOfSyncQueueItem;

  /**
   * These seven statements are compiled once and reused: each method acquires one, binds it, runs
   * it, and releases it in a finally block so the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetAccidentStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEntriesByDate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEntryById;

  /**
   * Used by updateDraftEntries, which fills the status filter with the constant 10 itself rather
   * than taking it from its caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDraftEntries;

  /**
   * Used by markDraftEntriesReadyToSend, which also fixes the status filter at 10.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkDraftEntriesReadyToSend;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEntriesByEntryId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEntries;

  /**
   * Builds every adapter and statement up front from the one database; none of them runs any SQL
   * here, the queries are only compiled and run when a method acquires them.
   */
  public EntryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncQueueItem = new EntityInsertionAdapter<SyncQueueItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound row id of 0 into NULL, so an item that has not been stored
        // yet is inserted without claiming id 0; any other id is written as given.
        return "INSERT OR ABORT INTO `db_entries` (`id`,`uuid`,`version`,`school_id`,`user_id`,`entry_id`,`child_id`,`author`,`relativeAccessPermitted`,`attentionRequested`,`relatives_notified`,`date`,`time`,`actionable_type`,`additional_info`,`entry_detail`,`creation_authored_at`,`update_authored_at`,`relativeAccessAuthoredAt`,`relativeAccessChangedAt`,`created_at`,`updated_at`,`can_edit`,`can_delete`,`canPermitRelativeAccess`,`status`,`accident_status`,`operation_uuid`,`upload_attempts`,`upload_status_message`,`etag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SyncQueueItem entity) {
        // Positions 1 to 31 follow the column list one to one, so moving a column on either side
        // shifts every later value into the wrong column without an error as long as the types
        // still bind.
        statement.bindLong(1, entity.getRowId());
        // Nullable text fields are bound as SQL NULL rather than as text, and readEntries turns
        // NULL back into null, so a null field survives a round trip through the table.
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUuid());
        }
        statement.bindLong(3, entity.getOwnerId());
        statement.bindLong(4, entity.getRevision());
        statement.bindLong(5, entity.getAttemptCount());
        statement.bindLong(6, entity.getPriority());
        statement.bindLong(7, entity.getRetryCount());
        statement.bindLong(8, entity.getErrorCode());
        // Booleans are stored as 1 or 0; readEntries treats any nonzero value as true, so isSynced
        // true is written as 1 into relativeAccessPermitted and read back as true.
        final int _tmpRelativeAccessPermitted = entity.isSynced() ? 1 : 0;
        statement.bindLong(9, _tmpRelativeAccessPermitted);
        final int _tmpAttentionRequested = entity.isDirty() ? 1 : 0;
        statement.bindLong(10, _tmpAttentionRequested);
        final int _tmpRelativesNotified = entity.isArchived() ? 1 : 0;
        statement.bindLong(11, _tmpRelativesNotified);
        if (entity.getEntryDate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getEntryDate());
        }
        if (entity.getEntryTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getEntryTime());
        }
        if (entity.getActionableType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getActionableType());
        }
        if (entity.getAdditionalInfo() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getAdditionalInfo());
        }
        if (entity.getEntryDetail() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEntryDetail());
        }
        if (entity.getCreationAuthoredAt() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCreationAuthoredAt());
        }
        if (entity.getUpdateAuthoredAt() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getUpdateAuthoredAt());
        }
        if (entity.getRelativeAccessAuthoredAt() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getRelativeAccessAuthoredAt());
        }
        if (entity.getRelativeAccessChangedAt() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getRelativeAccessChangedAt());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getCreatedAt());
        }
        if (entity.getUpdatedAt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getUpdatedAt());
        }
        final int _tmpCanEdit = entity.isPinned() ? 1 : 0;
        statement.bindLong(23, _tmpCanEdit);
        final int _tmpCanDelete = entity.isHidden() ? 1 : 0;
        statement.bindLong(24, _tmpCanDelete);
        final int _tmpCanPermitRelativeAccess = entity.isLocked() ? 1 : 0;
        statement.bindLong(25, _tmpCanPermitRelativeAccess);
        // status and accident_status are plain integers; the status codes that the draft
        // statements compare, such as 10, are held in the status column.
        statement.bindLong(26, entity.getSortOrder());
        statement.bindLong(27, entity.getBatchId());
        if (entity.getOperationUuid() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getOperationUuid());
        }
        // upload_attempts can also be overwritten in place by updateDraftEntries for status-10
        // rows, without rewriting the rest of the entry.
        statement.bindLong(29, entity.getUploadAttempts());
        if (entity.getUploadStatusMessage() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getUploadStatusMessage());
        }
        if (entity.getEtag() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getEtag());
        }
      }
    };
    // Same column list and bindings as the insert adapter except for OR REPLACE. Because nullif
    // still maps id 0 to NULL, an unsaved item never replaces a row by id, while a stored id
    // replaces its row.
    this.__upsertionAdapterOfSyncQueueItem = new EntityInsertionAdapter<SyncQueueItem>(__db) {
      @Override
      public String createQuery() {
        // REPLACE overwrites the row that has the same id, or adds a new one.
        return "INSERT OR REPLACE INTO `db_entries` (`id`,`uuid`,`version`,`school_id`,`user_id`,`entry_id`,`child_id`,`author`,`relativeAccessPermitted`,`attentionRequested`,`relatives_notified`,`date`,`time`,`actionable_type`,`additional_info`,`entry_detail`,`creation_authored_at`,`update_authored_at`,`relativeAccessAuthoredAt`,`relativeAccessChangedAt`,`created_at`,`updated_at`,`can_edit`,`can_delete`,`canPermitRelativeAccess`,`status`,`accident_status`,`operation_uuid`,`upload_attempts`,`upload_status_message`,`etag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SyncQueueItem entity) {
        // This binding must stay identical to the insert adapter's, so a change to the column
        // order has to be made here, there, in the update adapter and in readEntries alike.
        statement.bindLong(1, entity.getRowId());
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUuid());
        }
        statement.bindLong(3, entity.getOwnerId());
        statement.bindLong(4, entity.getRevision());
        statement.bindLong(5, entity.getAttemptCount());
        statement.bindLong(6, entity.getPriority());
        statement.bindLong(7, entity.getRetryCount());
        statement.bindLong(8, entity.getErrorCode());
        final int _tmpRelativeAccessPermitted = entity.isSynced() ? 1 : 0;
        statement.bindLong(9, _tmpRelativeAccessPermitted);
        final int _tmpAttentionRequested = entity.isDirty() ? 1 : 0;
        statement.bindLong(10, _tmpAttentionRequested);
        final int _tmpRelativesNotified = entity.isArchived() ? 1 : 0;
        statement.bindLong(11, _tmpRelativesNotified);
        if (entity.getEntryDate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getEntryDate());
        }
        if (entity.getEntryTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getEntryTime());
        }
        if (entity.getActionableType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getActionableType());
        }
        if (entity.getAdditionalInfo() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getAdditionalInfo());
        }
        if (entity.getEntryDetail() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEntryDetail());
        }
        if (entity.getCreationAuthoredAt() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCreationAuthoredAt());
        }
        if (entity.getUpdateAuthoredAt() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getUpdateAuthoredAt());
        }
        if (entity.getRelativeAccessAuthoredAt() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getRelativeAccessAuthoredAt());
        }
        if (entity.getRelativeAccessChangedAt() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getRelativeAccessChangedAt());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getCreatedAt());
        }
        if (entity.getUpdatedAt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getUpdatedAt());
        }
        final int _tmpCanEdit = entity.isPinned() ? 1 : 0;
        statement.bindLong(23, _tmpCanEdit);
        final int _tmpCanDelete = entity.isHidden() ? 1 : 0;
        statement.bindLong(24, _tmpCanDelete);
        final int _tmpCanPermitRelativeAccess = entity.isLocked() ? 1 : 0;
        statement.bindLong(25, _tmpCanPermitRelativeAccess);
        statement.bindLong(26, entity.getSortOrder());
        statement.bindLong(27, entity.getBatchId());
        if (entity.getOperationUuid() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getOperationUuid());
        }
        statement.bindLong(29, entity.getUploadAttempts());
        if (entity.getUploadStatusMessage() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getUploadStatusMessage());
        }
        if (entity.getEtag() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getEtag());
        }
      }
    };
    this.__updateAdapterOfSyncQueueItem = new EntityDeletionOrUpdateAdapter<SyncQueueItem>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is set from the item, and the WHERE clause picks the row by
        // the same id bound again as parameter 32. With id 0, nothing matches and the call changes
        // no row.
        return "UPDATE OR ABORT `db_entries` SET `id` = ?,`uuid` = ?,`version` = ?,`school_id` = ?,`user_id` = ?,`entry_id` = ?,`child_id` = ?,`author` = ?,`relativeAccessPermitted` = ?,`attentionRequested` = ?,`relatives_notified` = ?,`date` = ?,`time` = ?,`actionable_type` = ?,`additional_info` = ?,`entry_detail` = ?,`creation_authored_at` = ?,`update_authored_at` = ?,`relativeAccessAuthoredAt` = ?,`relativeAccessChangedAt` = ?,`created_at` = ?,`updated_at` = ?,`can_edit` = ?,`can_delete` = ?,`canPermitRelativeAccess` = ?,`status` = ?,`accident_status` = ?,`operation_uuid` = ?,`upload_attempts` = ?,`upload_status_message` = ?,`etag` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SyncQueueItem entity) {
        // Parameter 1 sets id to the item's own row id, which leaves the key as it was because the
        // same value selects the row at parameter 32.
        statement.bindLong(1, entity.getRowId());
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUuid());
        }
        statement.bindLong(3, entity.getOwnerId());
        statement.bindLong(4, entity.getRevision());
        statement.bindLong(5, entity.getAttemptCount());
        statement.bindLong(6, entity.getPriority());
        statement.bindLong(7, entity.getRetryCount());
        statement.bindLong(8, entity.getErrorCode());
        final int _tmpRelativeAccessPermitted = entity.isSynced() ? 1 : 0;
        statement.bindLong(9, _tmpRelativeAccessPermitted);
        final int _tmpAttentionRequested = entity.isDirty() ? 1 : 0;
        statement.bindLong(10, _tmpAttentionRequested);
        final int _tmpRelativesNotified = entity.isArchived() ? 1 : 0;
        statement.bindLong(11, _tmpRelativesNotified);
        if (entity.getEntryDate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getEntryDate());
        }
        if (entity.getEntryTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getEntryTime());
        }
        if (entity.getActionableType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getActionableType());
        }
        if (entity.getAdditionalInfo() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getAdditionalInfo());
        }
        if (entity.getEntryDetail() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEntryDetail());
        }
        if (entity.getCreationAuthoredAt() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCreationAuthoredAt());
        }
        if (entity.getUpdateAuthoredAt() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getUpdateAuthoredAt());
        }
        if (entity.getRelativeAccessAuthoredAt() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getRelativeAccessAuthoredAt());
        }
        if (entity.getRelativeAccessChangedAt() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getRelativeAccessChangedAt());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getCreatedAt());
        }
        if (entity.getUpdatedAt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getUpdatedAt());
        }
        final int _tmpCanEdit = entity.isPinned() ? 1 : 0;
        statement.bindLong(23, _tmpCanEdit);
        final int _tmpCanDelete = entity.isHidden() ? 1 : 0;
        statement.bindLong(24, _tmpCanDelete);
        final int _tmpCanPermitRelativeAccess = entity.isLocked() ? 1 : 0;
        statement.bindLong(25, _tmpCanPermitRelativeAccess);
        statement.bindLong(26, entity.getSortOrder());
        statement.bindLong(27, entity.getBatchId());
        if (entity.getOperationUuid() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getOperationUuid());
        }
        statement.bindLong(29, entity.getUploadAttempts());
        if (entity.getUploadStatusMessage() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getUploadStatusMessage());
        }
        if (entity.getEtag() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getEtag());
        }
        // The 32nd parameter is the WHERE id, so only an item read from or previously saved to
        // this table reaches a row.
        statement.bindLong(32, entity.getRowId());
      }
    };
    // Sets accident_status on every row of one school and user that is in a given status; the new
    // value is parameter 1, ahead of the three filters.
    this.__preparedStmtOfResetAccidentStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE db_entries SET accident_status = ? WHERE school_id = ? AND user_id = ? AND status = ?";
        return _query;
      }
    };
    // Removes the rows for one date that are in one status; rows with other statuses on the same
    // date stay.
    this.__preparedStmtOfDeleteEntriesByDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_entries WHERE school_id = ? AND user_id = ? AND date = ? AND status = ?";
        return _query;
      }
    };
    // Removes a single row by its local id, whatever its school, user or status.
    this.__preparedStmtOfDeleteEntryById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_entries WHERE id = ?";
        return _query;
      }
    };
    // Changes only upload_attempts, and only on rows still in status 10, so rows already moved on
    // by markDraftEntriesReadyToSend are out of its reach.
    this.__preparedStmtOfUpdateDraftEntries = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE db_entries SET upload_attempts = ? WHERE school_id = ? AND user_id = ? AND entry_id = ? AND status = ?";
        return _query;
      }
    };
    // Moves one entry's rows from status 10 to a status the caller gives. Because the filter
    // requires status 10, running it twice changes nothing the second time.
    this.__preparedStmtOfMarkDraftEntriesReadyToSend = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE db_entries SET status = ? WHERE school_id = ? AND user_id = ? AND entry_id = ? AND status = ?";
        return _query;
      }
    };
    // Removes every row of one entry id in one status for one school and user; rows of the same
    // entry in other statuses stay.
    this.__preparedStmtOfDeleteEntriesByEntryId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_entries WHERE school_id = ? AND user_id = ? AND entry_id = ? AND status = ?";
        return _query;
      }
    };
    // Empties the whole table across every school and user.
    this.__preparedStmtOfDeleteAllEntries = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_entries";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed: every column maps straight to an int, a boolean or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Reads every row of the cursor into a SyncQueueItem, in column order.
  private static List<SyncQueueItem> readEntries(final Cursor _cursor) {
    // getColumnIndexOrThrow fails at once when a column is missing, so every query handed to this
    // reader has to select all columns, as each SELECT * here does.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
    final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
    final int _cursorIndexOfEntryId = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_id");
    final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "child_id");
    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
    final int _cursorIndexOfRelativeAccessPermitted = CursorUtil.getColumnIndexOrThrow(_cursor, "relativeAccessPermitted");
    final int _cursorIndexOfAttentionRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "attentionRequested");
    final int _cursorIndexOfRelativesNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "relatives_notified");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final int _cursorIndexOfActionableType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionable_type");
    final int _cursorIndexOfAdditionalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "additional_info");
    final int _cursorIndexOfEntryDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_detail");
    final int _cursorIndexOfCreationAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_authored_at");
    final int _cursorIndexOfUpdateAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "update_authored_at");
    final int _cursorIndexOfRelativeAccessAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "relativeAccessAuthoredAt");
    final int _cursorIndexOfRelativeAccessChangedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "relativeAccessChangedAt");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    final int _cursorIndexOfCanEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "can_edit");
    final int _cursorIndexOfCanDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "can_delete");
    final int _cursorIndexOfCanPermitRelativeAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "canPermitRelativeAccess");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfAccidentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accident_status");
    final int _cursorIndexOfOperationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_uuid");
    final int _cursorIndexOfUploadAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_attempts");
    final int _cursorIndexOfUploadStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status_message");
    final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
    // The list is sized to the row count and is empty, never null, when no row matches; the
    // single-row lookups take its first element.
    final List<SyncQueueItem> _result = new ArrayList<SyncQueueItem>(_cursor.getCount());
    // The cursor starts before the first row, so the loop visits each row once and does nothing on
    // an empty result.
    while (_cursor.moveToNext()) {
      final int _tmpId = _cursor.getInt(_cursorIndexOfId);
      // Text columns are read as null where the stored value is NULL, matching the nulls the
      // adapters bind.
      final String _tmpUuid = _cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid);
      final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
      final int _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
      final int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
      final int _tmpEntryId = _cursor.getInt(_cursorIndexOfEntryId);
      final int _tmpChildId = _cursor.getInt(_cursorIndexOfChildId);
      final int _tmpAuthor = _cursor.getInt(_cursorIndexOfAuthor);
      // Flags come back true for any nonzero integer, so the 1 the adapters write reads as true
      // and 0 as false.
      final boolean _tmpRelativeAccessPermitted = _cursor.getInt(_cursorIndexOfRelativeAccessPermitted) != 0;
      final boolean _tmpAttentionRequested = _cursor.getInt(_cursorIndexOfAttentionRequested) != 0;
      final boolean _tmpRelativesNotified = _cursor.getInt(_cursorIndexOfRelativesNotified) != 0;
      final String _tmpDate = _cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate);
      final String _tmpTime = _cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getString(_cursorIndexOfTime);
      final String _tmpActionableType = _cursor.isNull(_cursorIndexOfActionableType) ? null : _cursor.getString(_cursorIndexOfActionableType);
      final String _tmpAdditionalInfo = _cursor.isNull(_cursorIndexOfAdditionalInfo) ? null : _cursor.getString(_cursorIndexOfAdditionalInfo);
      final String _tmpEntryDetail = _cursor.isNull(_cursorIndexOfEntryDetail) ? null : _cursor.getString(_cursorIndexOfEntryDetail);
      final String _tmpCreationAuthoredAt = _cursor.isNull(_cursorIndexOfCreationAuthoredAt) ? null : _cursor.getString(_cursorIndexOfCreationAuthoredAt);
      final String _tmpUpdateAuthoredAt = _cursor.isNull(_cursorIndexOfUpdateAuthoredAt) ? null : _cursor.getString(_cursorIndexOfUpdateAuthoredAt);
      final String _tmpRelativeAccessAuthoredAt = _cursor.isNull(_cursorIndexOfRelativeAccessAuthoredAt) ? null : _cursor.getString(_cursorIndexOfRelativeAccessAuthoredAt);
      final String _tmpRelativeAccessChangedAt = _cursor.isNull(_cursorIndexOfRelativeAccessChangedAt) ? null : _cursor.getString(_cursorIndexOfRelativeAccessChangedAt);
      final String _tmpCreatedAt = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt);
      final String _tmpUpdatedAt = _cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt);
      final boolean _tmpCanEdit = _cursor.getInt(_cursorIndexOfCanEdit) != 0;
      final boolean _tmpCanDelete = _cursor.getInt(_cursorIndexOfCanDelete) != 0;
      final boolean _tmpCanPermitRelativeAccess = _cursor.getInt(_cursorIndexOfCanPermitRelativeAccess) != 0;
      final int _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
      final int _tmpAccidentStatus = _cursor.getInt(_cursorIndexOfAccidentStatus);
      final String _tmpOperationUuid = _cursor.isNull(_cursorIndexOfOperationUuid) ? null : _cursor.getString(_cursorIndexOfOperationUuid);
      final int _tmpUploadAttempts = _cursor.getInt(_cursorIndexOfUploadAttempts);
      final String _tmpUploadStatusMessage = _cursor.isNull(_cursorIndexOfUploadStatusMessage) ? null : _cursor.getString(_cursorIndexOfUploadStatusMessage);
      final String _tmpEtag = _cursor.isNull(_cursorIndexOfEtag) ? null : _cursor.getString(_cursorIndexOfEtag);
      // Values go to the constructor in column order, so the constructor's parameters must follow
      // that order too; for example, its third argument receives version.
      _result.add(new SyncQueueItem(_tmpId,_tmpUuid,_tmpVersion,_tmpSchoolId,_tmpUserId,_tmpEntryId,_tmpChildId,_tmpAuthor,_tmpRelativeAccessPermitted,_tmpAttentionRequested,_tmpRelativesNotified,_tmpDate,_tmpTime,_tmpActionableType,_tmpAdditionalInfo,_tmpEntryDetail,_tmpCreationAuthoredAt,_tmpUpdateAuthoredAt,_tmpRelativeAccessAuthoredAt,_tmpRelativeAccessChangedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpCanEdit,_tmpCanDelete,_tmpCanPermitRelativeAccess,_tmpStatus,_tmpAccidentStatus,_tmpOperationUuid,_tmpUploadAttempts,_tmpUploadStatusMessage,_tmpEtag));
    }
    return _result;
  }

  /**
   * Returns the rows of one school and user that have a given status and a given accident_status.
   * status is bound before followUpStatus, following the WHERE clause, which is the reverse of the
   * order used by getAccidentsRequiringDiscussion and getAccidentsRequiringApproval.
   */
  @Override
  public Object getAccidentsForUser(final int userId, final int childId, final int status, final int followUpStatus, final Continuation<? super List<SyncQueueItem>> continuation) {
    // acquire takes a pooled query object with four argument slots; release in the finally block
    // returns it to the pool once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND status = ? AND accident_status = ?", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, status);
    _statement.bindLong(4, followUpStatus);
    // The read goes through CoroutinesRoom with inTransaction false, so no transaction is opened
    // for it.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        // The cursor is read directly rather than copied, and the finally block closes it before
        // releasing the pooled query, even when reading throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Here the ids line up with their columns: accountId is school_id, userId is user_id and childId
   * is child_id. A row qualifies with either of the two statuses, so passing the same code twice
   * asks for that one status alone.
   */
  @Override
  public Object getDraftEntriesForChildAndDate(final int accountId, final int userId, final int childId, final String date, final int draftStatus, final int otherDraftStatus, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND child_id = ? AND date = ? AND ((status = ?) OR (status = ?))", 6);
    _statement.bindLong(1, accountId);
    _statement.bindLong(2, userId);
    _statement.bindLong(3, childId);
    // A null date is bound as NULL, and date = NULL is never true in SQL, so a null date returns
    // an empty list rather than undated rows.
    if (date == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, date);
    }
    _statement.bindLong(5, draftStatus);
    _statement.bindLong(6, otherDraftStatus);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Both bounds are inclusive, so with startDate equal to endDate only that one date value
   * matches. The first two arguments fill school_id and user_id, and child_id is not filtered.
   */
  @Override
  public Object getEntriesForChildAndDateRange(final int userId, final int childId, final int startDate, final int endDate, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND date >= ? AND date <= ? AND status = ?", 5);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, startDate);
    _statement.bindLong(4, endDate);
    _statement.bindLong(5, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the rows of one school and user on one date in one status. getPermitRelativeAccess and
   * getNotifyRelatives run this same query, so the three differ only in the arguments their
   * callers pass.
   */
  @Override
  public Object getRestrictRelativeAccess(final int userId, final int childId, final String date, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND date = ? AND status = ?", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    if (date == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, date);
    }
    _statement.bindLong(4, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Runs the insert in its own transaction. If the insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back, so nothing is written and the exception resumes the
   * calling coroutine.
   */
  @Override
  public Object insertEntry(final SyncQueueItem entry, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSyncQueueItem.insert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * No child_id or entry_id filter is applied: userId fills school_id, childId fills user_id, and
   * then one status is matched. getReminderEntries, getUnsentEntries, getEntriesByStatus and
   * getPendingAccidentEntries run this same query.
   */
  @Override
  public Object getChildEntriesById(final int userId, final int childId, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND status = ?", 3);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Writes accidentStatus into every matching row, not just into one entry. For example,
   * resetAccidentStatus(5, 7, 11, 0) sets accident_status 0 on all rows of school 5 and user 7
   * whose status is 11.
   */
  @Override
  public Object resetAccidentStatus(final int userId, final int childId, final int status, final int accidentStatus, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is bound before the transaction opens, since binding does not touch
        // the database.
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetAccidentStatus.acquire();
        _stmt.bindLong(1, accidentStatus);
        _stmt.bindLong(2, userId);
        _stmt.bindLong(3, childId);
        _stmt.bindLong(4, status);
        // The update runs inside the transaction, and endTransaction commits only because
        // setTransactionSuccessful ran; release still returns the statement when the update
        // throws.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfResetAccidentStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Finds the stored row by the item's row id and rewrites all its columns. An item that was never
   * stored has id 0 and changes nothing, so such items need insertEntry or insertOrUpdateEntry to
   * be saved.
   */
  @Override
  public Object updateEntry(final SyncQueueItem entry, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is dropped here, so an update that
          // reaches no row is not reported.
          __updateAdapterOfSyncQueueItem.handle(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Saves an item whether or not its id is stored yet, through the OR REPLACE adapter, inside a
   * transaction that rolls back if the write throws.
   */
  @Override
  public Object insertOrUpdateEntry(final SyncQueueItem entry, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfSyncQueueItem.insert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * The same query as getChildEntriesById: school_id from userId, user_id from childId, and one
   * status.
   */
  @Override
  public Object getReminderEntries(final int userId, final int childId, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND status = ?", 3);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * The WHERE order is school_id, status, user_id, and the arguments bind in that order. For
   * example, getRequestRecords(5, 12, 7) returns the rows of school 5 and user 7 whose status is
   * 12. sinceDays is matched against status and is not compared with any date.
   */
  @Override
  public Object getRequestRecords(final int userId, final int sinceDays, final int userId2, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND status = ? AND user_id = ?", 3);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, sinceDays);
    _statement.bindLong(3, userId2);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks the row up by its local id column alone, whatever its school or user.
   */
  @Override
  public Object getEntryById(final int id, final Continuation<? super SyncQueueItem> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE id = ?", 1);
    _statement.bindLong(1, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SyncQueueItem>() {
      @Override
      public SyncQueueItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first matching row is read; null when none matches.
          final List<SyncQueueItem> _rows = readEntries(_cursor);
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * childId fills school_id and folder fills user_id; after those two, only the status argument
   * decides which rows are returned.
   */
  @Override
  public Object getUnsentEntries(final int childId, final int folder, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND status = ?", 3);
    _statement.bindLong(1, childId);
    _statement.bindLong(2, folder);
    _statement.bindLong(3, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * No date is compared: rows are chosen by school_id, user_id, child_id and one status, so every
   * date of that child comes back.
   */
  @Override
  public Object getEntriesForDateRange(final int userId, final int userId2, final int childId, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND child_id = ? AND status = ?", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, userId2);
    _statement.bindLong(3, childId);
    _statement.bindLong(4, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Deletes one date's rows of one school and user in one status. A null date binds NULL and
   * deletes nothing, since date = NULL matches no row.
   */
  @Override
  public Object deleteEntriesByDate(final int userId, final int childId, final String date, final int status, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntriesByDate.acquire();
        _stmt.bindLong(1, userId);
        _stmt.bindLong(2, childId);
        if (date == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, date);
        }
        _stmt.bindLong(4, status);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteEntriesByDate.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Either of two statuses qualifies for one school and user; for example, passing 20 and 21
   * returns both kinds in one list, in no set order because there is no ORDER BY.
   */
  @Override
  public Object getFailedEntries(final int userId, final int childId, final int failedStatus, final int otherFailedStatus, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND ((status = ?) OR (status = ?))", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, failedStatus);
    _statement.bindLong(4, otherFailedStatus);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Deletes by local id alone; an id with no row is not an error and leaves the table unchanged.
   */
  @Override
  public Object deleteEntryById(final int id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntryById.acquire();
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteEntryById.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * draftStatus is matched against entry_id, and the status filter is fixed at 10. For example,
   * updateDraftEntries(5, 7, 42, 3) sets upload_attempts to 3 on the rows of school 5, user 7 and
   * entry 42 that are in status 10. It has to run before markDraftEntriesReadyToSend, which moves
   * those rows out of status 10.
   */
  @Override
  public Object updateDraftEntries(final int userId, final int childId, final int draftStatus, final int uploadAttempts, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDraftEntries.acquire();
        _stmt.bindLong(1, uploadAttempts);
        _stmt.bindLong(2, userId);
        _stmt.bindLong(3, childId);
        _stmt.bindLong(4, draftStatus);
        // Parameter 5 is always 10, so rows in any other status are never changed here.
        _stmt.bindLong(5, 10);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateDraftEntries.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * For example, markDraftEntriesReadyToSend(5, 7, 42, 12) moves the rows of school 5, user 7 and
   * entry 42 from status 10 to status 12. A second identical call finds no status-10 row and
   * changes nothing.
   */
  @Override
  public Object markDraftEntriesReadyToSend(final int userId, final int childId, final int draftStatus, final int readyToSendDraftStatus, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDraftEntriesReadyToSend.acquire();
        _stmt.bindLong(1, readyToSendDraftStatus);
        _stmt.bindLong(2, userId);
        _stmt.bindLong(3, childId);
        _stmt.bindLong(4, draftStatus);
        // The status filter is the constant 10, so if readyToSendDraftStatus is also 10 the rows
        // keep status 10 and nothing moves on.
        _stmt.bindLong(5, 10);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfMarkDraftEntriesReadyToSend.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * The same query as getChildEntriesById, matching one row status for one school and user.
   */
  @Override
  public Object getEntriesByStatus(final int userId, final int childId, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND status = ?", 3);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Scans every school and user for one status. getDraftEditsReadyToVerify and
   * getDraftEntriesReadyToUpload run the same query, so only the status passed in tells them
   * apart.
   */
  @Override
  public Object getDraftEntriesReadyToVerify(final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE status = ?", 1);
    _statement.bindLong(1, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Removes every row of one entry id in one status for one school and user; when several rows
   * share that entry id and status, the one statement removes them all.
   */
  @Override
  public Object deleteEntriesByEntryId(final int userId, final int childId, final int entryId, final int status, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntriesByEntryId.acquire();
        _stmt.bindLong(1, userId);
        _stmt.bindLong(2, childId);
        _stmt.bindLong(3, entryId);
        _stmt.bindLong(4, status);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteEntriesByEntryId.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * accident_status is bound before status here, so discussionStatus is the accident code and
   * status is the row status. getAccidentsRequiringApproval runs the same query.
   */
  @Override
  public Object getAccidentsRequiringDiscussion(final int userId, final int childId, final int discussionStatus, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND accident_status = ? AND status = ?", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, discussionStatus);
    _statement.bindLong(4, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Uses the same filter as getRestrictRelativeAccess: one school, user, date and status, with a
   * null date giving an empty list.
   */
  @Override
  public Object getNotifyRelatives(final int userId, final int childId, final String date, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND date = ? AND status = ?", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    if (date == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, date);
    }
    _statement.bindLong(4, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the rows of one school and user whose status is any of the four codes. Repeating a
   * code in the IN list only repeats a test, so fewer than four distinct codes can be passed.
   */
  @Override
  public Object getQueuedUploadEntries(final int userId, final int childId, final int readyToVerifyStatus, final int readyToUploadStatus, final int editReadyToVerifyStatus, final int editReadyToUploadStatus, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND status IN (?, ?, ?, ?)", 6);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, readyToVerifyStatus);
    _statement.bindLong(4, readyToUploadStatus);
    _statement.bindLong(5, editReadyToVerifyStatus);
    _statement.bindLong(6, editReadyToUploadStatus);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Searches the entry_detail text, not any name column, across all schools and users.
   */
  @Override
  public Object getEntriesByChildName(final String childName, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE entry_detail LIKE ?", 1);
    if ("%" + childName + "%" == null) {
      _statement.bindNull(1);
    } else {
      // Wrapping the text in % makes LIKE match it anywhere in entry_detail, ignoring ASCII case
      // as SQLite's LIKE does by default. A % or _ inside childName acts as a wildcard.
      _statement.bindString(1, "%" + childName + "%");
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * The single-status counterpart of getDraftEntriesForChildAndDate: it filters on school_id,
   * user_id, child_id, date and one status, with the ids lining up with their columns.
   */
  @Override
  public Object getEntriesForUserChildAndDate(final int accountId, final int userId, final int childId, final String date, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND child_id = ? AND date = ? AND status = ?", 5);
    _statement.bindLong(1, accountId);
    _statement.bindLong(2, userId);
    _statement.bindLong(3, childId);
    if (date == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, date);
    }
    _statement.bindLong(5, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Uses the same query and bind order as getAccidentsRequiringDiscussion, with approvalStatus
   * going to accident_status.
   */
  @Override
  public Object getAccidentsRequiringApproval(final int userId, final int childId, final int approvalStatus, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND accident_status = ? AND status = ?", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, approvalStatus);
    _statement.bindLong(4, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Unlike the other date queries, this one does not filter user_id: userId fills school_id and
   * childId fills child_id. Entries for that child from any user of the school come back.
   */
  @Override
  public Object getSleepStatusForChildAndDate(final int userId, final int childId, final String date, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND child_id = ? AND date = ? AND status = ?", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    if (date == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, date);
    }
    _statement.bindLong(4, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns a single row although several can match school, user, entry id and status; without
   * ORDER BY, which one comes first is up to SQLite. getAccidentRequiringAttention runs the same
   * query.
   */
  @Override
  public Object getEntryForUser(final int userId, final int childId, final int entryId, final int status, final Continuation<? super SyncQueueItem> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND entry_id = ? AND status = ?", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, entryId);
    _statement.bindLong(4, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SyncQueueItem>() {
      @Override
      public SyncQueueItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first matching row is read; null when none matches.
          final List<SyncQueueItem> _rows = readEntries(_cursor);
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Runs the same query as getRestrictRelativeAccess, so both return the same rows for the same
   * arguments.
   */
  @Override
  public Object getPermitRelativeAccess(final int userId, final int childId, final String date, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND date = ? AND status = ?", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    if (date == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, date);
    }
    _statement.bindLong(4, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Filters on accident_status only, so rows in every status are returned; the status argument is
   * the accident code, not the row status.
   */
  @Override
  public Object getEntriesByFollowUpStatus(final int userId, final int childId, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND accident_status = ?", 3);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Matches status, not accident_status, with the same query as getEntriesByStatus.
   */
  @Override
  public Object getPendingAccidentEntries(final int userId, final int childId, final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND status = ?", 3);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * The two-status form without a child or date filter: it returns the rows of one school and user
   * that are in either status.
   */
  @Override
  public Object getDraftEntries(final int userId, final int childId, final int draftStatus, final int otherDraftStatus, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND ((status = ?) OR (status = ?))", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, draftStatus);
    _statement.bindLong(4, otherDraftStatus);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Scans the whole table for one status, with the same query as getDraftEntriesReadyToVerify.
   */
  @Override
  public Object getDraftEditsReadyToVerify(final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE status = ?", 1);
    _statement.bindLong(1, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Scans the whole table for one status, with the same query as getDraftEntriesReadyToVerify.
   */
  @Override
  public Object getDraftEntriesReadyToUpload(final int status, final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE status = ?", 1);
    _statement.bindLong(1, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Reads the whole table, for every school and user, into one list at once; the pooled query has
   * no argument slots, so nothing is bound.
   */
  @Override
  public Object getAllEntries(final Continuation<? super List<SyncQueueItem>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries", 0);

    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncQueueItem>>() {
      @Override
      public List<SyncQueueItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntries(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Clears every row in one transaction, including entries still waiting to be sent.
   */
  @Override
  public Object deleteAllEntries(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEntries.acquire();

        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllEntries.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * The same query as getEntryForUser: it returns the first matching row, or null when no row
   * matches.
   */
  @Override
  public Object getAccidentRequiringAttention(final int userId, final int childId, final int entryId, final int status, final Continuation<? super SyncQueueItem> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM db_entries WHERE school_id = ? AND user_id = ? AND entry_id = ? AND status = ?", 4);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, childId);
    _statement.bindLong(3, entryId);
    _statement.bindLong(4, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SyncQueueItem>() {
      @Override
      public SyncQueueItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first matching row is read; null when none matches.
          final List<SyncQueueItem> _rows = readEntries(_cursor);
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the local id of a row whose uuid equals remoteId, or null, so callers test for null
   * rather than a boolean. A null remoteId binds NULL, which matches no row, so it also gives
   * null.
   */
  @Override
  public Object existsByRemoteId(final String remoteId, final Continuation<? super Integer> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM db_entries WHERE uuid = ?", 1);
    if (remoteId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, remoteId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The row id of the first entry with that uuid, or null when there is none.
          final Integer _result;
          // moveToFirst is false on an empty result, and isNull guards a stored NULL id, so both
          // cases give null instead of 0.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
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

  // Runs the interface's default body.
  @Override
  public Object notifyRelatives(final int userId, final int childId, final String date, final boolean onlyPermitted, final Continuation<? super Unit> continuation) {
    return EntryRepository.DefaultImpls.notifyRelatives(this, userId, childId, date, onlyPermitted, continuation);
  }

  // Runs the interface's default body.
  @Override
  public Object permitRelativeAccess(final int userId, final int childId, final String date, final Continuation<? super Unit> continuation) {
    return EntryRepository.DefaultImpls.permitRelativeAccess(this, userId, childId, date, continuation);
  }

  // Runs the interface's default body.
  @Override
  public Object restrictRelativeAccess(final int userId, final int childId, final String date, final Continuation<? super Unit> continuation) {
    return EntryRepository.DefaultImpls.restrictRelativeAccess(this, userId, childId, date, continuation);
  }

  // Runs the interface's default body.
  @Override
  public Object queueDraftEntriesForSending(final int userId, final int childId, final int draftStatus, final Continuation<? super Unit> continuation) {
    return EntryRepository.DefaultImpls.queueDraftEntriesForSending(this, userId, childId, draftStatus, continuation);
  }
}
