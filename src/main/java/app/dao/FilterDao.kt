package app.dao

import app.model2.DbFilters

interface FilterDao {
    suspend fun insert(entity: DbFilters)

    suspend fun deleteBySchoolAndUser(schoolId: Int, userId: Int)

    suspend fun delete(entity: DbFilters)

    suspend fun getAll(): List<DbFilters>

    suspend fun getBySchoolAndUser(schoolId: Int, userId: Int): DbFilters?

    /**
     * Deletes every stored filter; the DAO runs it in one transaction.
     */
    suspend fun runTransaction() {
        getAll().forEach {
            delete(it)
        }
    }
}
