package app.dao;

import app.model2.ReviewStatusEntity;

import e5.d_2;

public interface UserReviewStatusDao {

    /**
     * Yields null when the school and user have no row.
     */
    Object getUserReviewStatus(int schoolId, int userId, d_2 continuation);

    Object clear(d_2 continuation);

    Object update(ReviewStatusEntity entity, d_2 continuation);

    Object insert(ReviewStatusEntity entity, d_2 continuation);
}
