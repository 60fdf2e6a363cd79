/*
 * Wraps the EntrySync DAO for ChildFilter records. Each suspend method makes one DAO call and
 * rethrows any Throwable as a ChildFilter-specific failure that keeps the original as its cause.
 */
package app.repository

import app.dao.EntrySync
import app.di.NetworkClient
import app.model2.ChildFilter

class ChildFilterRepository(
    private val network: NetworkClient,
    private val daoChildFilters: EntrySync
) {


    suspend fun deleteChildFilters(ids: Int, pg_sz: Int) {
        try {
            daoChildFilters.deleteBySchoolAndUser(ids, pg_sz)
        } catch (e: Throwable) {
            throw ChildFilterDeleteFailure("Unable to delete ChildFilters", e)
        }
    }



    suspend fun getVisibleChildFilters(ids: Int, pg_sz: Int): ChildFilter {
        return try {
            // A null from fetchRange becomes a default-constructed ChildFilter, so callers never
            // get null; only a thrown error surfaces, as ChildFilterFetchFailure.
            daoChildFilters.fetchRange(ids, pg_sz) ?: ChildFilter()
        }catch (e: Throwable) {
            throw ChildFilterFetchFailure("Unable to get visible ChildFilters", e)
        }
    }

    suspend fun insertChildFilter(obj: ChildFilter) {
        try {
            daoChildFilters.saveEntry(obj)
        } catch (e: Throwable) {
            throw ChildFilterSaveFailure("Unable to insert ChildFilters", e)
        }
    }

}
