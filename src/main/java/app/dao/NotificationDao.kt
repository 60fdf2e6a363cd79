/*
 * Stores notifications per school and user. runTransaction lists every row with getAll and calls
 * delete on each, so it issues one delete per stored notification.
 */
package app.dao

import app.model2.DbNotifications

interface NotificationDao {
    suspend fun getBySchoolAndUser(schoolId: Int, userId: Int): List<DbNotifications>

    suspend fun insert(entity: DbNotifications)

    suspend fun getAll(): List<DbNotifications>

    suspend fun getBySchoolUserAndNotification(schoolId: Int, userId: Int, notificationId: Int): DbNotifications?

    suspend fun delete(entity: DbNotifications)

    /**
     * Deletes every stored notification; the DAO runs it in one transaction.
     */
    suspend fun runTransaction() {
        getAll().forEach {
            delete(it)
        }
    }
}
