package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import i1.w_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.b_2;

import app.model2.ReviewStatusEntity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Reads and writes `db_user_review_status`, looked up by school and user.
 */
public final class UserReviewStatusDaoImpl implements UserReviewStatusDao {
    private final w_2 database;
    private final i1.k_2 insertAdapter;
    private final i1.j_2 studentSearchResult;
    private final i1.j_2 hiddenCourseAdapter;
    private final i1.D_2 clearStatement;

    public UserReviewStatusDaoImpl(w_2 database) {
        this.database = database;
        this.insertAdapter = new i1.k_2(database) {
            @Override
            public String e() {
                // As with the other tables, nullif writes an id of 0 as NULL. OR ABORT fails the
                // insert on a constraint clash rather than replacing a row.
                return "INSERT OR ABORT INTO `db_user_review_status` (`id`,`schoolid`,`userid`,`app_review_likes_count`,`app_review_last_offered_timestamp`,`app_review_last_liked_timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void i(m1.k_2 statement, Object value) {
                bind(statement, (ReviewStatusEntity) value);
            }

            public void bind(m1.k_2 statement, ReviewStatusEntity entity) {
                statement.y(1, entity.getId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                statement.y(4, entity.getLikesCount());
                statement.y(5, entity.getLastOfferedTimestamp());
                statement.y(6, entity.getLastLikedTimestamp());
            }
        };
        this.studentSearchResult = new i1.j_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `db_user_review_status` WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object value) {
                bind(statement, (ReviewStatusEntity) value);
            }

            public void bind(m1.k_2 statement, ReviewStatusEntity entity) {
                statement.y(1, entity.getId());
            }
        };
        this.hiddenCourseAdapter = new i1.j_2(database) {
            @Override
            public String e() {
                // There are seven placeholders for six columns. The id appears at 1 for SET and
                // again at 7 for the WHERE match.
                return "UPDATE OR ABORT `db_user_review_status` SET `id` = ?,`schoolid` = ?,`userid` = ?,`app_review_likes_count` = ?,`app_review_last_offered_timestamp` = ?,`app_review_last_liked_timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void i(m1.k_2 statement, Object value) {
                bind(statement, (ReviewStatusEntity) value);
            }

            public void bind(m1.k_2 statement, ReviewStatusEntity entity) {
                statement.y(1, entity.getId());
                statement.y(2, entity.getSchoolId());
                statement.y(3, entity.getUserId());
                statement.y(4, entity.getLikesCount());
                statement.y(5, entity.getLastOfferedTimestamp());
                statement.y(6, entity.getLastLikedTimestamp());
                statement.y(7, entity.getId());
            }
        };
        this.clearStatement = new i1.D_2(database) {
            @Override
            public String e() {
                // This has no school or user filter and deletes every row.
                return "DELETE FROM db_user_review_status";
            }
        };
    }

    /**
     * The returned list is immutable, so callers must copy it before adding.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object getUserReviewStatus(int schoolId, int userId, Continuation continuation) {
        // These column names are schoolid and userid, without underscores, unlike `db_tutorials`.
        final i1.A_2 sql = i1.A_2.c("SELECT * FROM db_user_review_status WHERE schoolid = ? AND userid = ?", 2);
        sql.y(1, schoolId);
        sql.y(2, userId);
        final CancellationSignal cancellationSignal = b_2.a();
        return i1.f_2.a(database, false, cancellationSignal, new Callable<ReviewStatusEntity>() {
            @Override
            public ReviewStatusEntity call() {
                ReviewStatusEntity entity = null;
                Cursor cursor = b_2.c(database, sql, false, null);
                try {
                    int id = k1.a_2.e(cursor, "id");
                    int schoolid = k1.a_2.e(cursor, "schoolid");
                    int userid = k1.a_2.e(cursor, "userid");
                    int likes = k1.a_2.e(cursor, "app_review_likes_count");
                    int offered = k1.a_2.e(cursor, "app_review_last_offered_timestamp");
                    int lastLiked = k1.a_2.e(cursor, "app_review_last_liked_timestamp");
                    // Returns the first matching row, or null when the pair has none. Without
                    // ORDER BY, the chosen row among duplicates is not fixed.
                    if (cursor.moveToFirst()) {
                        int id2 = cursor.getInt(id);
                        int schoolid2 = cursor.getInt(schoolid);
                        int userid2 = cursor.getInt(userid);
                        int likes2 = cursor.getInt(likes);
                        int offered2 = cursor.getInt(offered);
                        int lastLiked2 = cursor.getInt(lastLiked);
                        entity = new ReviewStatusEntity(id2, schoolid2, userid2, likes2, offered2, lastLiked2);
                    }
                } finally {
                    // The cursor is always closed before call returns, whether or not reading
                    // succeeded.
                    cursor.close();
                    sql.p();
                }
                return entity;
            }
        }, continuation);
    }

    @Override
    public Object clear(Continuation continuation) {
        return i1.f_2.b(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // The statement is taken outside the try, so a failure here skips the
                        // finally below.
                        m1.k_2 stmt = clearStatement.b();
                        database.e();
                        try {
                            stmt.n();
                            database.D();
                            return Unit.INSTANCE;
                        } finally {
                            database.i();
                            clearStatement.h(stmt);
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object update(ReviewStatusEntity entity, Continuation continuation) {
        return i1.f_2.b(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.e();
                        try {
                            // UPDATE matches on id. An entity whose id has no row changes nothing
                            // and raises no error.
                            hiddenCourseAdapter.j(entity);
                            database.D();
                            return Unit.INSTANCE;
                        } finally {
                            database.i();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object insert(ReviewStatusEntity entity, Continuation continuation) {
        return i1.f_2.b(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.e();
                        try {
                            insertAdapter.j(entity);
                            database.D();
                            return Unit.INSTANCE;
                        } finally {
                            database.i();
                        }
                    }
                },
                continuation
        );
    }
}
