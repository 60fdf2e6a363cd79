/*
 * Fronts StaffListDao with suspend methods that rethrow every DAO failure as a RepositoryException
 * subclass carrying the original cause. A lookup by the profession and lifecycle id pair returns
 * an empty StaffList instead of null. The class holds no state beyond the DAO.
 */
package app.repository

import app.dao.StaffListDao
import app.model2.StaffList

/**
 * A data repository for [StaffList] instances.
 */
class StaffListRepository(private val daoStaffLists: StaffListDao) {
    /**
     * When findByUser returns null, a new StaffList() is returned, so a missing row looks like an
     * empty list rather than an error.
     */
    suspend fun getStaffList(professionId: Int, lifecycleId: Int) : StaffList {
        return try {
            daoStaffLists.findByUser(professionId, lifecycleId)
                ?: StaffList()
        } catch (e: Throwable) {
            throw GetStaffListFailure("Unable to get staff list", e)
        }
    }
    suspend fun insertStaffList(staffList: StaffList) {
        try {
            daoStaffLists.insert(staffList)
        } catch (e: Throwable) {
            throw InsertStaffListFailure("Unable to insert staff list", e)
        }
    }
    /**
     * Deletes by the entity passed in, unlike deleteStaffList, which deletes by the id pair.
     * Failures become DeleteUsersFailure.
     */
    suspend fun deleteUsers(staffList: StaffList) {
        try {
            daoStaffLists.delete(staffList)
        } catch (e: Throwable) {
            throw DeleteUsersFailure(
                "Unable to delete users",
                e
            )

        }
    }

    /**
     * Deletes by the id pair, so the StaffList need not be loaded first.
     */
    suspend fun deleteStaffList(professionId: Int, lifecycleId: Int) {
        try {
            daoStaffLists.deleteByUser(professionId, lifecycleId)
        } catch (e: Throwable) {
            throw DeleteStaffListFailure(
                "Unable to delete staff list",
                e
            )

        }
    }
}

class GetStaffListFailure(
    message: String,
    cause: Throwable
) : RepositoryException(message, cause)

class InsertStaffListFailure(
    message: String,
    cause: Throwable
) : RepositoryException(message, cause)
class DeleteUsersFailure(
    message: String,
    cause: Throwable
) : RepositoryException(message, cause)
