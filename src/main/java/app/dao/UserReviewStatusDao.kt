/*
 * Suspend operations to read the ReviewStatusEntity of one school and user, clear all rows,
 * update, and insert.
 */
package app.dao

import app.model2.ReviewStatusEntity

interface UserReviewStatusDao {

    suspend fun getUserReviewStatus(schoolId: Int, userId: Int): ReviewStatusEntity?

    suspend fun clear()

    suspend fun update(entity: ReviewStatusEntity)

    suspend fun insert(entity: ReviewStatusEntity)
}
