/*
 * Stores and reads Session rows in db_sessions for Room, and also runs two interface default
 * bodies, fetchIds and saveAuthentication, inside database transactions. saveItem and deleteItem
 * pass the entity to an adapter built once in the constructor, inside CoroutinesRoom.execute with
 * a transaction. The read methods acquire a pooled RoomSQLiteQuery, bind the school and user ids,
 * map cursor rows to Session objects, and release the cursor and query in finally. Reads return a
 * list, the newest session by expiry, or the first row for a school and user pair. Every query and
 * write goes through the one RoomDatabase given to the constructor.
 */
package app.dao;

import android.database.Cursor;

import app.model2.Session;

import com.weltalia.tapestryandroid.objects.Authentication;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SessionDaoImpl implements AuthSync {
    /**
     * The database that every adapter, query and transaction here runs against; the adapters built
     * in the constructor are bound to the same instance.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSession;
    private final EntityInsertionAdapter __insertionAdapterOfSession;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfSession;

    public SessionDaoImpl(RoomDatabase db) {
        this.__db = db;
        // Built once and reused for each saveItem call. bind fills the five placeholders in column
        // order: id, schoolid, userid, session_object, session_expiry.
        this.__insertionAdapterOfSession = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL for id when the row id is 0, and any other id, say 12,
                // as 12. OR ABORT turns a constraint conflict into an error for the caller.
                return "INSERT OR ABORT INTO `db_sessions` (`id`,`schoolid`,`userid`,`session_object`,`session_expiry`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Routes the untyped adapter call to the typed overload; a non-Session argument
                // throws ClassCastException at this cast.
                bind(statement, (Session) entity);
            }

            public void bind(SupportSQLiteStatement statement, Session session) {
                statement.bindLong(1, (long) session.getRowId());
                statement.bindLong(2, (long) session.getSchoolId());
                statement.bindLong(3, (long) session.getUserId());
                // A null session object is written as SQL NULL. The read methods map it back to
                // null through their isNull check instead of calling getString.
                if (session.getSessionObject() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, session.getSessionObject());
                }
                // session_expiry is bound with no cast and no null branch; the read methods take
                // it back with getLong, and fetchPage sorts on it.
                statement.bindLong(5, session.getSessionExpiry());
            }
        };
        this.__deletionAdapterOfSession = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_sessions` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (Session) entity);
            }

            public void bind(SupportSQLiteStatement statement, Session session) {
                // Deletion matches on the row id alone; an id with no row deletes nothing.
                statement.bindLong(1, (long) session.getRowId());
            }
        };
        this.__updateAdapterOfSession = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `db_sessions` SET `id` = ?,`schoolid` = ?,`userid` = ?,`session_object` = ?,`session_expiry` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (Session) entity);
            }

            public void bind(SupportSQLiteStatement statement, Session session) {
                statement.bindLong(1, (long) session.getRowId());
                statement.bindLong(2, (long) session.getSchoolId());
                statement.bindLong(3, (long) session.getUserId());
                if (session.getSessionObject() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, session.getSessionObject());
                }
                statement.bindLong(5, session.getSessionExpiry());
                // The sixth placeholder is the WHERE id, bound to the same row id as position 1,
                // so the update finds the row by its id and leaves the id unchanged.
                statement.bindLong(6, (long) session.getRowId());
            }
        };
    }

    /**
     * Returns an empty list because every column maps straight to an int, long or String without a
     * type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Called only from the withTransaction lambda in fetchIds. It hands this DAO to the interface
     * default as the receiver, so any calls the default body makes come back to this class.
     */
    private Object runFetchIds(kotlin.coroutines.Continuation continuation) {
        return AuthSync.DefaultImpls.fetchIds(this, continuation);
    }

    @Override // app.dao.AuthSync
    public Object deleteItem(final Session session, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                // setTransactionSuccessful() runs only if the delete returns normally. endTransaction() in finally runs on every path,
                // including a thrown error.
                SessionDaoImpl.this.__db.beginTransaction();
                try {
                    SessionDaoImpl.this.__deletionAdapterOfSession.handle(session);
                    SessionDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    SessionDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.dao.AuthSync
    public Object fetchCount(int schoolId, kotlin.coroutines.Continuation continuation) {
        // Builds a list of every session row whose schoolid matches, not a single number. A school
        // with no sessions yields an empty list.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_sessions WHERE schoolid = ?", 1);
        statement.bindLong(1, (long) schoolId);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<Session>>() {
            @Override // java.util.concurrent.Callable
            public List<Session> call() {
                Cursor cursor = DBUtil.query(SessionDaoImpl.this.__db, statement, false, null);
                try {
                    // Column positions are resolved by name once before the loop; a missing column
                    // throws here rather than mapping the wrong value.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int sessionObjectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_object");
                    int sessionExpiryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_expiry");
                    // The list is sized to the cursor's row count, and rows are added in cursor
                    // order.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each row becomes a Session with the same five fields the insert adapter
                        // binds, in the same order.
                        arrayList.add(new Session(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(sessionObjectIndex) ? null : cursor.getString(sessionObjectIndex), cursor.getLong(sessionExpiryIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override // app.dao.AuthSync
    public Object fetchIds(kotlin.coroutines.Continuation continuation) {
        // The lambda goes through runFetchIds to reach the interface default, so the transaction
        // wraps the default body once instead of calling this override again.
        return RoomDatabaseKt.withTransaction(this.__db, transactionContinuation -> runFetchIds((kotlin.coroutines.Continuation) transactionContinuation), continuation);
    }

    @Override // app.dao.AuthSync
    public Object fetchItems(kotlin.coroutines.Continuation continuation) {
        // Returns every stored session with no filter. An empty table gives an empty list, and the
        // pooled query has no arguments to bind.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_sessions", 0);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<Session>>() {
            @Override // java.util.concurrent.Callable
            public List<Session> call() {
                Cursor cursor = DBUtil.query(SessionDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int sessionObjectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_object");
                    int sessionExpiryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_expiry");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new Session(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(sessionObjectIndex) ? null : cursor.getString(sessionObjectIndex), cursor.getLong(sessionExpiryIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // app.dao.AuthSync
    public Object fetchPage(int schoolId, kotlin.coroutines.Continuation continuation) {
        // Sorting on session_expiry descending with LIMIT 1 selects the session with the latest
        // expiry for the school. For example, with expiries 100, 300 and 200, the row with 300 is
        // returned.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_sessions WHERE schoolid = ? Order By session_expiry Desc Limit 1", 1);
        statement.bindLong(1, (long) schoolId);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<Session>() {
            @Override // java.util.concurrent.Callable
            public Session call() {
                Cursor cursor = DBUtil.query(SessionDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int sessionObjectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_object");
                    int sessionExpiryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_expiry");
                    Session session = null;
                    // With no session for the school the cursor is empty, and the method returns
                    // null rather than throwing.
                    if (cursor.moveToFirst()) {
                        session = new Session(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(sessionObjectIndex) ? null : cursor.getString(sessionObjectIndex), cursor.getLong(sessionExpiryIndex));
                    }
                    return session;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // app.dao.AuthSync
    public Object fetchRange(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        // The arguments are bound in placeholder order, school then user, before the callable runs
        // on Room's executor.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_sessions WHERE schoolid = ? AND userid = ?", 2);
        statement.bindLong(1, (long) schoolId);
        statement.bindLong(2, (long) userId);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<Session>() {
            @Override // java.util.concurrent.Callable
            public Session call() {
                Cursor cursor = DBUtil.query(SessionDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int sessionObjectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_object");
                    int sessionExpiryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_expiry");
                    Session session = null;
                    // Only the first matching row is mapped, and no match gives null. The SQL has
                    // no ORDER BY, so when several rows share the pair, the query does not fix
                    // which one is returned.
                    if (cursor.moveToFirst()) {
                        session = new Session(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(sessionObjectIndex) ? null : cursor.getString(sessionObjectIndex), cursor.getLong(sessionExpiryIndex));
                    }
                    return session;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Calls the interface's default saveAuthentication. saveAuthentication is its only caller.
     */
    private Object saveAuthenticated2(Authentication authentication, kotlin.coroutines.Continuation continuation) {
        return AuthSync.DefaultImpls.saveAuthentication(this, authentication, continuation);
    }

    @Override // app.dao.AuthSync
    public Object saveItem(final Session session, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                SessionDaoImpl.this.__db.beginTransaction();
                try {
                    // An OR ABORT conflict throws out of insert, skipping
                    // setTransactionSuccessful, so endTransaction rolls the insert back.
                    SessionDaoImpl.this.__insertionAdapterOfSession.insert(session);
                    SessionDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    SessionDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override // app.dao.AuthSync
    public Object saveAuthentication(Authentication authentication, kotlin.coroutines.Continuation continuation) {
        // The lambda captures authentication and forwards it with the transaction's continuation
        // to saveAuthenticated2. The default body therefore runs inside the transaction without
        // re-entering this override.
        return RoomDatabaseKt.withTransaction(this.__db, transactionContinuation -> saveAuthenticated2(authentication, (kotlin.coroutines.Continuation) transactionContinuation), continuation);
    }
}
