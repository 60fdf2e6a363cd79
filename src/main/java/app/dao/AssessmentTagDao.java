package app.dao;

import android.database.Cursor;

import i1.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

import app.model2.AssessmentTag;

public final class AssessmentTagDao implements CollectionSync {
    private final w_2 database;
    private final i1.j_2 deleteAdapter;
    private final i1.k_2 insertAdapter;
    private final i1.j_2 updateAdapter;

    public AssessmentTagDao(w_2 database) {
        this.database = database;
        this.insertAdapter = new i1.k_2(database) {
            @Override
            public String e() {
                return "INSERT OR ABORT INTO `db_assessment_tags` (`id`,`schoolid`,`userid`,`etag`,`flags_etag`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindValues(statement, (AssessmentTag) entity);
            }

            public void bindValues(m1.k_2 statement, AssessmentTag entity) {
                statement.y(1, entity.getRowId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                if (entity.getEtag() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, entity.getEtag());
                }
                if (entity.getFlagsEtag() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, entity.getFlagsEtag());
                }
            }
        };
        this.deleteAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `db_assessment_tags` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindId(statement, (AssessmentTag) entity);
            }

            public void bindId(m1.k_2 statement, AssessmentTag entity) {
                statement.y(1, entity.getRowId());
            }
        };
        this.updateAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                return "UPDATE OR ABORT `db_assessment_tags` SET `id` = ?,`schoolid` = ?,`userid` = ?,`etag` = ?,`flags_etag` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object entity) {
                bindUpdateValues(statement, (AssessmentTag) entity);
            }

            public void bindUpdateValues(m1.k_2 statement, AssessmentTag entity) {
                statement.y(1, entity.getRowId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                if (entity.getEtag() == null) {
                    statement.V(4);
                } else {
                    statement.m(4, entity.getEtag());
                }
                if (entity.getFlagsEtag() == null) {
                    statement.V(5);
                } else {
                    statement.m(5, entity.getFlagsEtag());
                }
                statement.y(6, entity.getRowId());
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    private Object defaultFetchIds(kotlin.coroutines.Continuation continuation) {
        return CollectionSync.DefaultImpls.fetchIds(this, continuation);
    }

    @Override
    public Object deleteCollection(AssessmentTag assessmentTag, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                AssessmentTagDao.this.database.e();
                try {
                    AssessmentTagDao.this.deleteAdapter.j(assessmentTag);
                    AssessmentTagDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AssessmentTagDao.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchCollections(kotlin.coroutines.Continuation continuation) {
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_assessment_tags", 0);
        return i1.f_2.a(this.database, false, b_2.a(), new Callable<List<AssessmentTag>>() {
            @Override
            public List<AssessmentTag> call() {
                String str;
                Cursor cursor = b_2.c(AssessmentTagDao.this.database, statement, false, null);
                try {
                    int cursorIndexOfId = k1.a_2.e(cursor, "id");
                    int cursorIndexOfSchoolid = k1.a_2.e(cursor, "schoolid");
                    int cursorIndexOfUserid = k1.a_2.e(cursor, "userid");
                    int cursorIndexOfEtag = k1.a_2.e(cursor, "etag");
                    int cursorIndexOfFlagsEtag = k1.a_2.e(cursor, "flags_etag");
                    List<AssessmentTag> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int _tmpId = cursor.getInt(cursorIndexOfId);
                        int _tmpSchoolid = cursor.getInt(cursorIndexOfSchoolid);
                        int _tmpUserid = cursor.getInt(cursorIndexOfUserid);
                        if (cursor.isNull(cursorIndexOfEtag)) {
                            str = null;
                        } else {
                            str = cursor.getString(cursorIndexOfEtag);
                        }
                        result.add(new AssessmentTag(_tmpId, _tmpSchoolid, _tmpUserid, str, cursor.isNull(cursorIndexOfFlagsEtag) ? null : cursor.getString(cursorIndexOfFlagsEtag)));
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
    public Object saveCollection(AssessmentTag assessmentTag, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                AssessmentTagDao.this.database.e();
                try {
                    AssessmentTagDao.this.insertAdapter.j(assessmentTag);
                    AssessmentTagDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AssessmentTagDao.this.database.i();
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
    public Object fetchRange(int schoolId, int userId, kotlin.coroutines.Continuation continuation) {
        final i1.A_2 statement = i1.A_2.c("SELECT * FROM db_assessment_tags WHERE schoolid = ? AND userid = ?", 2);
        statement.y(1, schoolId);
        statement.y(2, userId);
        return i1.f_2.a(this.database, false, b_2.a(), new Callable<AssessmentTag>() {
            @Override
            public AssessmentTag call() {
                String str;
                AssessmentTag result = null;
                Cursor cursor = b_2.c(AssessmentTagDao.this.database, statement, false, null);
                try {
                    int cursorIndexOfId = k1.a_2.e(cursor, "id");
                    int cursorIndexOfSchoolid = k1.a_2.e(cursor, "schoolid");
                    int cursorIndexOfUserid = k1.a_2.e(cursor, "userid");
                    int cursorIndexOfEtag = k1.a_2.e(cursor, "etag");
                    int cursorIndexOfFlagsEtag = k1.a_2.e(cursor, "flags_etag");
                    if (cursor.moveToFirst()) {
                        int _tmpId = cursor.getInt(cursorIndexOfId);
                        int _tmpSchoolid = cursor.getInt(cursorIndexOfSchoolid);
                        int _tmpUserid = cursor.getInt(cursorIndexOfUserid);
                        if (cursor.isNull(cursorIndexOfEtag)) {
                            str = null;
                        } else {
                            str = cursor.getString(cursorIndexOfEtag);
                        }
                        result = new AssessmentTag(_tmpId, _tmpSchoolid, _tmpUserid, str, cursor.isNull(cursorIndexOfFlagsEtag) ? null : cursor.getString(cursorIndexOfFlagsEtag));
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
    public Object updateCollection(AssessmentTag assessmentTag, kotlin.coroutines.Continuation continuation) {
        return i1.f_2.b(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                AssessmentTagDao.this.database.e();
                try {
                    AssessmentTagDao.this.updateAdapter.j(assessmentTag);
                    AssessmentTagDao.this.database.D();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AssessmentTagDao.this.database.i();
                }
            }
        }, continuation);
    }
}
