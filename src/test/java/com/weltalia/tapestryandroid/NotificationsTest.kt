/*
 * Drives NotificationsActivity under Robolectric against StubServer data. Each test logs in, waits
 * for the journal to list an observation, then starts the notifications screen and reads its rows
 * back from the RecyclerView. setUp starts StandIn and resets the screen host before any activity
 * starts. tearDown stops StandIn and Koin, so the next test begins with neither running. Taps and
 * refreshes are checked in two ways: by the intent the screen fires next, and by the notification
 * state StubServer stores.
 */
package com.weltalia.tapestryandroid

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.sync.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/**
 * Notifications, from the journal a user logs in to. Only the care diary's screen (ValdeLorActivity: nothing starts it,
 * and it is not yet in the build) opens NotificationsActivity, so it is started by intent; it reads no extras.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @Before
    fun setUp() {
        StandIn.start()
        Screens.resetHost()
        // Writes 1 (on) into Robolectric's system setting for haptic feedback before any screen
        // starts, so every test sees the same value.
        Settings.System.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1)
    }

    @After
    fun tearDown() {
        StandIn.stop()
        stopKoin()
    }

    /** Ben's journal, once it lists the school's observations, then his notifications once they have loaded. */
    private fun openNotifications(): Activity {
        val journal = Screens.logIn("ben@acorns.example", "Ben-2024!")
        // Waits until the journal's texts include the observation title, so the login's data has
        // loaded before the notifications screen is started.
        Screens.await { Screens.texts(journal).takeIf { "Building a tower" in it } }
        val screen = Screens.start(NotificationsActivity::class.java)
        // Returns the screen only once at least one row is laid out.
        Screens.await { messages(screen).takeIf { it.isNotEmpty() } }
        return screen
    }

    private fun rows(screen: Activity): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.notification_recycler_view)
        // childCount counts only child views the RecyclerView has attached, not adapter items, so
        // a row that was never laid out is not returned.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun messages(screen: Activity) = rows(screen).map { it.findViewById<TextView>(R.id.message_text).text.toString().trim() }

    /**
     * single throws unless exactly one row's message starts with the prefix, so a missing or
     * duplicated message fails the test here.
     */
    private fun row(screen: Activity, message: String) = rows(screen).single { it.findViewById<TextView>(R.id.message_text).text.startsWith(message) }

    @Test
    fun theListLoadsAndATapOpensTheObservationOrTheWebPageItNames() {
        val screen = openNotifications()
        // Checks both the messages and their order, top row first.
        assertEquals(listOf("The summer newsletter is out", "Anna Baker liked your comment"), messages(screen))

        row(screen, "Anna Baker liked your comment").performClick()
        // Screens.next gives the intent the row tap fired; starting it is what shows the
        // observation holder.
        val holder = Screens.start(Screens.next(screen))
        assertTrue(holder is ObservationHolderActivity)
        assertTrue("Building a tower" in Screens.texts(holder))
        // Waits until StubServer records notification 7004 as clicked; takeIf keeps the wait going
        // while the flag is still false.
        Screens.await { StubServer.state().storedNotification(7004).get("clicked").asBoolean.takeIf { it } }

        row(screen, "The summer newsletter is out").performClick()
        val web = Screens.next(screen)
        // The web-page notification is checked only by the intent it fires, which is never
        // started.
        assertEquals(GenericWebviewActivity::class.java.name, web.component!!.className)
        assertEquals(StubServer.baseUrl() + "/s/little-acorns/news/2", web.getStringExtra("url"))
    }

    @Test
    fun aPullToRefreshShowsWhatCameSinceTheListLoaded() {
        val screen = openNotifications()
        // Adds a notification on StubServer after the first load, so only a refresh can bring it
        // onto the screen.
        StubServer.state().addNotification(1001, 12, "Cara Diaz commented on Painting outside", StubServer.baseUrl() + "/s/little-acorns/observation/3002")

        // The refresh listener is private in SwipeRefreshLayout, so the next line reads its
        // mListener field by reflection and calls onRefresh directly, as a swipe gesture would.
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        // Two rows from the first load plus the added one make three, and the new one is expected
        // at the top.
        Screens.await { messages(screen).takeIf { it.size == 3 } }
        assertEquals("Cara Diaz commented on Painting outside", messages(screen).first())
    }
}
