package app.dao;

import android.database.Cursor;

import app.model2.Session;

import com.weltalia.tapestryandroid.objects.Authentication;

import i1.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

/**
 * Reads and writes rows of db_sessions. The ids are handled as int, while session_expiry goes
 * through as a long.
 */
public final class SessionDaoImpl implements SessionDao {
    private final w_2 __db;
    private final i1.j_2 __deletionAdapterOfSession;
    private final i1.k_2 __insertionAdapterOfSession;
    private final i1.j_2 __updateAdapterOfSession;

    public SessionDaoImpl(w_2 db) {
        this.__db = db;
        this.__insertionAdapterOfSession = new i1.k_2(db) {
            @Override
            public String e() {
                // nullif(?, 0) stores NULL in place of a row id of 0, so a new session with id 0
                // never writes a literal 0 key. OR ABORT fails on a constraint conflict instead of
                // replacing the row.
                return "INSERT OR ABORT INTO `db_sessions` (`id`,`schoolid`,`userid`,`session_object`,`session_expiry`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (Session) entity);
            }

            public void bind(m1.k_2 statement, Session session) {
                statement.y(1, (long) session.getRowId());
                statement.y(2, (long) session.getSchoolId());
                statement.y(3, (long) session.getUserId());
                // Both branches target placeholder 4, so a null session object keeps expiry at
                // position 5.
                if (session.getSessionObject() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, session.getSessionObject());
                }
                // The expiry is passed without the int widening used for the ids. It is read back
                // with getLong, so values beyond the int range survive a round trip.
                statement.y(5, session.getSessionExpiry());
            }
        };
        this.__deletionAdapterOfSession = new i1.j_2(db) {
            @Override
            public String e() {
                // Matches on id only; school and user are not checked.
                return "DELETE FROM `db_sessions` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (Session) entity);
            }

            public void bind(m1.k_2 statement, Session session) {
                statement.y(1, (long) session.getRowId());
            }
        };
        this.__updateAdapterOfSession = new i1.j_2(db) {
            @Override
            public String e() {
                return "UPDATE OR ABORT `db_sessions` SET `id` = ?,`schoolid` = ?,`userid` = ?,`session_object` = ?,`session_expiry` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (Session) entity);
            }

            public void bind(m1.k_2 statement, Session session) {
                statement.y(1, (long) session.getRowId());
                statement.y(2, (long) session.getSchoolId());
                statement.y(3, (long) session.getUserId());
                if (session.getSessionObject() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, session.getSessionObject());
                }
                statement.y(5, session.getSessionExpiry());
                statement.y(6, (long) session.getRowId());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Calls the interface's default fetchIds body. The fetchIds override is its only caller.
     */
    private Object runFetchIds(kotlin.coroutines.Continuation continuation) {
        return SessionDao.DefaultImpls.fetchIds(this, continuation);
    }

    @Override // app.dao.SessionDao
    public Object deleteItem(final Session session, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                // D() runs only if the delete returns normally. i() in finally runs on every path,
                // including a thrown error.
                SessionDaoImpl.this.__db.e();
                try {
                    SessionDaoImpl.this.__deletionAdapterOfSession.j(session);
                    SessionDaoImpl.this.__db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    SessionDaoImpl.this.__db.i();
                }
            }
        }, continuation);
    }

    @Override // app.dao.SessionDao
    public Object fetchCount(int schoolId, kotlin.coroutines.Continuation continuation) {
        // Returns every session for the school across all users, or an empty list when the school
        // has none.
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_sessions WHERE schoolid = ?", 1);
        statement.y(1, (long) schoolId);
        return i1.f_2.a(this.__db, false, b_2.a(), new Callable<List<Session>>() {
            @Override // java.util.concurrent.Callable
            public List<Session> call() {
                Cursor cursor = b_2.c(SessionDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int sessionObjectIndex = k1.a_2.e(cursor, "session_object");
                    int sessionExpiryIndex = k1.a_2.e(cursor, "session_expiry");
                    // A NULL session_object column becomes null in the entity, never an empty
                    // string.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new Session(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(sessionObjectIndex) ? null : cursor.getString(sessionObjectIndex), cursor.getLong(sessionExpiryIndex)));
                    }
                    return arrayList;
                } finally {
                    // Closing in finally frees the cursor even if reading a row throws.
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override // app.dao.SessionDao
    public Object fetchIds(kotlin.coroutines.Continuation continuation) {
        return i1.x_2.d(this.__db, transactionContinuation -> runFetchIds((kotlin.coroutines.Continuation) transactionContinuation), continuation);
    }

    @Override // app.dao.SessionDao
    public Object fetchItems(kotlin.coroutines.Continuation continuation) {
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_sessions", 0);
        return i1.f_2.a(this.__db, false, b_2.a(), new Callable<List<Session>>() {
            @Override // java.util.concurrent.Callable
            public List<Session> call() {
                Cursor cursor = b_2.c(SessionDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int sessionObjectIndex = k1.a_2.e(cursor, "session_object");
                    int sessionExpiryIndex = k1.a_2.e(cursor, "session_expiry");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new Session(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(sessionObjectIndex) ? null : cursor.getString(sessionObjectIndex), cursor.getLong(sessionExpiryIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    @Override // app.dao.SessionDao
    public Object fetchPage(int schoolId, kotlin.coroutines.Continuation continuation) {
        // Picks the school's session with the latest expiry. When the school has no sessions the
        // result is null. Sessions with equal expiry are not ordered further.
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_sessions WHERE schoolid = ? Order By session_expiry Desc Limit 1", 1);
        statement.y(1, (long) schoolId);
        return i1.f_2.a(this.__db, false, b_2.a(), new Callable<Session>() {
            @Override // java.util.concurrent.Callable
            public Session call() {
                Cursor cursor = b_2.c(SessionDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int sessionObjectIndex = k1.a_2.e(cursor, "session_object");
                    int sessionExpiryIndex = k1.a_2.e(cursor, "session_expiry");
                    Session session = null;
                    // LIMIT 1 leaves at most one row, so moveToFirst is the only read needed.
                    if (cursor.moveToFirst()) {
                        session = new Session(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(sessionObjectIndex) ? null : cursor.getString(sessionObjectIndex), cursor.getLong(sessionExpiryIndex));
                    }
                    return session;
                } finally {
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    @Override // app.dao.SessionDao
    public Object fetchRange(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_sessions WHERE schoolid = ? AND userid = ?", 2);
        statement.y(1, (long) schoolId);
        statement.y(2, (long) userId);
        return i1.f_2.a(this.__db, false, b_2.a(), new Callable<Session>() {
            @Override // java.util.concurrent.Callable
            public Session call() {
                Cursor cursor = b_2.c(SessionDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int sessionObjectIndex = k1.a_2.e(cursor, "session_object");
                    int sessionExpiryIndex = k1.a_2.e(cursor, "session_expiry");
                    Session session = null;
                    // Only the first row matching both school and user is used. When nothing
                    // matches, the result is null.
                    if (cursor.moveToFirst()) {
                        session = new Session(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(sessionObjectIndex) ? null : cursor.getString(sessionObjectIndex), cursor.getLong(sessionExpiryIndex));
                    }
                    return session;
                } finally {
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    /**
     * Calls the interface's default syncAuthentication. saveAuthentication is its only caller.
     */
    private Object saveAuthenticated2(Authentication authentication, kotlin.coroutines.Continuation continuation) {
        return SessionDao.DefaultImpls.syncAuthentication(this, authentication, continuation);
    }

    @Override // app.dao.SessionDao
    public Object saveItem(final Session session, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                SessionDaoImpl.this.__db.e();
                try {
                    // With OR ABORT, a constraint conflict makes this save fail instead of
                    // replacing the stored session.
                    SessionDaoImpl.this.__insertionAdapterOfSession.j(session);
                    SessionDaoImpl.this.__db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    SessionDaoImpl.this.__db.i();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override // app.dao.SessionDao
    public Object saveAuthentication(Authentication authentication, kotlin.coroutines.Continuation continuation) {
        return i1.x_2.d(this.__db, transactionContinuation -> saveAuthenticated2(authentication, (kotlin.coroutines.Continuation) transactionContinuation), continuation);
    }
}
