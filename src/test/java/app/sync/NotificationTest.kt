/*
 * Checks notifications against StubServer. Loading the first page fills NotificationsViewModel and
 * NotificationsRepository, each newly received notification is reported seen, and a handled one is
 * reported clicked. With no network, the stored list is shown instead. What the server recorded is
 * read back through stored.
 */
package app.sync

import app.repository.NotificationsRepository
import app.viewmodel3.NotificationsViewModel
import com.weltalia.tapestryandroid.objects.Notification
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Notifications: NotificationsViewModel over NotificationsRepository, SyncRepository and NotificationApi. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    @Before
    fun startStandIn() = StandIn.start()

    @After
    fun stopKoinAfterTest() {
        StandIn.stop()
        stopKoin()
    }

    /**
     * The server's record for one notification; its seen and clicked flags show what the app
     * reported.
     */
    private fun stored(id: Int) = StubServer.state().storedNotification(id)

    @Test
    fun theListIsStoredAndReportedSeenAndAClickIsReported() {
        StandIn.signIn()
        val notifications = StandIn.koin<NotificationsViewModel>()

        // As NotificationsActivity asks for the first page.
        notifications.loadNotifications(50, 0)
        val list = StandIn.await { notifications.notifications.value }
        // Highest id first: 7003 comes before 7001.
        assertEquals(listOf(7003, 7002, 7001), list.map { it.id })
        assertEquals("Ben Carter commented on Building a tower", list.last().message)
        assertEquals(3, StandIn.call { StandIn.koin<NotificationsRepository>().getNotifications(1001, 11) }.size)
        // Each one new to the device is reported seen.
        StandIn.await { listOf(7001, 7002).all { stored(it).get("seen").asBoolean }.takeIf { it } }
        // 7004 is not in the loaded list, so it stays unseen.
        assertFalse(stored(7004).get("seen").asBoolean)

        // The four callbacks are left empty; only the click report matters here.
        notifications.handleNotification(list.single { it.id == 7002 }, { _, _ -> }, { _, _ -> }, { _, _ -> }, { })
        StandIn.await { stored(7002).get("clicked").asBoolean.takeIf { it } }
        assertFalse(stored(7001).get("clicked").asBoolean)
    }

    @Test
    fun offlineTheStoredListIsShown() {
        StandIn.signIn()
        val notifications = StandIn.koin<NotificationsViewModel>()
        notifications.loadNotifications(50, 0)
        val online = StandIn.await { notifications.notifications.value }

        // With no transports the device is offline, so the next load must come from the database.
        StandIn.network()
        notifications.loadNotifications(50, 0)
        // Waits for a different list object, compared by identity, so the online list still held
        // in the LiveData is not taken as the offline answer.
        val offline: List<Notification> = StandIn.await { notifications.notifications.value?.takeIf { it !== online } }
        assertEquals(online.mapNotNull { it.id }.sorted(), offline.mapNotNull { it.id }.sorted())
        // The stored urls still start with the server's base url.
        assertTrue(offline.all { it.url!!.startsWith(StubServer.baseUrl()) })
    }
}
