/*
 * Keeps notifications in sync between a remote API and a local table, using etags to decide
 * whether a stored copy can be reused. syncNotifications is the main path: it lists notification
 * ids and etags from the network and refreshes any row whose etag changed. It then turns each
 * stored or fetched JSON text into a Notification and returns them sorted by id. The DAO helpers
 * wrap every storage failure in a repository-specific exception. Local reads and writes during a
 * sync use the school and user ids from network.sharedState.
 */
package app.repository

import android.util.Log
import app.assessment.AppUtils
import app.dao.NotificationDao
import app.di.DefaultDispatcherProvider
import app.model2.DbNotifications
import app.sync.SyncApi
import com.weltalia.tapestryandroid.objects.Notification
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Combines the sync network client with the notifications DAO, so callers never reach either one
 * directly.
 */
class NotificationsRepository(private val network: SyncApi, private val daoNotifications: NotificationDao){
    /**
     * Log tag for the debug messages written during sync.
     */
    val tag = "NotificationsRepository"

    /**
     * Synchronized because concurrent child coroutines in syncNotifications all add to the same
     * ArrayList, and this lock serializes those adds.
     */
    @Synchronized
    private fun parseNotification(notificationsList: MutableList<Notification>, notificationObject: String) {
        // The JSONObject getters throw if any of the seven keys is missing or has the wrong type,
        // so a partial object never reaches the list.
        val mObjectJson = JSONObject(notificationObject)
        val notification = Notification()
        notification.id = mObjectJson.getInt("id")
        notification.time = mObjectJson.getString("time")
        notification.message = mObjectJson.getString("message")
        notification.url = mObjectJson.getString("url")
        notification.fallbackURL = mObjectJson.getString("fallbackURL")
        notification.clicked = mObjectJson.getBoolean("clicked")
        notification.etag = mObjectJson.getString("etag")
        notificationsList.add(notification)
    }

    /**
     * Only forwards to network.pushChanges; the outcome arrives through the two callbacks, not as
     * a return value.
     */
    suspend fun markSeen(notificationId: Int, onSeen: (String?) -> Unit, onError: (String?, Any?) -> Unit) {
        network.pushChanges(notificationId, onSeen, onError)
    }

    /**
     * Removes the given row; any DAO failure is rethrown as DeleteNotificationsException with the
     * cause kept.
     */
    suspend fun deleteNotifications(m: DbNotifications) {
        try {
            daoNotifications.delete(m)
        } catch (e: Throwable) {
            throw DeleteNotificationsException("Unable to delete Notifications", e)
        }
    }

    /**
     * A null DAO result becomes an empty list, so callers can loop without a null check.
     */
    suspend fun getNotifications(schoolId: Int, userId: Int): List<DbNotifications> {
        return try {
            daoNotifications.getBySchoolAndUser(schoolId, userId) ?: ArrayList()
        } catch (e: Throwable) {
            throw GetNotificationsException("Unable to get all Notifications", e)
        }
    }

    /**
     * When no row matches, a freshly built DbNotifications is returned instead of null; the sync
     * loop relies on this, since it reads fields straight off the result.
     */
    suspend fun getNotification(schoolId: Int, userId: Int, notificationId: Int): DbNotifications {
        return try {
            daoNotifications.getBySchoolUserAndNotification(schoolId, userId, notificationId) ?: DbNotifications()
        } catch (e: Throwable) {
            throw FetchNotificationException("Unable to get Notifications", e)
        }
    }

