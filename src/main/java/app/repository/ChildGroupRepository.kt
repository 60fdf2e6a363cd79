/*
 * Wraps each call to the injected RecordSync DAO in a suspend method. A null result becomes a
 * default value: an empty list, a new UserRecord, or zero. Any Throwable becomes a
 * RepositoryException subclass that keeps the original as its cause. The only state is the
 * constructor-supplied dependencies, so the methods can be called in any order.
 */
package app.repository

import app.di.NetworkClient
import app.dao.RecordSync
import app.model2.UserRecord

/**
 * A data repository for [ChildGroup] instances.
 */
class ChildGroupRepository(private val network: NetworkClient, private val daoChildGroups: RecordSync) {

    /**
     * The limit and offset go to fetchRange unchanged. A null page becomes an empty ArrayList, so
     * callers never receive null.
     */
    suspend fun getVisibleChildGroups(limit: Int, offset : Int) : List<UserRecord>{
        return try{
            daoChildGroups.fetchRange(limit, offset) ?: arrayListOf()
        } catch (e: Throwable){
            throw GetVisibleChildGroupsFailure("Unable to get visible ChildGroups", e)
        }
    }
    /**
     * A null lookup becomes a freshly constructed UserRecord rather than an exception, so callers
     * cannot tell a missing id from a default record by catching.
     */
    suspend fun getChildGroup(limit: Int, offset: Int, id : Int): UserRecord{
        return try{
            daoChildGroups.fetchWindow(limit, offset, id) ?: UserRecord()
        } catch (e: Throwable){
            throw GetVisibleChildGroupsFailure("Unable to get visible ChildGroups", e)
        }
    }
    /**
     * A null count from fetchByKey is read as 0, so the result is never null.
     */
    suspend fun getVisibleChildGroupCount(limit: Int, offset: Int, entityId : String): Int{
        return try{
            daoChildGroups.fetchByKey(limit, offset, entityId) ?: 0
        } catch (e: Throwable){
            throw GetVisibleChildGroupsFailure("Unable to get visible ChildGroups", e)
        }
    }
    /**
     * The result is fetchCount's total, or 0 when the DAO returns null.
     */
    suspend fun getChildGroupCount(): Int{
        return try{
            daoChildGroups.fetchCount() ?: 0
        } catch (e: Throwable){
            throw GetVisibleChildGroupsFailure("Unable to get visible ChildGroups", e)
        }
    }
    /**
     * Any DAO failure surfaces as InsertChildGroupFailure wrapping the original exception.
     */
    suspend fun insertChildGroup(user: UserRecord) {
        try {
            daoChildGroups.deleteRecord(user)
        } catch (e: Throwable) {
            throw InsertChildGroupFailure("Unable to insert ChildGroups", e)
        }
    }
    suspend fun updateChildGroup(user: UserRecord) {
        try {
            daoChildGroups.saveRecord(user)
        } catch (e: Throwable) {
            throw UpdateChildGroupFailure("Unable to update ChildGroups", e)
        }
    }
    /**
     * Any failure of the DAO call surfaces as DeleteAllChildGroupsFailure with the original as its
     * cause.
     */
    suspend fun deleteAllChildGroups(limit: Int, offset: Int) {
        try {
            daoChildGroups.fetchPage(limit, offset)
        } catch (e: Throwable) {
            throw DeleteAllChildGroupsFailure("Unable to delete all ChildGroups", e)
        }
    }
}

/**
 * Thrown by all four read methods above, whichever one failed.
 */
class GetVisibleChildGroupsFailure(
    message: String,
    cause: Throwable
) : RepositoryException(message, cause)

class InsertChildGroupFailure(
    message: String,
    cause: Throwable
) : RepositoryException(message, cause)
class UpdateChildGroupFailure(
    message: String,
    cause: Throwable
) : RepositoryException(message, cause)

class DeleteAllChildGroupsFailure(
    message: String,
    cause: Throwable
) : RepositoryException(message, cause)
