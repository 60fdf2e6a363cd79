/*
 * Reads and writes Comment2 rows in the db_comments table through a RoomDatabase, and each method
 * that takes a Continuation hands its work to CoroutinesRoom.execute. The constructor builds three
 * entity adapters and four reusable SQL statements once and keeps them in final fields for every
 * later call. Writes run between beginTransaction and endTransaction and reach
 * setTransactionSuccessful only after their statement returns, so a thrown error leaves the table
 * unchanged. Reads bind their arguments when the method is called, then map cursor rows column by
 * column into new Comment2 objects, giving null or an empty list when nothing matches.
 */
package app.comment.dao;

import kotlin.Unit;
import app.model3.Comment2;

import android.database.Cursor;
import android.os.CancellationSignal;

import kotlin.coroutines.Continuation;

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
 * Every method here that takes a Continuation returns Object, following Kotlin's suspend
 * convention as seen from Java. The value is either the finished result or a marker that the call
 * suspended, and the real result reaches the caller through the Continuation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CommentDaoImpl implements CommentDao {
  // The database that every adapter and statement below was built against. Each method also opens
  // its transactions and queries on this same instance, so the adapters and the begin/end blocks
  // always act on one connection pool.
  private final RoomDatabase __db;

  // Writes a whole Comment2 as a new row. The conflict rule is the OR ABORT in its createQuery.
  private final EntityInsertionAdapter<Comment2> __insertionAdapterOfComment;

  // Matches rows by id alone. Every other field of the Comment2 passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<Comment2> __deletionAdapterOfComment;

  // Overwrites every column of the row whose id equals the given Comment2's id, in one UPDATE OR
  // ABORT statement. Of the methods here, only update calls it.
  private final EntityDeletionOrUpdateAdapter<Comment2> __updateAdapterOfComment;

  // Serves markSeen. acquire hands out a cached compiled statement when it is free, so each
  // acquire must be paired with a release, or later calls stop reusing it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSeen;

  // Serves deleteByComment. Its three placeholders are school_id, user_id and comment_id, in that
  // order.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByComment;

  // Serves deleteByOperationUuid, with a single placeholder for operation_uuid.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByOperationUuid;

  // Serves deleteAll. It has no placeholders, so nothing is bound before it runs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only creates the adapter and statement objects. Each createQuery below is called later, when
  // that adapter or statement first needs a compiled statement, so building this DAO runs no SQL.
  public CommentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfComment = new EntityInsertionAdapter<Comment2>(__db) {
      @Override
      public String createQuery() {
        // The 31 column names and the 31 placeholders line up one to one with the bind method
        // below, with slot 1 for id and slot 31 for etag. nullif(?, 0) turns a bound id of 0 into
        // NULL, which leaves the key to the column's own rule, while any other id is written as
        // given. For example, id 0 goes in as NULL and id 7 goes in as 7.
        return "INSERT OR ABORT INTO `db_comments` (`id`,`uuid`,`school_id`,`user_id`,`child_id`,`comment_id`,`commentable_id`,`parent_comment_id`,`parent_comment_uuid`,`date`,`author`,`author_name`,`comment`,`can_reply`,`can_delete`,`likes`,`can_like`,`can_see_who_likes`,`seen`,`deleted`,`creation_authored_at`,`update_authored_at`,`created_at`,`updated_at`,`timestamp`,`update_object`,`status`,`operation_uuid`,`upload_attempts`,`upload_status_message`,`etag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Comment2 value) {
        // The id is bound unchanged. The nullif in the SQL, not this line, is what handles an id
        // of 0.
        stmt.bindLong(1, value.getId());
        // Nullable strings take bindNull instead of bindString, because binding a null through
        // bindString throws an IllegalArgumentException.
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
        // Slots 3 to 8 are the integer ids school_id through parent_comment_id, in column order.
        // bindLong widens each int without loss.
        stmt.bindLong(3, value.getSchoolId());
        stmt.bindLong(4, value.getUserId());
        stmt.bindLong(5, value.getChildId());
        stmt.bindLong(6, value.getCommentId());
        stmt.bindLong(7, value.getCommentableId());
        stmt.bindLong(8, value.getParentCommentId());
        if (value.getParentCommentUuid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getParentCommentUuid());
        }
        if (value.getDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDate());
        }
        // author is an integer id bound in slot 11, while author_name in slot 12 is the nullable
        // display text. The two are stored independently, and nothing here keeps them in step.
        stmt.bindLong(11, value.getAuthor());
        if (value.getAuthorName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAuthorName());
        }
        if (value.getComment() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getComment());
        }
        // Booleans are stored as 1 or 0. The read side treats any nonzero value as true, so true
        // round-trips as 1 and false as 0.
        final int _tmp = value.getCanReply() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        final int _tmp_1 = value.getCanDelete() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        if (value.getLikes() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLikes());
        }
        final int _tmp_2 = value.getCanLike() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        final int _tmp_3 = value.getCanSeeWhoLikes() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        final int _tmp_4 = value.getSeen() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        final int _tmp_5 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(20, _tmp_5);
        // Slots 21 to 24 are four nullable text time fields, stored exactly as the strings given.
        // No parsing or formatting happens on the way in or out.
        if (value.getCreationAuthoredAt() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCreationAuthoredAt());
        }
        if (value.getUpdateAuthoredAt() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUpdateAuthoredAt());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUpdatedAt());
        }
        stmt.bindLong(25, value.getTimestamp());
        if (value.getUpdateObject() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUpdateObject());
        }
        // status is the column that markSeen, getComment, the three status list queries and
        // getCommentsByDate all filter on. The value bound here therefore decides which of those
        // reads will see this row.
        stmt.bindLong(27, value.getStatus());
        // operation_uuid is the value that deleteByOperationUuid and getCommentByOperationUuid
        // match on. A row stored with null here can never be found or removed by those two
        // methods, because operation_uuid = NULL is never true in SQL.
        if (value.getOperationUuid() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getOperationUuid());
        }
        stmt.bindLong(29, value.getUploadAttempts());
        if (value.getUploadStatusMessage() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getUploadStatusMessage());
        }
        // Slot 31 is the last placeholder. Adding a column means extending the column list, the
        // placeholder list and this bind sequence together, or the counts stop matching.
        if (value.getEtag() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getEtag());
        }
      }
    };
    this.__deletionAdapterOfComment = new EntityDeletionOrUpdateAdapter<Comment2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `db_comments` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Comment2 value) {
        // Only the id is bound. A Comment2 with a stale or zero id deletes the wrong row or none.
        stmt.bindLong(1, value.getId());
      }
    };
    // Binds the same 31 values in the same order as the insertion adapter, plus a 32nd for the
    // WHERE clause. Any change to the column set must therefore be made in both bind methods.
    this.__updateAdapterOfComment = new EntityDeletionOrUpdateAdapter<Comment2>(__db) {
      @Override
      public String createQuery() {
        // WHERE id = ? takes the 32nd bound value, which is the Comment's id. SET id = ? writes
        // that same id back, so the key never moves. A Comment2 whose id matches no row updates
        // nothing and raises no error. OR ABORT makes a constraint conflict throw and undo this
        // statement.
        return "UPDATE OR ABORT `db_comments` SET `id` = ?,`uuid` = ?,`school_id` = ?,`user_id` = ?,`child_id` = ?,`comment_id` = ?,`commentable_id` = ?,`parent_comment_id` = ?,`parent_comment_uuid` = ?,`date` = ?,`author` = ?,`author_name` = ?,`comment` = ?,`can_reply` = ?,`can_delete` = ?,`likes` = ?,`can_like` = ?,`can_see_who_likes` = ?,`seen` = ?,`deleted` = ?,`creation_authored_at` = ?,`update_authored_at` = ?,`created_at` = ?,`updated_at` = ?,`timestamp` = ?,`update_object` = ?,`status` = ?,`operation_uuid` = ?,`upload_attempts` = ?,`upload_status_message` = ?,`etag` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Comment2 value) {
        // Here slot 1 fills SET id directly, without the insert's nullif. An id of 0 is written as
        // 0 and matches only a row whose id is 0.
        stmt.bindLong(1, value.getId());
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
        stmt.bindLong(3, value.getSchoolId());
        stmt.bindLong(4, value.getUserId());
        stmt.bindLong(5, value.getChildId());
        stmt.bindLong(6, value.getCommentId());
        stmt.bindLong(7, value.getCommentableId());
        stmt.bindLong(8, value.getParentCommentId());
        if (value.getParentCommentUuid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getParentCommentUuid());
        }
        if (value.getDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDate());
        }
        stmt.bindLong(11, value.getAuthor());
        if (value.getAuthorName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAuthorName());
        }
        if (value.getComment() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getComment());
        }
        final int _tmp = value.getCanReply() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        final int _tmp_1 = value.getCanDelete() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        if (value.getLikes() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLikes());
        }
        final int _tmp_2 = value.getCanLike() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        final int _tmp_3 = value.getCanSeeWhoLikes() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        final int _tmp_4 = value.getSeen() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        final int _tmp_5 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(20, _tmp_5);
        if (value.getCreationAuthoredAt() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCreationAuthoredAt());
        }
        if (value.getUpdateAuthoredAt() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUpdateAuthoredAt());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUpdatedAt());
        }
        stmt.bindLong(25, value.getTimestamp());
        if (value.getUpdateObject() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUpdateObject());
        }
        stmt.bindLong(27, value.getStatus());
        if (value.getOperationUuid() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getOperationUuid());
        }
        stmt.bindLong(29, value.getUploadAttempts());
        if (value.getUploadStatusMessage() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getUploadStatusMessage());
        }
        if (value.getEtag() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getEtag());
        }
        // This value is bound last because WHERE id = ? is the last placeholder in the text, and
        // SQLite numbers placeholders by their position in the statement, not by clause.
        stmt.bindLong(32, value.getId());
      }
    };
    // The SET clause holds the first placeholder, and the WHERE clause holds the next four. Slot 1
    // is the new status, and slots 2 to 5 are school_id, user_id, child_id and the status to
    // match.
    this.__preparedStmtOfUpdateSeen = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows that are still unseen and in the matching status change. With newStatus 2 and
        // currentStatus 1, a row with status 1 and seen 0 becomes status 2 and seen 1, while a row
        // with status 1 and seen 1, or status 3 and seen 0, is left alone. A second identical call
        // changes nothing, because the rows it touched now have seen 1.
        final String _query = "UPDATE db_comments SET seen = 1, status = ? WHERE school_id = ? AND user_id = ? AND child_id = ? AND status = ? AND seen = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByComment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // child_id is not part of the match. One call removes every row with that school, user and
        // comment_id, whatever child or status they carry.
        final String _query = "DELETE FROM db_comments WHERE school_id = ? AND user_id = ? AND comment_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByOperationUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The rows this matches are those whose operation_uuid was bound in slot 28 of the
        // insertion or update adapter.
        final String _query = "DELETE FROM db_comments WHERE operation_uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of db_comments is removed, across all schools and
        // users.
        final String _query = "DELETE FROM db_comments";
        return _query;
      }
    };
  }

  // Runs the insert through CoroutinesRoom.execute with the in-transaction flag set to true. The
  // Callable below does the actual write and returns Unit to the suspended caller.
  @Override
  public Object insert(final Comment2 comment, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in the
        // finally block rolls back. A failed insert therefore leaves no partial write, and the
        // exception still reaches the caller.
        __db.beginTransaction();
        try {
          // Because of OR ABORT, a constraint clash throws here and aborts this transaction.
          __insertionAdapterOfComment.insert(comment);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the Kotlin Unit value that the suspend function returns when it has
          // nothing else to report.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final Comment2 comment, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The update follows the same begin, mark and end sequence as insert, so a thrown
        // constraint error rolls the statement back.
        __db.beginTransaction();
        try {
          // Uses the update adapter's full-row overwrite. Fields left at defaults in the passed
          // Comment2 overwrite the stored values.
          __updateAdapterOfComment.handle(comment);
          // This is reached only after handle returns. A Comment2 whose id matches no row still
          // arrives here and commits a change of zero rows.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The parameter order differs from the SQL order. newStatus comes fourth in the signature but is
  // bound to slot 1, and currentStatus comes fifth and is bound to slot 5. Swapping the two at a
  // call site would move rows from the new status back to the old one instead of the reverse.
  @Override
  public Object markSeen(final int schoolId, final int userId, final int childId,
      final int newStatus, final int currentStatus, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared compiled statement is acquired and bound outside the transaction. The finally
        // block returns it so the next markSeen call can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSeen.acquire();
        _stmt.bindLong(1, newStatus);
        _stmt.bindLong(2, schoolId);
        _stmt.bindLong(3, userId);
        _stmt.bindLong(4, childId);
        _stmt.bindLong(5, currentStatus);
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of changed rows, but the value is not kept, so
          // callers cannot tell whether any row was marked.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The release comes after endTransaction, and both sit in the finally block, so the
          // statement is returned even when the update throws.
          __preparedStmtOfUpdateSeen.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes by the comment_id column, not by the row key id, so one call can remove several rows.
  // It matches on school, user and comment_id only.
  @Override
  public Object deleteByComment(final int schoolId, final int userId, final int commentId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Slots 1 to 3 follow the WHERE clause order: school_id, user_id, comment_id.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByComment.acquire();
        _stmt.bindLong(1, schoolId);
        _stmt.bindLong(2, userId);
        _stmt.bindLong(3, commentId);
        __db.beginTransaction();
        try {
          // A comment_id with no matching row deletes nothing and raises no error, so the call
          // succeeds either way.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByComment.release(_stmt);
        }
      }
    }, continuation);
  }

  // Removes every row that shares the given operation_uuid. If more than one row carries that
  // value, all of them go.
  @Override
  public Object deleteByOperationUuid(final String operationUuid,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOperationUuid.acquire();
        // A null argument is bound as SQL NULL instead of throwing. Compared with =, NULL matches
        // no row, so that call deletes nothing.
        if (operationUuid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, operationUuid);
        }
        __db.beginTransaction();
        try {
          // The delete runs inside its own transaction, so either all matching rows go or, if it
          // throws, none do.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByOperationUuid.release(_stmt);
        }
      }
    }, continuation);
  }

  // Clears the table in a single statement inside one transaction, so the removal either completes
  // for every row or is rolled back as a whole.
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // With no arguments there is nothing to bind or clear, so the acquired statement runs
        // exactly as compiled.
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

  // Returns the first row that matches all four filters, or null if none does. If several rows
  // match, only the first one the cursor yields is mapped, and since the query has no ORDER BY,
  // that row is whichever one SQLite returns first.
  @Override
  public Object getComment(final int schoolId, final int userId, final int commentId,
      final int status, final Continuation<? super Comment2> continuation) {
    final String _sql = "SELECT * FROM db_comments WHERE school_id = ? AND user_id = ? AND comment_id = ? AND status = ?";
    // acquire(_sql, 4) takes a pooled query object sized for four arguments. The finally block
    // inside the Callable releases it once the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Arguments are bound now, on the calling thread, before the Callable runs. Slots 1 to 4
    // follow the WHERE order: school_id, user_id, comment_id, status.
    _statement.bindLong(1, schoolId);
    _statement.bindLong(2, userId);
    _statement.bindLong(3, commentId);
    _statement.bindLong(4, status);
    // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means this read is not wrapped in a transaction. The Callable's result, a
    // Comment2 or null, becomes the suspend function's result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Comment2>() {
      @Override
      public Comment2 call() throws Exception {
        // The two trailing arguments ask for no copy of the cursor and pass no cancellation signal
        // to the query itself.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, before any row is read.
          // getColumnIndexOrThrow throws if a name is absent, so a table without one of these
          // columns fails loudly instead of being read from the wrong position.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "child_id");
          final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id");
          final int _cursorIndexOfCommentableId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentable_id");
          final int _cursorIndexOfParentCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_id");
          final int _cursorIndexOfParentCommentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_uuid");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfCanReply = CursorUtil.getColumnIndexOrThrow(_cursor, "can_reply");
          final int _cursorIndexOfCanDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "can_delete");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfCanLike = CursorUtil.getColumnIndexOrThrow(_cursor, "can_like");
          final int _cursorIndexOfCanSeeWhoLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "can_see_who_likes");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfCreationAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_authored_at");
          final int _cursorIndexOfUpdateAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "update_authored_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUpdateObject = CursorUtil.getColumnIndexOrThrow(_cursor, "update_object");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfOperationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_uuid");
          final int _cursorIndexOfUploadAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_attempts");
          final int _cursorIndexOfUploadStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status_message");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          final Comment2 _result;
          // moveToFirst returns false on an empty cursor, and that is how a lookup with no match
          // becomes a null result instead of an exception.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUuid;
            // Each nullable text column is checked with isNull before getString, so a stored SQL
            // NULL becomes a Java null.
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpChildId;
            _tmpChildId = _cursor.getInt(_cursorIndexOfChildId);
            final int _tmpCommentId;
            _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
            final int _tmpCommentableId;
            _tmpCommentableId = _cursor.getInt(_cursorIndexOfCommentableId);
            final int _tmpParentCommentId;
            _tmpParentCommentId = _cursor.getInt(_cursorIndexOfParentCommentId);
            final String _tmpParentCommentUuid;
            if (_cursor.isNull(_cursorIndexOfParentCommentUuid)) {
              _tmpParentCommentUuid = null;
            } else {
              _tmpParentCommentUuid = _cursor.getString(_cursorIndexOfParentCommentUuid);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpAuthor;
            _tmpAuthor = _cursor.getInt(_cursorIndexOfAuthor);
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final boolean _tmpCanReply;
            final int _tmp;
            // The flag is decoded as nonzero. A stored 1 reads as true and 0 as false, and any
            // other integer, for example 2, also reads as true.
            _tmp = _cursor.getInt(_cursorIndexOfCanReply);
            _tmpCanReply = _tmp != 0;
            final boolean _tmpCanDelete;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCanDelete);
            _tmpCanDelete = _tmp_1 != 0;
            final String _tmpLikes;
            if (_cursor.isNull(_cursorIndexOfLikes)) {
              _tmpLikes = null;
            } else {
              _tmpLikes = _cursor.getString(_cursorIndexOfLikes);
            }
            final boolean _tmpCanLike;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCanLike);
            _tmpCanLike = _tmp_2 != 0;
            final boolean _tmpCanSeeWhoLikes;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCanSeeWhoLikes);
            _tmpCanSeeWhoLikes = _tmp_3 != 0;
            final boolean _tmpSeen;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp_4 != 0;
            final boolean _tmpDeleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_5 != 0;
            final String _tmpCreationAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfCreationAuthoredAt)) {
              _tmpCreationAuthoredAt = null;
            } else {
              _tmpCreationAuthoredAt = _cursor.getString(_cursorIndexOfCreationAuthoredAt);
            }
            final String _tmpUpdateAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAuthoredAt)) {
              _tmpUpdateAuthoredAt = null;
            } else {
              _tmpUpdateAuthoredAt = _cursor.getString(_cursorIndexOfUpdateAuthoredAt);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final int _tmpTimestamp;
            _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
            final String _tmpUpdateObject;
            if (_cursor.isNull(_cursorIndexOfUpdateObject)) {
              _tmpUpdateObject = null;
            } else {
              _tmpUpdateObject = _cursor.getString(_cursorIndexOfUpdateObject);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpOperationUuid;
            if (_cursor.isNull(_cursorIndexOfOperationUuid)) {
              _tmpOperationUuid = null;
            } else {
              _tmpOperationUuid = _cursor.getString(_cursorIndexOfOperationUuid);
            }
            final int _tmpUploadAttempts;
            _tmpUploadAttempts = _cursor.getInt(_cursorIndexOfUploadAttempts);
            final String _tmpUploadStatusMessage;
            if (_cursor.isNull(_cursorIndexOfUploadStatusMessage)) {
              _tmpUploadStatusMessage = null;
            } else {
              _tmpUploadStatusMessage = _cursor.getString(_cursorIndexOfUploadStatusMessage);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            // Reading relies on this constructor taking all 31 values in table column order, id
            // first and etag last. Reordering the constructor's parameters would place values in
            // the wrong fields without any error wherever the swapped types match.
            _result = new Comment2(_tmpId,_tmpUuid,_tmpSchoolId,_tmpUserId,_tmpChildId,_tmpCommentId,_tmpCommentableId,_tmpParentCommentId,_tmpParentCommentUuid,_tmpDate,_tmpAuthor,_tmpAuthorName,_tmpComment,_tmpCanReply,_tmpCanDelete,_tmpLikes,_tmpCanLike,_tmpCanSeeWhoLikes,_tmpSeen,_tmpDeleted,_tmpCreationAuthoredAt,_tmpUpdateAuthoredAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpTimestamp,_tmpUpdateObject,_tmpStatus,_tmpOperationUuid,_tmpUploadAttempts,_tmpUploadStatusMessage,_tmpEtag);
          } else {
            // A miss is reported as null, not thrown, so callers must check the result before
            // using it.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query object is released. After release, the
          // object may be reused by another read and must not be touched.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up a row by operation_uuid and returns the first match, or null. A null argument binds
  // NULL, which equals nothing, so that call always returns null.
  @Override
  public Object getCommentByOperationUuid(final String operationUuid,
      final Continuation<? super Comment2> continuation) {
    final String _sql = "SELECT * FROM db_comments WHERE operation_uuid = ?";
    // A pooled query object is sized for the single operation_uuid argument and released in the
    // finally block once the row is mapped.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (operationUuid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, operationUuid);
    }
    // The signal is tied to the calling coroutine through CoroutinesRoom.execute, as in
    // getComment.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Comment2>() {
      @Override
      public Comment2 call() throws Exception {
        // The query runs outside any transaction. A write committed just before this call is
        // visible, but one still inside an open transaction on another connection is not.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "child_id");
          final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id");
          final int _cursorIndexOfCommentableId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentable_id");
          final int _cursorIndexOfParentCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_id");
          final int _cursorIndexOfParentCommentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_uuid");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfCanReply = CursorUtil.getColumnIndexOrThrow(_cursor, "can_reply");
          final int _cursorIndexOfCanDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "can_delete");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfCanLike = CursorUtil.getColumnIndexOrThrow(_cursor, "can_like");
          final int _cursorIndexOfCanSeeWhoLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "can_see_who_likes");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfCreationAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_authored_at");
          final int _cursorIndexOfUpdateAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "update_authored_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUpdateObject = CursorUtil.getColumnIndexOrThrow(_cursor, "update_object");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfOperationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_uuid");
          final int _cursorIndexOfUploadAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_attempts");
          final int _cursorIndexOfUploadStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status_message");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          final Comment2 _result;
          // Only the first row is mapped. Any further rows with the same operation_uuid are
          // ignored.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpChildId;
            _tmpChildId = _cursor.getInt(_cursorIndexOfChildId);
            final int _tmpCommentId;
            _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
            final int _tmpCommentableId;
            _tmpCommentableId = _cursor.getInt(_cursorIndexOfCommentableId);
            final int _tmpParentCommentId;
            _tmpParentCommentId = _cursor.getInt(_cursorIndexOfParentCommentId);
            final String _tmpParentCommentUuid;
            if (_cursor.isNull(_cursorIndexOfParentCommentUuid)) {
              _tmpParentCommentUuid = null;
            } else {
              _tmpParentCommentUuid = _cursor.getString(_cursorIndexOfParentCommentUuid);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpAuthor;
            _tmpAuthor = _cursor.getInt(_cursorIndexOfAuthor);
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final boolean _tmpCanReply;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanReply);
            _tmpCanReply = _tmp != 0;
            final boolean _tmpCanDelete;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCanDelete);
            _tmpCanDelete = _tmp_1 != 0;
            final String _tmpLikes;
            if (_cursor.isNull(_cursorIndexOfLikes)) {
              _tmpLikes = null;
            } else {
              _tmpLikes = _cursor.getString(_cursorIndexOfLikes);
            }
            final boolean _tmpCanLike;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCanLike);
            _tmpCanLike = _tmp_2 != 0;
            final boolean _tmpCanSeeWhoLikes;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCanSeeWhoLikes);
            _tmpCanSeeWhoLikes = _tmp_3 != 0;
            final boolean _tmpSeen;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSeen);
            // seen is the flag that markSeen sets to 1. Once markSeen has run for this row's
            // school, user and child with a matching status, this reads as true.
            _tmpSeen = _tmp_4 != 0;
            final boolean _tmpDeleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_5 != 0;
            final String _tmpCreationAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfCreationAuthoredAt)) {
              _tmpCreationAuthoredAt = null;
            } else {
              _tmpCreationAuthoredAt = _cursor.getString(_cursorIndexOfCreationAuthoredAt);
            }
            final String _tmpUpdateAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAuthoredAt)) {
              _tmpUpdateAuthoredAt = null;
            } else {
              _tmpUpdateAuthoredAt = _cursor.getString(_cursorIndexOfUpdateAuthoredAt);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final int _tmpTimestamp;
            _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
            final String _tmpUpdateObject;
            if (_cursor.isNull(_cursorIndexOfUpdateObject)) {
              _tmpUpdateObject = null;
            } else {
              _tmpUpdateObject = _cursor.getString(_cursorIndexOfUpdateObject);
            }
            final int _tmpStatus;
            // The status read here is whatever was last written by insert, update or markSeen.
            // This lookup does not filter on it.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpOperationUuid;
            if (_cursor.isNull(_cursorIndexOfOperationUuid)) {
              _tmpOperationUuid = null;
            } else {
              _tmpOperationUuid = _cursor.getString(_cursorIndexOfOperationUuid);
            }
            final int _tmpUploadAttempts;
            _tmpUploadAttempts = _cursor.getInt(_cursorIndexOfUploadAttempts);
            final String _tmpUploadStatusMessage;
            if (_cursor.isNull(_cursorIndexOfUploadStatusMessage)) {
              _tmpUploadStatusMessage = null;
            } else {
              _tmpUploadStatusMessage = _cursor.getString(_cursorIndexOfUploadStatusMessage);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            // The returned object is built from the row alone. Its operation_uuid equals the
            // argument, because the WHERE clause required it.
            _result = new Comment2(_tmpId,_tmpUuid,_tmpSchoolId,_tmpUserId,_tmpChildId,_tmpCommentId,_tmpCommentableId,_tmpParentCommentId,_tmpParentCommentUuid,_tmpDate,_tmpAuthor,_tmpAuthorName,_tmpComment,_tmpCanReply,_tmpCanDelete,_tmpLikes,_tmpCanLike,_tmpCanSeeWhoLikes,_tmpSeen,_tmpDeleted,_tmpCreationAuthoredAt,_tmpUpdateAuthoredAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpTimestamp,_tmpUpdateObject,_tmpStatus,_tmpOperationUuid,_tmpUploadAttempts,_tmpUploadStatusMessage,_tmpEtag);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed and released even if building the Comment2 throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every row for one school and user in one status, across all children, as a list in
  // cursor order. No match gives an empty list, never null.
  @Override
  public Object getCommentsByStatus(final int schoolId, final int userId, final int status,
      final Continuation<? super List<Comment2>> continuation) {
    final String _sql = "SELECT * FROM db_comments WHERE school_id = ? AND user_id = ? AND status = ?";
    // The query object is sized for three arguments: school_id, user_id and status, bound in that
    // order just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, schoolId);
    _statement.bindLong(2, userId);
    _statement.bindLong(3, status);
    // The list read is cancelled together with the calling coroutine through this signal, as in
    // the single-row lookups.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Comment2>>() {
      @Override
      public List<Comment2> call() throws Exception {
        // The cursor is read fully inside the try block, so its close in the finally block runs
        // after the last row is mapped or after any mapping error.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "child_id");
          final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id");
          final int _cursorIndexOfCommentableId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentable_id");
          final int _cursorIndexOfParentCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_id");
          final int _cursorIndexOfParentCommentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_uuid");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfCanReply = CursorUtil.getColumnIndexOrThrow(_cursor, "can_reply");
          final int _cursorIndexOfCanDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "can_delete");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfCanLike = CursorUtil.getColumnIndexOrThrow(_cursor, "can_like");
          final int _cursorIndexOfCanSeeWhoLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "can_see_who_likes");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfCreationAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_authored_at");
          final int _cursorIndexOfUpdateAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "update_authored_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUpdateObject = CursorUtil.getColumnIndexOrThrow(_cursor, "update_object");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfOperationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_uuid");
          final int _cursorIndexOfUploadAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_attempts");
          final int _cursorIndexOfUploadStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status_message");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          // The list is pre-sized from getCount so it does not grow while rows are added. An empty
          // result gives a list of size 0.
          final List<Comment2> _result = new ArrayList<Comment2>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once and does
          // nothing when the cursor is empty.
          while (_cursor.moveToNext()) {
            final Comment2 _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpSchoolId;
            // school_id and user_id always equal the arguments here, because the WHERE clause
            // fixes them. child_id varies from row to row.
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpChildId;
            _tmpChildId = _cursor.getInt(_cursorIndexOfChildId);
            final int _tmpCommentId;
            _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
            final int _tmpCommentableId;
            _tmpCommentableId = _cursor.getInt(_cursorIndexOfCommentableId);
            final int _tmpParentCommentId;
            _tmpParentCommentId = _cursor.getInt(_cursorIndexOfParentCommentId);
            final String _tmpParentCommentUuid;
            if (_cursor.isNull(_cursorIndexOfParentCommentUuid)) {
              _tmpParentCommentUuid = null;
            } else {
              _tmpParentCommentUuid = _cursor.getString(_cursorIndexOfParentCommentUuid);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpAuthor;
            _tmpAuthor = _cursor.getInt(_cursorIndexOfAuthor);
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final boolean _tmpCanReply;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanReply);
            _tmpCanReply = _tmp != 0;
            final boolean _tmpCanDelete;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCanDelete);
            _tmpCanDelete = _tmp_1 != 0;
            final String _tmpLikes;
            if (_cursor.isNull(_cursorIndexOfLikes)) {
              _tmpLikes = null;
            } else {
              _tmpLikes = _cursor.getString(_cursorIndexOfLikes);
            }
            final boolean _tmpCanLike;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCanLike);
            _tmpCanLike = _tmp_2 != 0;
            final boolean _tmpCanSeeWhoLikes;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCanSeeWhoLikes);
            _tmpCanSeeWhoLikes = _tmp_3 != 0;
            final boolean _tmpSeen;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp_4 != 0;
            final boolean _tmpDeleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_5 != 0;
            final String _tmpCreationAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfCreationAuthoredAt)) {
              _tmpCreationAuthoredAt = null;
            } else {
              _tmpCreationAuthoredAt = _cursor.getString(_cursorIndexOfCreationAuthoredAt);
            }
            final String _tmpUpdateAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAuthoredAt)) {
              _tmpUpdateAuthoredAt = null;
            } else {
              _tmpUpdateAuthoredAt = _cursor.getString(_cursorIndexOfUpdateAuthoredAt);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final int _tmpTimestamp;
            _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
            final String _tmpUpdateObject;
            if (_cursor.isNull(_cursorIndexOfUpdateObject)) {
              _tmpUpdateObject = null;
            } else {
              _tmpUpdateObject = _cursor.getString(_cursorIndexOfUpdateObject);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpOperationUuid;
            if (_cursor.isNull(_cursorIndexOfOperationUuid)) {
              _tmpOperationUuid = null;
            } else {
              _tmpOperationUuid = _cursor.getString(_cursorIndexOfOperationUuid);
            }
            final int _tmpUploadAttempts;
            _tmpUploadAttempts = _cursor.getInt(_cursorIndexOfUploadAttempts);
            final String _tmpUploadStatusMessage;
            if (_cursor.isNull(_cursorIndexOfUploadStatusMessage)) {
              _tmpUploadStatusMessage = null;
            } else {
              _tmpUploadStatusMessage = _cursor.getString(_cursorIndexOfUploadStatusMessage);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            // Each row yields a new Comment2. The list follows the cursor's order, and since there
            // is no ORDER BY, callers should not depend on that order.
            _item = new Comment2(_tmpId,_tmpUuid,_tmpSchoolId,_tmpUserId,_tmpChildId,_tmpCommentId,_tmpCommentableId,_tmpParentCommentId,_tmpParentCommentUuid,_tmpDate,_tmpAuthor,_tmpAuthorName,_tmpComment,_tmpCanReply,_tmpCanDelete,_tmpLikes,_tmpCanLike,_tmpCanSeeWhoLikes,_tmpSeen,_tmpDeleted,_tmpCreationAuthoredAt,_tmpUpdateAuthoredAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpTimestamp,_tmpUpdateObject,_tmpStatus,_tmpOperationUuid,_tmpUploadAttempts,_tmpUploadStatusMessage,_tmpEtag);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query object released even when a row fails to map, so an
          // error does not leave either one open.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Runs the same SQL, bindings and mapping as getCommentsByStatus, so the same arguments return
  // the same rows. A change to one query does not carry over to the other.
  @Override
  public Object getCommentsByStatusList(final int schoolId, final int userId, final int status,
      final Continuation<? super List<Comment2>> continuation) {
    final String _sql = "SELECT * FROM db_comments WHERE school_id = ? AND user_id = ? AND status = ?";
    // Three arguments are bound in WHERE order, exactly as in getCommentsByStatus.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, schoolId);
    _statement.bindLong(2, userId);
    _statement.bindLong(3, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Comment2>>() {
      @Override
      public List<Comment2> call() throws Exception {
        // The cursor is not copied, so rows are read straight from the open query, which is why it
        // must stay open until the loop ends.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "child_id");
          final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id");
          final int _cursorIndexOfCommentableId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentable_id");
          final int _cursorIndexOfParentCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_id");
          final int _cursorIndexOfParentCommentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_uuid");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfCanReply = CursorUtil.getColumnIndexOrThrow(_cursor, "can_reply");
          final int _cursorIndexOfCanDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "can_delete");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfCanLike = CursorUtil.getColumnIndexOrThrow(_cursor, "can_like");
          final int _cursorIndexOfCanSeeWhoLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "can_see_who_likes");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfCreationAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_authored_at");
          final int _cursorIndexOfUpdateAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "update_authored_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUpdateObject = CursorUtil.getColumnIndexOrThrow(_cursor, "update_object");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfOperationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_uuid");
          final int _cursorIndexOfUploadAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_attempts");
          final int _cursorIndexOfUploadStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status_message");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          // The capacity comes from the row count, which makes the cursor count every match before
          // the first row is mapped.
          final List<Comment2> _result = new ArrayList<Comment2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Comment2 _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpChildId;
            _tmpChildId = _cursor.getInt(_cursorIndexOfChildId);
            final int _tmpCommentId;
            _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
            final int _tmpCommentableId;
            _tmpCommentableId = _cursor.getInt(_cursorIndexOfCommentableId);
            final int _tmpParentCommentId;
            _tmpParentCommentId = _cursor.getInt(_cursorIndexOfParentCommentId);
            final String _tmpParentCommentUuid;
            if (_cursor.isNull(_cursorIndexOfParentCommentUuid)) {
              _tmpParentCommentUuid = null;
            } else {
              _tmpParentCommentUuid = _cursor.getString(_cursorIndexOfParentCommentUuid);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpAuthor;
            _tmpAuthor = _cursor.getInt(_cursorIndexOfAuthor);
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final boolean _tmpCanReply;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanReply);
            _tmpCanReply = _tmp != 0;
            final boolean _tmpCanDelete;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCanDelete);
            _tmpCanDelete = _tmp_1 != 0;
            final String _tmpLikes;
            if (_cursor.isNull(_cursorIndexOfLikes)) {
              _tmpLikes = null;
            } else {
              _tmpLikes = _cursor.getString(_cursorIndexOfLikes);
            }
            final boolean _tmpCanLike;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCanLike);
            _tmpCanLike = _tmp_2 != 0;
            final boolean _tmpCanSeeWhoLikes;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCanSeeWhoLikes);
            _tmpCanSeeWhoLikes = _tmp_3 != 0;
            final boolean _tmpSeen;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp_4 != 0;
            final boolean _tmpDeleted;
            final int _tmp_5;
            // deleted is read as a flag like the others. This query does not filter on it, so rows
            // whose deleted flag is true are returned as well.
            _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_5 != 0;
            final String _tmpCreationAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfCreationAuthoredAt)) {
              _tmpCreationAuthoredAt = null;
            } else {
              _tmpCreationAuthoredAt = _cursor.getString(_cursorIndexOfCreationAuthoredAt);
            }
            final String _tmpUpdateAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAuthoredAt)) {
              _tmpUpdateAuthoredAt = null;
            } else {
              _tmpUpdateAuthoredAt = _cursor.getString(_cursorIndexOfUpdateAuthoredAt);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final int _tmpTimestamp;
            _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
            final String _tmpUpdateObject;
            if (_cursor.isNull(_cursorIndexOfUpdateObject)) {
              _tmpUpdateObject = null;
            } else {
              _tmpUpdateObject = _cursor.getString(_cursorIndexOfUpdateObject);
            }
            final int _tmpStatus;
            // status is read back even though every returned row matches the status argument,
            // because the constructor needs all 31 values.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpOperationUuid;
            if (_cursor.isNull(_cursorIndexOfOperationUuid)) {
              _tmpOperationUuid = null;
            } else {
              _tmpOperationUuid = _cursor.getString(_cursorIndexOfOperationUuid);
            }
            final int _tmpUploadAttempts;
            _tmpUploadAttempts = _cursor.getInt(_cursorIndexOfUploadAttempts);
            final String _tmpUploadStatusMessage;
            if (_cursor.isNull(_cursorIndexOfUploadStatusMessage)) {
              _tmpUploadStatusMessage = null;
            } else {
              _tmpUploadStatusMessage = _cursor.getString(_cursorIndexOfUploadStatusMessage);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            // The constructor call uses the same argument order as every other mapping in this
            // class, so a change to Comment2's constructor must be applied to all of them.
            _item = new Comment2(_tmpId,_tmpUuid,_tmpSchoolId,_tmpUserId,_tmpChildId,_tmpCommentId,_tmpCommentableId,_tmpParentCommentId,_tmpParentCommentUuid,_tmpDate,_tmpAuthor,_tmpAuthorName,_tmpComment,_tmpCanReply,_tmpCanDelete,_tmpLikes,_tmpCanLike,_tmpCanSeeWhoLikes,_tmpSeen,_tmpDeleted,_tmpCreationAuthoredAt,_tmpUpdateAuthoredAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpTimestamp,_tmpUpdateObject,_tmpStatus,_tmpOperationUuid,_tmpUploadAttempts,_tmpUploadStatusMessage,_tmpEtag);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing and releasing here ends this query's hold on its pooled objects before the
          // list is handed back.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Also runs the SQL and mapping of getCommentsByStatus, so the same arguments return the same
  // rows as that method and as getCommentsByStatusList.
  @Override
  public Object getCommentsWithStatus(final int schoolId, final int userId, final int status,
      final Continuation<? super List<Comment2>> continuation) {
    final String _sql = "SELECT * FROM db_comments WHERE school_id = ? AND user_id = ? AND status = ?";
    // The pooled query object is sized for three arguments. Because it is released in the finally
    // block, each call takes a fresh one from the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, schoolId);
    _statement.bindLong(2, userId);
    _statement.bindLong(3, status);
    // The signal is created per call, so cancelling one coroutine does not affect other reads
    // running at the same time.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Comment2>>() {
      @Override
      public List<Comment2> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "child_id");
          final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id");
          final int _cursorIndexOfCommentableId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentable_id");
          final int _cursorIndexOfParentCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_id");
          final int _cursorIndexOfParentCommentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_uuid");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfCanReply = CursorUtil.getColumnIndexOrThrow(_cursor, "can_reply");
          final int _cursorIndexOfCanDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "can_delete");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfCanLike = CursorUtil.getColumnIndexOrThrow(_cursor, "can_like");
          final int _cursorIndexOfCanSeeWhoLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "can_see_who_likes");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfCreationAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_authored_at");
          final int _cursorIndexOfUpdateAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "update_authored_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUpdateObject = CursorUtil.getColumnIndexOrThrow(_cursor, "update_object");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfOperationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_uuid");
          final int _cursorIndexOfUploadAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_attempts");
          final int _cursorIndexOfUploadStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status_message");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          // If the result is empty, this list stays empty and is returned as is, not as null.
          final List<Comment2> _result = new ArrayList<Comment2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Comment2 _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpChildId;
            // child_id is mapped but not filtered on, so one list can hold comments for several
            // children of the same user.
            _tmpChildId = _cursor.getInt(_cursorIndexOfChildId);
            final int _tmpCommentId;
            _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
            final int _tmpCommentableId;
            _tmpCommentableId = _cursor.getInt(_cursorIndexOfCommentableId);
            final int _tmpParentCommentId;
            _tmpParentCommentId = _cursor.getInt(_cursorIndexOfParentCommentId);
            final String _tmpParentCommentUuid;
            if (_cursor.isNull(_cursorIndexOfParentCommentUuid)) {
              _tmpParentCommentUuid = null;
            } else {
              _tmpParentCommentUuid = _cursor.getString(_cursorIndexOfParentCommentUuid);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpAuthor;
            _tmpAuthor = _cursor.getInt(_cursorIndexOfAuthor);
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final boolean _tmpCanReply;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanReply);
            _tmpCanReply = _tmp != 0;
            final boolean _tmpCanDelete;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCanDelete);
            _tmpCanDelete = _tmp_1 != 0;
            final String _tmpLikes;
            if (_cursor.isNull(_cursorIndexOfLikes)) {
              _tmpLikes = null;
            } else {
              _tmpLikes = _cursor.getString(_cursorIndexOfLikes);
            }
            final boolean _tmpCanLike;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCanLike);
            _tmpCanLike = _tmp_2 != 0;
            final boolean _tmpCanSeeWhoLikes;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCanSeeWhoLikes);
            _tmpCanSeeWhoLikes = _tmp_3 != 0;
            final boolean _tmpSeen;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp_4 != 0;
            final boolean _tmpDeleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_5 != 0;
            final String _tmpCreationAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfCreationAuthoredAt)) {
              _tmpCreationAuthoredAt = null;
            } else {
              _tmpCreationAuthoredAt = _cursor.getString(_cursorIndexOfCreationAuthoredAt);
            }
            final String _tmpUpdateAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAuthoredAt)) {
              _tmpUpdateAuthoredAt = null;
            } else {
              _tmpUpdateAuthoredAt = _cursor.getString(_cursorIndexOfUpdateAuthoredAt);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final int _tmpTimestamp;
            _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
            final String _tmpUpdateObject;
            if (_cursor.isNull(_cursorIndexOfUpdateObject)) {
              _tmpUpdateObject = null;
            } else {
              _tmpUpdateObject = _cursor.getString(_cursorIndexOfUpdateObject);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpOperationUuid;
            if (_cursor.isNull(_cursorIndexOfOperationUuid)) {
              _tmpOperationUuid = null;
            } else {
              _tmpOperationUuid = _cursor.getString(_cursorIndexOfOperationUuid);
            }
            final int _tmpUploadAttempts;
            _tmpUploadAttempts = _cursor.getInt(_cursorIndexOfUploadAttempts);
            final String _tmpUploadStatusMessage;
            if (_cursor.isNull(_cursorIndexOfUploadStatusMessage)) {
              _tmpUploadStatusMessage = null;
            } else {
              _tmpUploadStatusMessage = _cursor.getString(_cursorIndexOfUploadStatusMessage);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              // A NULL etag column stays null in the result. No default string is substituted.
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            _item = new Comment2(_tmpId,_tmpUuid,_tmpSchoolId,_tmpUserId,_tmpChildId,_tmpCommentId,_tmpCommentableId,_tmpParentCommentId,_tmpParentCommentUuid,_tmpDate,_tmpAuthor,_tmpAuthorName,_tmpComment,_tmpCanReply,_tmpCanDelete,_tmpLikes,_tmpCanLike,_tmpCanSeeWhoLikes,_tmpSeen,_tmpDeleted,_tmpCreationAuthoredAt,_tmpUpdateAuthoredAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpTimestamp,_tmpUpdateObject,_tmpStatus,_tmpOperationUuid,_tmpUploadAttempts,_tmpUploadStatusMessage,_tmpEtag);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The finally block ensures the cursor and the query object are freed on both the normal
          // and the exception path.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Lists rows for one school, user and child on one exact date string, whose status is either of
  // two values. The two statuses are joined with OR, so passing the same value twice works as a
  // single-status filter.
  @Override
  public Object getCommentsByDate(final int schoolId, final int userId, final int childId,
      final String date, final int statusActivated, final int statusDraft,
      final Continuation<? super List<Comment2>> continuation) {
    // date is compared as text with =, so the argument must match the stored string character for
    // character. A stored value that differs only in format, or by an extra time part, does not
    // match.
    final String _sql = "SELECT * FROM db_comments WHERE school_id = ? AND user_id = ? AND child_id = ? AND date = ? AND ((status = ?) OR (status = ?))";
    // Six arguments, bound in WHERE order: school_id, user_id, child_id, date, then the two
    // statuses.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    _statement.bindLong(1, schoolId);
    _statement.bindLong(2, userId);
    _statement.bindLong(3, childId);
    // A null date binds NULL. Since date = NULL is never true, such a call always returns an empty
    // list.
    if (date == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, date);
    }
    // Either status slot may hold any int. With statusActivated 1 and statusDraft 3, rows with
    // status 1 or 3 are returned and a row with status 2 is not.
    _statement.bindLong(5, statusActivated);
    _statement.bindLong(6, statusDraft);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Comment2>>() {
      @Override
      public List<Comment2> call() throws Exception {
        // The read runs outside any transaction, like the other lookups, so it sees only rows that
        // have already been committed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "child_id");
          final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id");
          final int _cursorIndexOfCommentableId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentable_id");
          final int _cursorIndexOfParentCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_id");
          final int _cursorIndexOfParentCommentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_comment_uuid");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfCanReply = CursorUtil.getColumnIndexOrThrow(_cursor, "can_reply");
          final int _cursorIndexOfCanDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "can_delete");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfCanLike = CursorUtil.getColumnIndexOrThrow(_cursor, "can_like");
          final int _cursorIndexOfCanSeeWhoLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "can_see_who_likes");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfCreationAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_authored_at");
          final int _cursorIndexOfUpdateAuthoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "update_authored_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUpdateObject = CursorUtil.getColumnIndexOrThrow(_cursor, "update_object");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfOperationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_uuid");
          final int _cursorIndexOfUploadAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_attempts");
          final int _cursorIndexOfUploadStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status_message");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          // The list is sized from the cursor's count, so it holds exactly the rows for that child
          // and date in either status.
          final List<Comment2> _result = new ArrayList<Comment2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Comment2 _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpChildId;
            _tmpChildId = _cursor.getInt(_cursorIndexOfChildId);
            final int _tmpCommentId;
            _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
            final int _tmpCommentableId;
            _tmpCommentableId = _cursor.getInt(_cursorIndexOfCommentableId);
            final int _tmpParentCommentId;
            _tmpParentCommentId = _cursor.getInt(_cursorIndexOfParentCommentId);
            final String _tmpParentCommentUuid;
            if (_cursor.isNull(_cursorIndexOfParentCommentUuid)) {
              _tmpParentCommentUuid = null;
            } else {
              _tmpParentCommentUuid = _cursor.getString(_cursorIndexOfParentCommentUuid);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              // The date is read back unchanged. Every returned row carries the exact string that
              // was passed in, because the WHERE clause matched it with =.
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmpAuthor;
            _tmpAuthor = _cursor.getInt(_cursorIndexOfAuthor);
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final boolean _tmpCanReply;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanReply);
            _tmpCanReply = _tmp != 0;
            final boolean _tmpCanDelete;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCanDelete);
            _tmpCanDelete = _tmp_1 != 0;
            final String _tmpLikes;
            if (_cursor.isNull(_cursorIndexOfLikes)) {
              _tmpLikes = null;
            } else {
              _tmpLikes = _cursor.getString(_cursorIndexOfLikes);
            }
            final boolean _tmpCanLike;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCanLike);
            _tmpCanLike = _tmp_2 != 0;
            final boolean _tmpCanSeeWhoLikes;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCanSeeWhoLikes);
            _tmpCanSeeWhoLikes = _tmp_3 != 0;
            final boolean _tmpSeen;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp_4 != 0;
            final boolean _tmpDeleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_5 != 0;
            final String _tmpCreationAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfCreationAuthoredAt)) {
              _tmpCreationAuthoredAt = null;
            } else {
              _tmpCreationAuthoredAt = _cursor.getString(_cursorIndexOfCreationAuthoredAt);
            }
            final String _tmpUpdateAuthoredAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAuthoredAt)) {
              _tmpUpdateAuthoredAt = null;
            } else {
              _tmpUpdateAuthoredAt = _cursor.getString(_cursorIndexOfUpdateAuthoredAt);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final int _tmpTimestamp;
            _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
            final String _tmpUpdateObject;
            if (_cursor.isNull(_cursorIndexOfUpdateObject)) {
              _tmpUpdateObject = null;
            } else {
              _tmpUpdateObject = _cursor.getString(_cursorIndexOfUpdateObject);
            }
            final int _tmpStatus;
            // The status read here is one of the two arguments, and the caller can use it to split
            // the list into its two groups.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpOperationUuid;
            if (_cursor.isNull(_cursorIndexOfOperationUuid)) {
              _tmpOperationUuid = null;
            } else {
              _tmpOperationUuid = _cursor.getString(_cursorIndexOfOperationUuid);
            }
            final int _tmpUploadAttempts;
            _tmpUploadAttempts = _cursor.getInt(_cursorIndexOfUploadAttempts);
            final String _tmpUploadStatusMessage;
            if (_cursor.isNull(_cursorIndexOfUploadStatusMessage)) {
              _tmpUploadStatusMessage = null;
            } else {
              _tmpUploadStatusMessage = _cursor.getString(_cursorIndexOfUploadStatusMessage);
            }
            final String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            // Each matching row becomes its own Comment2. Two rows with the same comment_id
            // produce two separate entries.
            _item = new Comment2(_tmpId,_tmpUuid,_tmpSchoolId,_tmpUserId,_tmpChildId,_tmpCommentId,_tmpCommentableId,_tmpParentCommentId,_tmpParentCommentUuid,_tmpDate,_tmpAuthor,_tmpAuthorName,_tmpComment,_tmpCanReply,_tmpCanDelete,_tmpLikes,_tmpCanLike,_tmpCanSeeWhoLikes,_tmpSeen,_tmpDeleted,_tmpCreationAuthoredAt,_tmpUpdateAuthoredAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpTimestamp,_tmpUpdateObject,_tmpStatus,_tmpOperationUuid,_tmpUploadAttempts,_tmpUploadStatusMessage,_tmpEtag);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor and the query object are freed once the last row has been mapped or an
          // error has been thrown.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every column here is bound and read directly as an int, boolean
  // or String, with no type converter in any binding or mapping code.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
