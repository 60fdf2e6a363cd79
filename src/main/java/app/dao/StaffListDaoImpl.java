package app.dao;

import android.database.Cursor;

import app.model2.StaffList;

import i1.w_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

/**
 * Reads and writes rows of db_staff_lists. Besides the entity-based insert and delete, it holds
 * two fixed-SQL deletes built once in the constructor.
 */
public final class StaffListDaoImpl implements StaffListDao {
    private final w_2 __db;
    private final i1.j_2 __deletionAdapterOfStaffList;
    private final i1.D_2 __preparedStmtOfDeleteAll;
    private final i1.D_2 __preparedStmtOfDeleteByUser;
    private final i1.k_2 __insertionAdapterOfStaffList;
    private final i1.j_2 __updateAdapterOfStaffList;

    public StaffListDaoImpl(w_2 db) {
        this.__db = db;
        this.__insertionAdapterOfStaffList = new i1.k_2(db) {
            @Override
            public String e() {
                // nullif(?, 0) stores NULL for a row id of 0, so an unsaved list never writes a
                // literal 0 key. OR ABORT fails a conflicting insert rather than replacing the
                // row.
                return "INSERT OR ABORT INTO `db_staff_lists` (`id`,`schoolid`,`userid`,`list_object`,`etag`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (StaffList) entity);
            }

            public void bind(m1.k_2 statement, StaffList staffList) {
                statement.y(1, (long) staffList.getRowId());
                statement.y(2, (long) staffList.getSchoolId());
                statement.y(3, (long) staffList.getUserId());
                // list_object and etag are optional on their own. Each keeps its placeholder
                // whether it is null or not, so one missing value never moves the other.
                if (staffList.getListObject() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, staffList.getListObject());
                }
                if (staffList.getEtag() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, staffList.getEtag());
                }
            }
        };
        this.__deletionAdapterOfStaffList = new i1.j_2(db) {
            @Override
            public String e() {
                // Matches on id only, whatever the school or user.
                return "DELETE FROM `db_staff_lists` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (StaffList) entity);
            }

            public void bind(m1.k_2 statement, StaffList staffList) {
                statement.y(1, (long) staffList.getRowId());
            }
        };
        this.__updateAdapterOfStaffList = new i1.j_2(db) {
            @Override
            public String e() {
                return "UPDATE OR ABORT `db_staff_lists` SET `id` = ?,`schoolid` = ?,`userid` = ?,`list_object` = ?,`etag` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bind(statement, (StaffList) entity);
            }

            public void bind(m1.k_2 statement, StaffList staffList) {
                statement.y(1, (long) staffList.getRowId());
                statement.y(2, (long) staffList.getSchoolId());
                statement.y(3, (long) staffList.getUserId());
                if (staffList.getListObject() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, staffList.getListObject());
                }
                if (staffList.getEtag() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, staffList.getEtag());
                }
                statement.y(6, (long) staffList.getRowId());
            }
        };
        this.__preparedStmtOfDeleteByUser = new i1.D_2(db) {
            @Override
            public String e() {
                // A row is removed only when both school and user match. The same user id under
                // another school is kept.
                return "DELETE FROM db_staff_lists WHERE schoolid = ? AND userid = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new i1.D_2(db) {
            @Override
            public String e() {
                // There is no WHERE clause, so this clears the whole table.
                return "DELETE FROM db_staff_lists";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // app.dao.StaffListDao
    public Object delete(final StaffList staffList, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                StaffListDaoImpl.this.__db.e();
                try {
                    StaffListDaoImpl.this.__deletionAdapterOfStaffList.j(staffList);
                    StaffListDaoImpl.this.__db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StaffListDaoImpl.this.__db.i();
                }
            }
        }, continuation);
    }

    @Override // app.dao.StaffListDao
    public Object deleteAll(kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                // The statement is taken from b() before e(). h(statement) is the last step in
                // finally, so it is passed back on both the success path and the failure path.
                m1.k_2 statement = StaffListDaoImpl.this.__preparedStmtOfDeleteAll.b();
                StaffListDaoImpl.this.__db.e();
                try {
                    statement.n();
                    StaffListDaoImpl.this.__db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StaffListDaoImpl.this.__db.i();
                    StaffListDaoImpl.this.__preparedStmtOfDeleteAll.h(statement);
                }
            }
        }, continuation);
    }

    @Override // app.dao.StaffListDao
    public Object deleteByUser(final int schoolId, final int userId, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                // Both ids are set before e(), filling the two placeholders of the delete-by-user
                // SQL in order: school first, then user.
                m1.k_2 statement = StaffListDaoImpl.this.__preparedStmtOfDeleteByUser.b();
                statement.y(1, (long) schoolId);
                statement.y(2, (long) userId);
                StaffListDaoImpl.this.__db.e();
                try {
                    statement.n();
                    StaffListDaoImpl.this.__db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StaffListDaoImpl.this.__db.i();
                    StaffListDaoImpl.this.__preparedStmtOfDeleteByUser.h(statement);
                }
            }
        }, continuation);
    }

    @Override // app.dao.StaffListDao
    public Object findByUser(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_staff_lists WHERE schoolid = ? AND userid = ?", 2);
        statement.y(1, (long) schoolId);
        statement.y(2, (long) userId);
        return i1.f_2.a(this.__db, false, b_2.a(), new Callable<StaffList>() {
            @Override // java.util.concurrent.Callable
            public StaffList call() {
                Cursor cursor = b_2.c(StaffListDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = k1.a_2.e(cursor, "id");
                    int schoolIdIndex = k1.a_2.e(cursor, "schoolid");
                    int userIdIndex = k1.a_2.e(cursor, "userid");
                    int listObjectIndex = k1.a_2.e(cursor, "list_object");
                    int etagIndex = k1.a_2.e(cursor, "etag");
                    StaffList staffList = null;
                    // Only the first row matching both ids is read. With no match, the result is
                    // null.
                    if (cursor.moveToFirst()) {
                        staffList = new StaffList(cursor.getInt(idIndex), cursor.getInt(schoolIdIndex), cursor.getInt(userIdIndex), cursor.isNull(listObjectIndex) ? null : cursor.getString(listObjectIndex), cursor.isNull(etagIndex) ? null : cursor.getString(etagIndex));
                    }
                    return staffList;
                } finally {
                    // Closing in finally releases the cursor even when building the entity throws.
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    @Override // app.dao.StaffListDao
    public Object insert(final StaffList staffList, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.__db, true, new Callable<kotlin.Unit>() {
            @Override // java.util.concurrent.Callable
            public kotlin.Unit call() {
                StaffListDaoImpl.this.__db.e();
                try {
                    // OR ABORT makes a constraint conflict fail this insert instead of replacing
                    // the existing list.
                    StaffListDaoImpl.this.__insertionAdapterOfStaffList.j(staffList);
                    StaffListDaoImpl.this.__db.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StaffListDaoImpl.this.__db.i();
                }
            }
        }, continuation);
    }
}
