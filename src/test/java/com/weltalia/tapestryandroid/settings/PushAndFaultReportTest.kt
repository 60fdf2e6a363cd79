/*
 * Covers two settings screens: the push screen, whose switch registers and removes the device
 * token on the stub server, and the fault report, whose Compose form is delivered by a later
 * scheduled sync. The push test stores a token while the login screen is up, toggles the switch
 * twice, and reads the stub server and a fresh settings screen. The fault tests find the send
 * button by walking the Compose semantics trees under the window's views and invoke its click
 * action. After runScheduledSync they check what the server received.
 */
package com.weltalia.tapestryandroid.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import app.assessment.AppPreferences
import app.sync.StandIn
import com.weltalia.tapestryandroid.EnablePushNotificationsActivity
import com.weltalia.tapestryandroid.JournalScreens
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.Screens
import com.weltalia.tapestryandroid.SupportRequestActivity
import com.weltalia.tapestryandroid.UserSettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Push notifications turned on and off from the settings tab, and a fault reported from it. */
@RunWith(RobolectricTestRunner::class)
class PushAndFaultReportTest {
    @Before fun setUp() { StandIn.start(); SettingsScreens.hostSetUp() }
    @After fun tearDown() { SettingsScreens.tearDown(); StandIn.stop(); stopKoin() }

    @Test
    fun turningPushOnSendsTheDevicesTokenAndTurningItOffClearsIt() {
        // The token Firebase hands the app's start, stored while the login screen is up.
        val settings = SettingsScreens.open { AppPreferences().messagingUrl = "device-token-1" }
        val push = SettingsScreens.click(settings, R.id.user_push_button, EnablePushNotificationsActivity::class.java)
        val mine = push.findViewById<SwitchCompat>(R.id.yourPermission)

        mine.performClick()
        // pushToken(1001, 12) stays null until the app registers, so await waits for that request.
        val token = SettingsScreens.await { StubServer.state().pushToken(1001, 12) }
        assertEquals("device-token-1", token.get("token").asString)
        assertEquals("fcm", token.get("service").asString)
        // The label is polled because it changes only after the reply.
        assertEquals("Notifications are on", SettingsScreens.await { push.findViewById<android.widget.TextView>(R.id.enabledLabel).text.toString().takeIf { it == "Notifications are on" } })
        // The settings tab reads the stored setting back.
        val again = Screens.start(UserSettingsActivity::class.java, Intent(StandIn.app, UserSettingsActivity::class.java)
            .putExtra("valdeLorEnabled", true).putExtra("isAccidentOnly", false))
        // A second settings screen must show the turn-off label, read back from the stored
        // setting.
        SettingsScreens.await { again.findViewById<TextView>(R.id.user_push_button).text.toString().takeIf { it == "Turn off push notifications" } }
        (again as androidx.activity.ComponentActivity).viewModelStore.clear()

        // The same switch, clicked again, turns push off; the first screen is still in place.
        mine.performClick()
        // The Boolean is wrapped with takeIf so await sees null, and keeps waiting, until the
        // token is gone.
        SettingsScreens.await { (StubServer.state().pushToken(1001, 12) == null).takeIf { it } }
    }

    /** The fault report's two round buttons (cancel, send): Compose nodes with a click action and no text. */
    private fun sendButton(activity: Activity): SemanticsNode {
        // Keeps every node with a click action and no set-text action, so the text fields are left
        // out.
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            if (node.config.getOrNull(SemanticsActions.OnClick) != null && node.config.getOrNull(SemanticsActions.SetText) == null) out += node
            // Depth-first, parents before children, so out follows tree order.
            node.children.forEach(::walk)
        }
        fun views(view: View) {
            // Compose content sits in views that implement ViewRootForTest. Every ViewGroup is
            // searched so that nested roots are found too.
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) (0 until view.childCount).forEach { views(view.getChildAt(it)) }
        }
        views(activity.window.decorView)
        // Takes the last clickable node in tree order as send, after cancel. It throws if no such
        // node exists.
        return out.last()
    }

    private fun tapSend(activity: Activity) {
        // Runs the OnClick action directly; !! throws if the action carries no lambda.
        sendButton(activity).config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
    }

    @Test
    fun aFaultReportWithSubjectAndDetailsReachesTheServerAtTheNextSync() {
        val report = SettingsScreens.click(SettingsScreens.open(), R.id.report_fault_button, SupportRequestActivity::class.java)
        Screens.typeInto("Subject", "The journal is slow")
        Screens.typeInto("Details", "Opening it takes a minute")
        tapSend(report)
        // Yes confirms the send.
        Screens.tapText("Yes")
        SettingsScreens.await { Screens.texts(report).takeIf { "Your support request has been sent" in it } }

        // The report reaches the server only through the sync, so the list is read after it;
        // single() fails on none or on duplicates.
        JournalScreens.runScheduledSync()
        val sent = StubServer.state().faultReports().single()
        // The subject is sent in emailAddress and the details in faultDescription.
        assertEquals("The journal is slow", sent.get("emailAddress").asString)
        assertEquals("Opening it takes a minute", sent.get("faultDescription").asString)
    }

    @Test
    fun anEmptySubjectShowsTheInvalidDialogAndNothingIsStored() {
        val report = SettingsScreens.click(SettingsScreens.open(), R.id.report_fault_button, SupportRequestActivity::class.java)
        Screens.typeInto("Details", "Opening it takes a minute")
        tapSend(report)
        // The screen's texts are the failure message, so a failed check shows what the screen
        // held.
        assertTrue(Screens.texts(report).toString(), "Please enter a subject" in Screens.texts(report))
        Screens.tapText("Continue")
        assertTrue("Please enter a subject" !in Screens.texts(report))

        JournalScreens.runScheduledSync()
        // After the dismissed dialog, the sync sends no report.
        assertTrue(StubServer.state().faultReports().isEmpty())
    }
}
