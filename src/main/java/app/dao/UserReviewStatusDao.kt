package app.dao;

import app.model2.ReviewStatusEntity;

import kotlin.coroutines.Continuation;

public interface UserReviewStatusDao {

    /**
     * Yields null when the school and user have no row.
     */
    Object getUserReviewStatus(int schoolId, int userId, Continuation continuation);

    Object clear(Continuation continuation);

    Object update(ReviewStatusEntity entity, Continuation continuation);

    Object insert(ReviewStatusEntity entity, Continuation continuation);
}
