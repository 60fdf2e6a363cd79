/*
 * Persists StaffList objects in db_staff_lists for Room: inserting one, deleting one by row id,
 * deleting all rows or those of one school and user, and finding the row for a school and user.
 * Entity writes use adapters built once in the constructor. The bulk deletes use two
 * SharedSQLiteStatement objects that are acquired, bound, executed and released on each call.
 * Writes run in CoroutinesRoom.execute with a transaction. findByUser acquires a pooled
 * RoomSQLiteQuery, maps the first cursor row to a StaffList, and releases the cursor and query in
 * finally. Every call goes through the one RoomDatabase passed to the constructor.
 */
package app.dao;

import android.database.Cursor;

import app.model2.StaffList;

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

public final class StaffListDaoImpl implements StaffListDao {
    /**
     * The database every adapter, shared statement and query in this class is bound to.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStaffList;
    /**
     * Compiled once from createQuery and reused across deleteAll calls; each call must acquire it
     * and release it after use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Shared the same way for deleteByUser; its two placeholders are rebound on every call, so no
     * values carry over between calls.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;
    private final EntityInsertionAdapter __insertionAdapterOfStaffList;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfStaffList;

    public StaffListDaoImpl(RoomDatabase db) {
        this.__db = db;
        // Built once and reused for each insert; bind fills five placeholders: id, schoolid,
        // userid, list_object, etag.
        this.__insertionAdapterOfStaffList = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes NULL instead of 0 for the id of an entity whose row id is 0,
                // and other ids as they are. OR ABORT turns a constraint conflict into an error.
                return "INSERT OR ABORT INTO `db_staff_lists` (`id`,`schoolid`,`userid`,`list_object`,`etag`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Routes the untyped adapter call to the typed overload; a non-StaffList argument
                // throws ClassCastException at this cast.
                bind(statement, (StaffList) entity);
            }

            public void bind(SupportSQLiteStatement statement, StaffList staffList) {
                statement.bindLong(1, (long) staffList.getRowId());
                statement.bindLong(2, (long) staffList.getSchoolId());
                statement.bindLong(3, (long) staffList.getUserId());
                // Both text columns may be null. Each needs its own bindNull branch so the column
                // holds SQL NULL, and findByUser maps NULL back to null.
                if (staffList.getListObject() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, staffList.getListObject());
                }
                if (staffList.getEtag() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, staffList.getEtag());
                }
            }
        };
        this.__deletionAdapterOfStaffList = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_staff_lists` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (StaffList) entity);
            }

            public void bind(SupportSQLiteStatement statement, StaffList staffList) {
                // Only the row id is bound, so an id with no row deletes nothing and raises no
                // error.
                statement.bindLong(1, (long) staffList.getRowId());
            }
        };
        this.__updateAdapterOfStaffList = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `db_staff_lists` SET `id` = ?,`schoolid` = ?,`userid` = ?,`list_object` = ?,`etag` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (StaffList) entity);
            }

            public void bind(SupportSQLiteStatement statement, StaffList staffList) {
                statement.bindLong(1, (long) staffList.getRowId());
                statement.bindLong(2, (long) staffList.getSchoolId());
                statement.bindLong(3, (long) staffList.getUserId());
                if (staffList.getListObject() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, staffList.getListObject());
                }
                if (staffList.getEtag() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, staffList.getEtag());
                }
                // The sixth placeholder is the WHERE id, bound to the same row id as position 1,
                // so the row is matched by its id and keeps it.
                statement.bindLong(6, (long) staffList.getRowId());
            }
        };
        this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes every row matching both ids, not only the first; a pair with no rows
                // deletes nothing.
                return "DELETE FROM db_staff_lists WHERE schoolid = ? AND userid = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every staff list row for all schools and users is removed.
                return "DELETE FROM db_staff_lists";
            }
        };
    }

    /**
     * Returns an empty list because each column is bound and read as an int or String with no
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // app.dao.StaffListDao
    public Object delete(final StaffList staffList, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                StaffListDaoImpl.this.__db.beginTransaction();
                try {
                    // handle binds the entity's row id into the delete SQL and executes it; the
                    // number of rows removed is not returned to the caller.
                    StaffListDaoImpl.this.__deletionAdapterOfStaffList.handle(staffList);
                    StaffListDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StaffListDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.dao.StaffListDao
    public Object deleteAll(kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                // The statement is taken from acquire() before beginTransaction(). release(statement) is the last step in
                // finally, so it is passed back on both the success path and the failure path.
                SupportSQLiteStatement statement = StaffListDaoImpl.this.__preparedStmtOfDeleteAll.acquire();
                StaffListDaoImpl.this.__db.beginTransaction();
                try {
                    // The count of deleted rows is discarded, and an empty table is not an error.
                    statement.executeUpdateDelete();
                    StaffListDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StaffListDaoImpl.this.__db.endTransaction();
                    StaffListDaoImpl.this.__preparedStmtOfDeleteAll.release(statement);
                }
            }
        }, continuation);
    }

    @Override // app.dao.StaffListDao
    public Object deleteByUser(final int schoolId, final int userId, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                // Both ids are set before beginTransaction(), filling the two placeholders of the delete-by-user
                // SQL in order: school first, then user.
                SupportSQLiteStatement statement = StaffListDaoImpl.this.__preparedStmtOfDeleteByUser.acquire();
                statement.bindLong(1, (long) schoolId);
                statement.bindLong(2, (long) userId);
                StaffListDaoImpl.this.__db.beginTransaction();
                try {
                    // Deletes all rows for the pair, and zero matches still commits normally.
                    statement.executeUpdateDelete();
                    StaffListDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StaffListDaoImpl.this.__db.endTransaction();
                    // Releasing after endTransaction hands the compiled statement back, so the
                    // next deleteByUser call can reuse it instead of compiling the SQL again.
                    StaffListDaoImpl.this.__preparedStmtOfDeleteByUser.release(statement);
                }
            }
        }, continuation);
    }

    @Override // app.dao.StaffListDao
    public Object findByUser(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        // The pooled query is bound before the callable runs, school then user, and released in
        // the callable's finally after the cursor closes.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM db_staff_lists WHERE schoolid = ? AND userid = ?", 2);
        statement.bindLong(1, (long) schoolId);
        statement.bindLong(2, (long) userId);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<StaffList>() {
            @Override // java.util.concurrent.Callable
            public StaffList call() {
                Cursor cursor = DBUtil.query(StaffListDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int listObjectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "list_object");
                    int etagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "etag");
                    StaffList staffList = null;
                    // Only the first matching row is mapped, and no match returns null. Without
                    // ORDER BY in the SQL, which row is first when several share the pair is not
                    // fixed by the query.
                    if (cursor.moveToFirst()) {
                        staffList = new StaffList(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(listObjectIndex) ? null : cursor.getString(listObjectIndex), cursor.isNull(etagIndex) ? null : cursor.getString(etagIndex));
                    }
                    return staffList;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // app.dao.StaffListDao
    public Object insert(final StaffList staffList, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                StaffListDaoImpl.this.__db.beginTransaction();
                try {
                    // An OR ABORT conflict throws here, skipping setTransactionSuccessful, so
                    // endTransaction rolls the insert back.
                    StaffListDaoImpl.this.__insertionAdapterOfStaffList.insert(staffList);
                    StaffListDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StaffListDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }
}