    /**
     * The passed schoolId and userId are used only for the remote list call; the handler is
     * attached to the launched coroutine.
     */
    suspend fun syncNotifications(schoolId: Int, userId: Int, context: CoroutineExceptionHandler): List<Notification> {
        val notificationsList: MutableList<Notification> = ArrayList()
        try {
            val response = network.syncList(schoolId, userId)
            if (response.isSuccess){
                // A missing array gives size 0, so no child coroutines start and the result is
                // empty.
                val size = response.array?.length() ?: 0
                // Each listed notification is compared with its stored etag in its own coroutine
                CoroutineScope(DefaultDispatcherProvider().default()).launch(context) {
                    (0 until size).map {
                        // Each index runs in its own child; the forEach join waits for every
                        // child, and the outer join holds the return until all have finished.
                        launch(block = {
                            val ja = response.array!!.get(it) as JSONArray
                            val id = ja.get(0) as Int
                            val etag = ja.get(1) as String

                            val fetchNotification = getNotification(network.sharedState.currentSchoolId!!, network.sharedState.currentUserId!!, id)
                            val notificationObject = AppUtils.unescapeQuotes(fetchNotification.notificationObject)
                            val localEtag = fetchNotification.etag

                            if (fetchNotification.notificationId != id){
                                // Runs when the stored row's id differs from the listed id; the
                                // outcome is only logged.
                                network.pushChangesJson(id, { _: String? ->
                                    Log.d(tag, "Notification Seen") },
                                    { message: String?, _ -> Log.d(tag, "Notification Seen ERROR:$message") }
                                )
                            }

                            if (etag != localEtag) {
                                // An etag mismatch triggers a fetch of that one notification.
                                val innerResponse = network.fetchByKey(id,"")
                                // On success the old row is replaced, so exactly one row remains
                                // for this id, holding the new etag.
                                if (innerResponse.success){
                                    val newEtag = innerResponse.data?.getString("etag")

                                    // The stored text goes through AppUtils.escapeQuotes here and
                                    // through unescapeQuotes before every parse.
                                    val newNotificationObject = innerResponse.data?.toString()?.let { AppUtils.escapeQuotes(it) }
                                    val dbNotification = getNotification(network.sharedState.currentSchoolId!!, network.sharedState.currentUserId!!, id)
                                    // The old row is deleted before the refreshed copy is
                                    // inserted.
                                    deleteNotifications(dbNotification)

                                    with(dbNotification){
                                        notificationId = id
                                        this.schoolId = network.sharedState.currentSchoolId!!
                                        this.userId = network.sharedState.currentUserId!!
                                        this.notificationObject = newNotificationObject!!
                                        this.etag = newEtag!!
                                    }

                                    insertNotification(dbNotification)
                                    parseNotification(notificationsList, AppUtils.unescapeQuotes(dbNotification.notificationObject))
                                }
                                else { //If response error then fetch locally
                                    // A 304 or 0 status falls back to the stored copy; any other
                                    // status throws.
                                    when (innerResponse.statusCode) {
                                        304, 0 -> {
                                            val dbNotification = getNotification(network.sharedState.currentSchoolId!!, network.sharedState.currentUserId!!, id)
                                            parseNotification(notificationsList, AppUtils.unescapeQuotes(dbNotification.notificationObject))
                                        }
                                        else -> throw FetchNotificationsException("Error occurred: ", Throwable(innerResponse.message))
                                    }
                                }

                            } else parseNotification(notificationsList, notificationObject)
                        })
                    }.forEach { it.join() }
                }.join()

            } else{
                // When the list call fails, every stored row for the current user is parsed
                // instead.
                val dbNotifications = getNotifications(network.sharedState.currentSchoolId!!, network.sharedState.currentUserId!!)
                for (dbNotification in dbNotifications) {
                    parseNotification(notificationsList, AppUtils.unescapeQuotes(dbNotification.notificationObject))
                }
            }

            // Children finish in any order, so the list is sorted here; ids 3, 7, 5 become 7, 5,
            // 3.
            notificationsList.sortByDescending { it.id }
            return notificationsList
        } catch (e: Throwable) {
            throw FetchNotificationsException("Unable to get all Notifications", e)
        }
    }

    /**
     * Any insert failure is rethrown as InsertNotificationsException.
     */
    suspend fun insertNotification(dbLocalNotifications: DbNotifications) {
        try {
            daoNotifications.insert(dbLocalNotifications)
        } catch (e: Throwable) {
            throw InsertNotificationsException("Unable to insert Notifications", e)
        }
    }
}
