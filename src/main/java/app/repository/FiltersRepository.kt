/*
 * Reads, inserts and deletes the DbFilters record for one school and user through FilterDao,
 * rethrowing any failure as a per-operation exception that carries the original cause. The class
 * and getFilters are open, so the lookup can be overridden.
 */
package app.repository

import app.di.NetworkClient
import app.dao.FilterDao
import app.model2.DbFilters

open class FiltersRepository(private val network: NetworkClient, private val daoFilters: FilterDao) {

    open suspend fun getFilters(schoolId: Int, userId: Int): DbFilters {
        return try{
            // A null lookup result yields a default DbFilters(), so callers never receive null.
            daoFilters.getBySchoolAndUser(schoolId,userId) ?: DbFilters()
        } catch (e: Throwable){
            throw GetFiltersException("Unable to get Filters", e)
        }
    }
    suspend fun insertFilter(filters: DbFilters) {
        try {
            daoFilters.insert(filters)
        } catch (e: Throwable) {
            throw InsertFiltersException("Unable to insert Filters", e)
        }
    }


    suspend fun deleteFilters(schoolId: Int, userId: Int) {
        try {
            daoFilters.deleteBySchoolAndUser(schoolId, userId)
        } catch (e: Throwable) {
            throw DeleteFiltersException("Unable to delete Filters", e)
        }
    }
}
