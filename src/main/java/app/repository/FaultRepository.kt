/*
 * Wraps PendingItemDao as the store for Fault records and rethrows each DAO failure as an
 * operation-specific exception that keeps the original as its cause. It also offers one plain
 * pass-through call to ApiService. The class and its DAO-backed methods are open so they can be
 * overridden.
 */
package app.repository

import app.dao.PendingItemDao
import app.di.ApiResult
import app.model2.Fault
import app.sync.ApiService

open class FaultRepository(
    private val network: ApiService,
    private val daoFaults: PendingItemDao) {

    suspend fun requestFromNetwork(apiPath: String, lastId: String): ApiResult {
        // The ApiResult passes through unchanged, and errors here are not wrapped.
        return network.fetchStringByIds(apiPath, lastId)
    }

    open suspend fun getFaults(userId: Int, schoolId: Int): List<Fault> {
        return try {
            // The DAO takes the school before the user, the reverse of this method's parameters,
            // and a null result becomes an empty list.
            daoFaults.getItemsBySchoolAndUser(schoolId, userId) ?: emptyList()
        } catch (e: Throwable) {
            throw FaultReadException("Unable to get Fault", e)
        }
    }

    open suspend fun insertFault(Fault: Fault) {
        return try {
            daoFaults.insertItem(Fault)
        } catch (e: Throwable) {
            throw FaultInsertException("Unable to insert Fault", e)
        }
    }

    open suspend fun updateFault(Fault: Fault) {
        return try {
            daoFaults.updateItem(Fault)
        } catch (e: Throwable) {
            throw FaultUpdateException("Unable to update Fault", e)
        }
    }

    open suspend fun deleteFault(Fault: Fault){
        return try {
            daoFaults.deleteItem(Fault)
        } catch (e: Throwable){
            throw FaultDeleteException("Unable to delete Fault",e)
        }
    }
}
