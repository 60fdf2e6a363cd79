package app.repository

import android.util.Log
import app.dao.QueuedUpdatesDao
import app.di.NetworkClient
import app.model2.DbUserActivity

/**
 * Each DAO call is wrapped so that any Throwable it throws is rethrown as a repository exception
 * with the original kept as the cause. The class and getAllQueuedUpdates are open, so a subclass
 * can replace the query.
 */
open class QueuedUpdatesRepo(private val network: NetworkClient, private val daoQueuedUpdates: QueuedUpdatesDao) {
    suspend fun deleteAllQueuedUpdates() {
        try {
            // Any failure in the DAO's transaction, whatever it contains, reaches callers only as
            // DeleteAllException.
            daoQueuedUpdates.performTransaction()
        } catch(e: Throwable) {
            throw DeleteAllException("Unable to delete all QueuedUpdates", e)
        }
    }

    suspend fun deleteQueuedUpdateByIds(schoolId: Int, sectionId: Int, courseId: Int) {
        try {
            daoQueuedUpdates.deleteBySchoolUserObservation(schoolId, sectionId, courseId)
        } catch(e: Throwable) {
            throw DeleteException("Unable to delete QueuedUpdate", e)
        }
    }

    suspend fun deleteQueuedUpdateByKey(key: String) {
        try {
            daoQueuedUpdates.deleteByUuid(key)
        } catch(e: Throwable) {
            throw DeleteException("Unable to delete QueuedUpdate", e)
        }
    }

    suspend fun deleteQueuedUpdateEntry(queuedUpdate: DbUserActivity) {
        try {
            daoQueuedUpdates.delete(queuedUpdate)
        } catch(e: Throwable) {
            throw DeleteException("Unable to delete QueuedUpdates", e)
        }
    }

    /**
     * userId defaults to 0 and is passed to the DAO unchanged.
     */
    open suspend fun getAllQueuedUpdates(schoolId: Int, sectionId: Int, courseId: Int, userId: Int = 0): List<DbUserActivity> {
        try {
            val result = daoQueuedUpdates.getByObservationAndType(schoolId, sectionId, courseId, userId)

            // A null result from the DAO becomes a new empty ArrayList, so callers never receive
            // null.
            return result ?: ArrayList()
        } catch(e: Throwable) {
            throw GetAllException("Unable to get all QueuedUpdates", e)
        }
    }

    suspend fun loadAllQueuedUpdates(): List<DbUserActivity> {
        try {
            val result = daoQueuedUpdates.getAll()

            return result ?: emptyList()
        } catch(e: Throwable) {
            throw GetAllException("Unable to get all QueuedUpdates", e)
        }
    }

    suspend fun countQueuedUpdates(): Int {
        try {
            val result = daoQueuedUpdates.getMaxUpdateReference()

            // When the DAO returns null, this method reports 0.
            return result ?: 0
        } catch(e: Throwable) {
            throw GetException("Unable to get QueuedUpdates", e)
        }
    }

    suspend fun getQueuedUpdateById(id: Int): DbUserActivity {
        try {
            val result: DbUserActivity? = daoQueuedUpdates.getByReferenceAndType(id)

            // When no row matches, callers get a default-constructed DbUserActivity rather than
            // null, so a miss can't be detected with a null check.
            return result ?: DbUserActivity()
        } catch(e: Throwable) {
            throw GetException("Unable to get QueuedUpdates", e)
        }
    }

    suspend fun getQueuedUpdateByKey(key: String): DbUserActivity {
        try {
            val result: DbUserActivity? = daoQueuedUpdates.getByUuid(key)

            return result ?: DbUserActivity()
        } catch(e: Throwable) {
            throw GetException("Unable to get QueuedUpdates", e)
        }
    }

    /**
     * pageSize and updateType go straight to the DAO; updateType defaults to 0.
     */
    suspend fun getQueuedUpdates(schoolId: Int, userId: Int, pageSize: Int, updateType: Int = 0): List<DbUserActivity> {
        try {
            val result = daoQueuedUpdates.getByUserStatusAndType(schoolId, userId, pageSize, updateType)

            return result ?: ArrayList()
        } catch(e: Throwable) {
            // This is the only method here that logs. The log line holds just the message, and the
            // stack trace stays on the wrapped cause.
            Log.e("QueuedUpdatesRepo", "Unable to get QueuedUpdates: ${e.message}")
            throw GetException("Unable to get QueuedUpdates", e)
        }
    }

    suspend fun insertQueuedUpdate(queuedUpdate: DbUserActivity) {
        try {
            // The function returns Unit, so this return compiles only because the DAO's insert
            // also returns Unit.
            return daoQueuedUpdates.insert(queuedUpdate)
        } catch(e: Throwable) {
            throw InsertException("Unable to insert QueuedUpdates", e)
        }
    }

    /**
     * True as soon as any queued row for these ids has a count other than 5. An empty queue gives
     * false. A DAO failure reaches the caller as GetAllException.
     */
    suspend fun isObservationQueued(schoolId: Int, sectionId: Int, courseId: Int, userId: Int = 0): Boolean {
        // This goes through the open getAllQueuedUpdates, so a subclass override decides which
        // rows are checked.
        val queuedUpdates = getAllQueuedUpdates(schoolId, sectionId, courseId, userId)
        queuedUpdates.forEach { queuedItem ->
            if(queuedItem.count != 5) {
                // Because forEach is inline, this return exits the whole function at the first
                // match. For example, counts [5, 5, 3] return true on the third item.
                return true
            }
        }

        return false
    }

    suspend fun updateQueuedUpdate(queuedUpdate: DbUserActivity) {
        try {
            return daoQueuedUpdates.update(queuedUpdate)
        } catch(e: Throwable) {
            throw UpdateException("Unable to update QueuedUpdates", e)
        }
    }
}
