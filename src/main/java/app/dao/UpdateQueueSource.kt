package app.dao

import app.model2.DbRecentFilters

/**
 * The recent filters. The names do not say the SQL: insert deletes the row, update inserts it,
 * delete updates it, getAll deletes every row and getByObservationAndType clears the selection.
 */
interface UpdateQueueSource {

    suspend fun deleteBySchoolUser(schoolId: Int, userId: Int)

    suspend fun insert(recentFilter: DbRecentFilters)

    suspend fun update(recentFilter: DbRecentFilters)

    suspend fun delete(recentFilter: DbRecentFilters)

    suspend fun getByUserAndType(schoolId: Int, userId: Int): List<DbRecentFilters>

    suspend fun getByReferenceAndType(schoolId: Int, userId: Int): List<DbRecentFilters>

    suspend fun getByObservationAndType(schoolId: Int, userId: Int)

    suspend fun getAll()

}
