/*
 * Stores and reads rows of db_tutorials as Account objects through Room, implementing the
 * AccountDao suspend interface. The constructor builds an insert adapter, a delete-by-id adapter,
 * an update-by-id adapter, and a shared statement that empties the table. getBySchoolAndUser maps
 * the first matching row to an Account. The insert, update and deleteAll methods each run one
 * helper inside an explicit transaction through CoroutinesRoom.execute, so a thrown exception
 * leaves the table unchanged.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.model2.Account;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class TutorialDaoImpl implements AccountDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter studentSearchResult;
    private final EntityDeletionOrUpdateAdapter hiddenTutorialAdapter;
    private final SharedSQLiteStatement accountEntityStatement;

    public TutorialDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an Account whose id is still 0 is
                // inserted without an explicit id. INSERT OR ABORT throws on a constraint
                // conflict.
                return "INSERT OR ABORT INTO `db_tutorials` (`id`,`school_id`,`user_id`,`tutorial_name`,`dismissed`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                // The cast means any value other than an Account throws ClassCastException.
                bind(statement, (Account) value);
            }

            public void bind(SupportSQLiteStatement statement, Account entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                // A null tutorial name is bound with bindNull. dismissed is always bound as an
                // integer.
                if (entity.getTutorialName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTutorialName());
                }
                statement.bindLong(5, entity.getDismissed());
            }
        };
        this.studentSearchResult = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_tutorials` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (Account) value);
            }

            public void bind(SupportSQLiteStatement statement, Account entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.hiddenTutorialAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The id is set to the same value it is matched on (positions 1 and 6), so only
                // the other four columns change. An id that matches no row updates nothing.
                return "UPDATE OR ABORT `db_tutorials` SET `id` = ?,`school_id` = ?,`user_id` = ?,`tutorial_name` = ?,`dismissed` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (Account) value);
            }

            public void bind(SupportSQLiteStatement statement, Account entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                if (entity.getTutorialName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTutorialName());
                }
                statement.bindLong(5, entity.getDismissed());
                statement.bindLong(6, entity.getId());
            }
        };
        this.accountEntityStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes every row, regardless of school or user.
                return "DELETE FROM db_tutorials";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getBySchoolAndUser(int schoolId, int userId, String tutorialName, Continuation continuation) {
        // A null tutorialName binds NULL, which tutorial_name = ? never matches, so the result is
        // then null.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_tutorials WHERE school_id = ? AND user_id = ? AND tutorial_name = ?", 3);
        statement.bindLong(1, schoolId);
        statement.bindLong(2, userId);
        if (tutorialName == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, tutorialName);
        }
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<Account>() {
            @Override
            public Account call() {
                Account result = null;
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdx = CursorUtil.getColumnIndexOrThrow(cursor, "school_id");
                    int userIdx = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                    int nameIdx = CursorUtil.getColumnIndexOrThrow(cursor, "tutorial_name");
                    int dismissedIdx = CursorUtil.getColumnIndexOrThrow(cursor, "dismissed");
                    // Only the first matching row becomes an Account, built with its constructor
                    // arguments in column order. With no match, result stays null.
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(idIdx);
                        int sid = cursor.getInt(schoolIdx);
                        int uid = cursor.getInt(userIdx);
                        String name = cursor.isNull(nameIdx) ? null : cursor.getString(nameIdx);
                        int dismissed = cursor.getInt(dismissedIdx);
                        result = new Account(id, sid, uid, name, dismissed);
                    }
                } finally {
                    // The cursor is closed and the pooled query released even when a column lookup
                    // throws.
                    cursor.close();
                    statement.release();
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object insert(Account entity, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // If the insert throws, endTransaction runs without setTransactionSuccessful, and
                // the transaction rolls back.
                database.beginTransaction();
                try {
                    insertAdapter.insert(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(Account entity, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // Updates by id through the adapter. The count of affected rows is ignored.
                    hiddenTutorialAdapter.handle(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is released in finally after endTransaction, so the next
                // deleteAll can reuse it.
                SupportSQLiteStatement stmt = accountEntityStatement.acquire();
                database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    accountEntityStatement.release(stmt);
                }
            }
        }, continuation);
    }
}
