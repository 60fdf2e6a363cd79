package app.repository

import app.di.NetworkClient
import app.dao.ChapterSync
import app.model2.ChapterItem

/**
 * Every method wraps DAO failures in a type-specific exception with the original as cause;
 * coroutine cancellation is rethrown as it is.
 */
class UsersCanReceivePushNotificationsRepository(
    private val network: NetworkClient,
    private val daoUsersCanReceivePushNotifications: ChapterSync,
) {
    /**
     * Returns the stored setting, or a default one when none is stored.
     * */
    suspend fun fetchAllUsersCanReceivePushNotifications(userId: Int, schoolId: Int): ChapterItem {
        try {
            val pushNotificationsSetting = daoUsersCanReceivePushNotifications.fetchCount(schoolId, userId)
            // When nothing is stored, a default-constructed ChapterItem is returned, so this
            // method never returns null.
            return pushNotificationsSetting ?: ChapterItem()
        } catch (fetchException: Throwable) {
            // A caller cancelled as its screen closes has not failed: the cancellation goes on as it is
            // (wrapped, it reached the crash reporter, which ends the process).
            if (fetchException is kotlinx.coroutines.CancellationException) throw fetchException
            throw PushNotificationsFetchException("Unable to get all UsersCanReceivePushNotifications", fetchException)
        }
    }

    suspend fun insertUsersCanReceivePushNotifications(pushNotificationsSetting: ChapterItem) {
        try {
            daoUsersCanReceivePushNotifications.insertItem(pushNotificationsSetting)
        } catch (insertException: Throwable) {
            if (insertException is kotlinx.coroutines.CancellationException) throw insertException
            throw PushNotificationsInsertException("Unable to insert UsersCanReceivePushNotifications", insertException)
        }
    }

    suspend fun updateUsersCanReceivePushNotifications(pushNotificationsSetting: ChapterItem) {
        try {
            daoUsersCanReceivePushNotifications.updateItem(pushNotificationsSetting)
        } catch (updateException: Throwable) {
            if (updateException is kotlinx.coroutines.CancellationException) throw updateException
            throw PushNotificationsUpdateException("Unable to update UsersCanReceivePushNotifications", updateException)
        }
    }
}
