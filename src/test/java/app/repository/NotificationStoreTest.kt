package app.repository

import app.di.closeDatabase
import app.di.freshDatabase
import app.model2.DbNotifications
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** db_notifications, through the repository the App's Koin graph builds. */
@RunWith(RobolectricTestRunner::class)
class NotificationStoreTest {

    @Before
    fun openDatabase() {
        freshDatabase()
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
        closeDatabase()
    }

    /**
     * The notification sync keeps one row per notification: it reads the stored etag, deletes the old
     * row and inserts the new one; the list falls back to the stored rows.
     */
    @Test
    fun aNotificationIsStoredOncePerIdAndReadBackByIdAndList() = runBlocking {
        val notifications = GlobalContext.get().get<NotificationsRepository>()
        fun store(id: Int, etag: String) = runBlocking {
            val old = notifications.getNotification(1001, 11, id)
            notifications.deleteNotifications(old)
            notifications.insertNotification(old.apply {
                notificationId = id; schoolId = 1001; userId = 11; notificationObject = "{\"id\":$id}"; this.etag = etag
            })
        }

        store(40, "n1")
        store(41, "n1")
        store(40, "n2")

        assertEquals("n2", notifications.getNotification(1001, 11, 40).etag)
        assertEquals("{\"id\":41}", notifications.getNotification(1001, 11, 41).notificationObject)
        assertEquals(listOf(40, 41), notifications.getNotifications(1001, 11).map { it.notificationId }.sorted())
        assertEquals(0, notifications.getNotification(1001, 12, 40).notificationId)
    }
}
