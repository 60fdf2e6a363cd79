/*
 * Persists rows of db_user_review_status as ReviewStatusEntity objects through Room, implementing
 * UserReviewStatusDao. The constructor prepares an insert adapter, a delete-by-id adapter, an
 * update-by-id adapter, and a shared statement that deletes every row. getUserReviewStatus maps
 * the first row matching a school and user, or returns null. clear, update and insert each run one
 * helper inside an explicit transaction, which rolls back if the helper throws.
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

import app.model2.ReviewStatusEntity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class UserReviewStatusDaoImpl implements UserReviewStatusDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter studentSearchResult;
    private final EntityDeletionOrUpdateAdapter hiddenCourseAdapter;
    private final SharedSQLiteStatement clearStatement;

    public UserReviewStatusDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL instead of an id of 0, so an entity whose id is still 0
                // is inserted without an explicit id. Every value is bound with bindLong, with no
                // null handling.
                return "INSERT OR ABORT INTO `db_user_review_status` (`id`,`schoolid`,`userid`,`app_review_likes_count`,`app_review_last_offered_timestamp`,`app_review_last_liked_timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                // The cast means any value other than a ReviewStatusEntity throws
                // ClassCastException.
                bind(statement, (ReviewStatusEntity) value);
            }

            public void bind(SupportSQLiteStatement statement, ReviewStatusEntity entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                statement.bindLong(4, entity.getLikesCount());
                statement.bindLong(5, entity.getLastOfferedTimestamp());
                statement.bindLong(6, entity.getLastLikedTimestamp());
            }
        };
        this.studentSearchResult = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_user_review_status` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (ReviewStatusEntity) value);
            }

            public void bind(SupportSQLiteStatement statement, ReviewStatusEntity entity) {
                // Only the id is bound; the other fields do not affect the delete.
                statement.bindLong(1, entity.getId());
            }
        };
        this.hiddenCourseAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // id is set to the same value it is matched on (positions 1 and 7), so the key is
                // unchanged. An unknown id updates nothing and does not throw.
                return "UPDATE OR ABORT `db_user_review_status` SET `id` = ?,`schoolid` = ?,`userid` = ?,`app_review_likes_count` = ?,`app_review_last_offered_timestamp` = ?,`app_review_last_liked_timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (ReviewStatusEntity) value);
            }

            public void bind(SupportSQLiteStatement statement, ReviewStatusEntity entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSchoolId());
                statement.bindLong(3, entity.getUserId());
                statement.bindLong(4, entity.getLikesCount());
                statement.bindLong(5, entity.getLastOfferedTimestamp());
                statement.bindLong(6, entity.getLastLikedTimestamp());
                statement.bindLong(7, entity.getId());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes the rows of every school and user, not only one.
                return "DELETE FROM db_user_review_status";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getUserReviewStatus(int schoolId, int userId, Continuation continuation) {
        // If several rows share the school and user, only the first one returned is used, and
        // their order is not defined.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM db_user_review_status WHERE schoolid = ? AND userid = ?", 2);
        sql.bindLong(1, schoolId);
        sql.bindLong(2, userId);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<ReviewStatusEntity>() {
            @Override
            public ReviewStatusEntity call() {
                ReviewStatusEntity entity = null;
                Cursor cursor = DBUtil.query(database, sql, false, null);
                try {
                    int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int schoolid = CursorUtil.getColumnIndexOrThrow(cursor, "schoolid");
                    int userid = CursorUtil.getColumnIndexOrThrow(cursor, "userid");
                    int likes = CursorUtil.getColumnIndexOrThrow(cursor, "app_review_likes_count");
                    int offered = CursorUtil.getColumnIndexOrThrow(cursor, "app_review_last_offered_timestamp");
                    int lastLiked = CursorUtil.getColumnIndexOrThrow(cursor, "app_review_last_liked_timestamp");
                    // Every column, including both timestamps, is read with getInt and passed to
                    // the constructor in table column order. With no row, entity stays null.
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
                    // finally closes the cursor and releases the pooled query even if a column is
                    // missing.
                    cursor.close();
                    sql.release();
                }
                return entity;
            }
        }, continuation);
    }

    @Override
    public Object clear(Continuation continuation) {
        return CoroutinesRoom.execute(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // The shared statement is acquired before the transaction and released in
                        // finally after it ends, so a failed delete still frees it.
                        SupportSQLiteStatement stmt = clearStatement.acquire();
                        database.beginTransaction();
                        try {
                            stmt.executeUpdateDelete();
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                            clearStatement.release(stmt);
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object update(ReviewStatusEntity entity, Continuation continuation) {
        return CoroutinesRoom.execute(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.beginTransaction();
                        try {
                            // Updates by id. The count of changed rows returned by handle is
                            // discarded.
                            hiddenCourseAdapter.handle(entity);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                },
                continuation
        );
    }

    @Override
    public Object insert(ReviewStatusEntity entity, Continuation continuation) {
        return CoroutinesRoom.execute(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.beginTransaction();
                        try {
                            // Under INSERT OR ABORT, a conflicting row makes insert throw. The
                            // transaction then ends without being marked successful, so nothing is
                            // kept.
                            insertAdapter.insert(entity);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                },
                continuation
        );
    }
}
