/*
 * Deletes every row of db_child_unseen_comments as a suspending call. The constructor builds one
 * shared DELETE statement, and each clearAll acquires it, runs it inside a transaction through
 * CoroutinesRoom, and releases it afterwards.
 */
package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for db_child_unseen_comments.
 */
public final class HttpEngineImpl implements HttpEngine {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public HttpEngineImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM db_child_unseen_comments";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list, so this access class declares no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object clearAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          // Reached only when the delete does not throw; otherwise endTransaction rolls the delete
          // back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs in finally, so the transaction is ended and the acquired statement released even
          // when the delete throws.
          __db.endTransaction();
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, continuation);
  }
}
