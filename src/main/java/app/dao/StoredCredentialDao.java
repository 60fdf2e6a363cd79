package app.dao;

import android.database.Cursor;

import i1.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

import app.model2.StoredCredentials;

public final class StoredCredentialDao implements SettingSync {
    private final w_2 database;
    private final i1.j_2 deleteAdapter;
    private final i1.k_2 insertAdapter;
    private final i1.j_2 updateAdapter;

    public StoredCredentialDao(w_2 database) {
        this.database = database;
        this.insertAdapter = new i1.k_2(database) {
            @Override
            public String e() {
                return "INSERT OR ABORT INTO `db_stored_credentials` (`id`,`schoolid`,`userid`,`email`,`password`,`pin`,`can_finger_pin`,`can_finger_password`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindValues(statement, (StoredCredentials) entity);
            }

            public void bindValues(m1.k_2 statement, StoredCredentials entity) {
                statement.y(1, entity.getRowId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                if (entity.getEmail() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, entity.getEmail());
                }
                if (entity.getPassword() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, entity.getPassword());
                }
                if (entity.getPin() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, entity.getPin());
                }
                statement.y(7, entity.getCanFingerPin());
                statement.y(8, entity.getCanFingerPassword());
            }
        };
        this.deleteAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `db_stored_credentials` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindId(statement, (StoredCredentials) entity);
            }

            public void bindId(m1.k_2 statement, StoredCredentials entity) {
                statement.y(1, entity.getRowId());
            }
        };
        this.updateAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "UPDATE OR ABORT `db_stored_credentials` SET `id` = ?,`schoolid` = ?,`userid` = ?,`email` = ?,`password` = ?,`pin` = ?,`can_finger_pin` = ?,`can_finger_password` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindUpdateValues(statement, (StoredCredentials) entity);
            }

            public void bindUpdateValues(m1.k_2 statement, StoredCredentials entity) {
                statement.y(1, entity.getRowId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                if (entity.getEmail() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, entity.getEmail());
                }
                if (entity.getPassword() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, entity.getPassword());
                }
                if (entity.getPin() == null) {
                    statement.V(6);
                } else {
                    statement.m(6, entity.getPin());
                }
                statement.y(7, entity.getCanFingerPin());
                statement.y(8, entity.getCanFingerPassword());
                statement.y(9, entity.getRowId());
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    private Object defaultFetchIds(kotlin.coroutines.Continuation continuation) {
        return SettingSync.DefaultImpls.fetchIds(this, continuation);
    }

    @Override
    public Object saveSetting(StoredCredentials storedCredentials, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                StoredCredentialDao.this.database.e();
                try {
                    StoredCredentialDao.this.insertAdapter.j(storedCredentials);
                    StoredCredentialDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StoredCredentialDao.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSetting(StoredCredentials storedCredentials, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                StoredCredentialDao.this.database.e();
                try {
                    StoredCredentialDao.this.deleteAdapter.j(storedCredentials);
                    StoredCredentialDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StoredCredentialDao.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchSettings(kotlin.coroutines.Continuation continuation) {
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_stored_credentials", 0);
        return i1.f_2.a(this.database, false, b_2.a(), new Callable<List<StoredCredentials>>() {
            @Override
            public List<StoredCredentials> call() {
                String str;
                String str2;
                String str3;
                Cursor cursor = b_2.c(StoredCredentialDao.this.database, statement, false, null);
                try {
                    int cursorIndexOfId = k1.a_2.e(cursor, "id");
                    int cursorIndexOfSchoolid = k1.a_2.e(cursor, "schoolid");
                    int cursorIndexOfUserid = k1.a_2.e(cursor, "userid");
                    int cursorIndexOfEmail = k1.a_2.e(cursor, "email");
                    int cursorIndexOfPassword = k1.a_2.e(cursor, "password");
                    int cursorIndexOfPin = k1.a_2.e(cursor, "pin");
                    int cursorIndexOfCanFingerPin = k1.a_2.e(cursor, "can_finger_pin");
                    int cursorIndexOfCanFingerPassword = k1.a_2.e(cursor, "can_finger_password");
                    List<StoredCredentials> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int _tmpId = cursor.getInt(cursorIndexOfId);
                        int _tmpSchoolid = cursor.getInt(cursorIndexOfSchoolid);
                        int _tmpUserid = cursor.getInt(cursorIndexOfUserid);
                        if (cursor.isNull(cursorIndexOfEmail)) {
                            str = null;
                        } else {
                            str = cursor.getString(cursorIndexOfEmail);
                        }
                        if (cursor.isNull(cursorIndexOfPassword)) {
                            str2 = null;
                        } else {
                            str2 = cursor.getString(cursorIndexOfPassword);
                        }
                        if (cursor.isNull(cursorIndexOfPin)) {
                            str3 = null;
                        } else {
                            str3 = cursor.getString(cursorIndexOfPin);
                        }
                        result.add(new StoredCredentials(_tmpId, _tmpSchoolid, _tmpUserid, str, str2, str3, cursor.getInt(cursorIndexOfCanFingerPin), cursor.getInt(cursorIndexOfCanFingerPassword)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchRange(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_stored_credentials WHERE schoolid = ? AND userid = ?", 2);
        statement.y(1, schoolId);
        statement.y(2, userId);
        return i1.f_2.a(this.database, false, b_2.a(), new Callable<StoredCredentials>() {
            @Override
            public StoredCredentials call() {
                String str;
                String str2;
                String str3;
                StoredCredentials result = null;
                Cursor cursor = b_2.c(StoredCredentialDao.this.database, statement, false, null);
                try {
                    int cursorIndexOfId = k1.a_2.e(cursor, "id");
                    int cursorIndexOfSchoolid = k1.a_2.e(cursor, "schoolid");
                    int cursorIndexOfUserid = k1.a_2.e(cursor, "userid");
                    int cursorIndexOfEmail = k1.a_2.e(cursor, "email");
                    int cursorIndexOfPassword = k1.a_2.e(cursor, "password");
                    int cursorIndexOfPin = k1.a_2.e(cursor, "pin");
                    int cursorIndexOfCanFingerPin = k1.a_2.e(cursor, "can_finger_pin");
                    int cursorIndexOfCanFingerPassword = k1.a_2.e(cursor, "can_finger_password");
                    if (cursor.moveToFirst()) {
                        int _tmpId = cursor.getInt(cursorIndexOfId);
                        int _tmpSchoolid = cursor.getInt(cursorIndexOfSchoolid);
                        int _tmpUserid = cursor.getInt(cursorIndexOfUserid);
                        if (cursor.isNull(cursorIndexOfEmail)) {
                            str = null;
                        } else {
                            str = cursor.getString(cursorIndexOfEmail);
                        }
                        if (cursor.isNull(cursorIndexOfPassword)) {
                            str2 = null;
                        } else {
                            str2 = cursor.getString(cursorIndexOfPassword);
                        }
                        if (cursor.isNull(cursorIndexOfPin)) {
                            str3 = null;
                        } else {
                            str3 = cursor.getString(cursorIndexOfPin);
                        }
                        result = new StoredCredentials(_tmpId, _tmpSchoolid, _tmpUserid, str, str2, str3, cursor.getInt(cursorIndexOfCanFingerPin), cursor.getInt(cursorIndexOfCanFingerPassword));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.p();
                }
            }
        }, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object fetchIds(kotlin.coroutines.Continuation continuation) {
        return i1.x_2.d(this.database, innerContinuation -> defaultFetchIds((kotlin.coroutines.Continuation) innerContinuation), continuation);
    }

    @Override
    public Object updateSetting(StoredCredentials storedCredentials, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                StoredCredentialDao.this.database.e();
                try {
                    StoredCredentialDao.this.updateAdapter.j(storedCredentials);
                    StoredCredentialDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    StoredCredentialDao.this.database.i();
                }
            }
        }, continuation);
    }
}
