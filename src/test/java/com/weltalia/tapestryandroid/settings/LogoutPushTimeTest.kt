/*
 * Checks three app-wide reactions. Logging out from settings deletes school 1001's sessions and
 * Ben's lock-screen picture. A Firebase message is stored in AppPreferences only when it carries a
 * notification. A time-change broadcast clears the last upload time. The logout test drives the
 * screens through SettingsScreens. The other two call the messaging service and send the broadcast
 * as the system would, then read AppPreferences.
 */
package com.weltalia.tapestryandroid.settings

import android.content.Intent
import android.os.Bundle
import app.assessment.AppPreferences
import app.repository.SessionRepository
import app.sync.StandIn
import com.google.firebase.messaging.RemoteMessage
import com.weltalia.tapestryandroid.LoginActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.Screens
import com.weltalia.tapestryandroid.api.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Log out from the settings tab, a push message as Firebase delivers it, and the clock changed on the device. */
@RunWith(RobolectricTestRunner::class)
class LogoutPushTimeTest {
    @Before fun setUp() { StandIn.start(); SettingsScreens.hostSetUp() }
    @After fun tearDown() { SettingsScreens.tearDown(); StandIn.stop(); stopKoin() }

    @Test
    fun logOutFromSettingsReturnsToTheLoginScreenWithTheSchoolsSessionsDeleted() {
        val settings = SettingsScreens.open()
        // Sessions exist after the login, so the empty list checked after logout comes from the
        // logout itself.
        assertTrue(StandIn.call { StandIn.koin<SessionRepository>().getSessions(1001) }.isNotEmpty())
        // Ben's lock-screen picture, under the name the lock screen reads it by (school, then user).
        val picture = java.io.File(StandIn.app.filesDir, "lock_screen_1001_12.jpg").apply { writeBytes(byteArrayOf(1)) }

        // click returns only once LoginActivity has been started, so the checks below follow the
        // logout.
        SettingsScreens.click(settings, R.id.user_logout_button, LoginActivity::class.java)
        assertTrue(StandIn.call { StandIn.koin<SessionRepository>().getSessions(1001) }.isEmpty())
        assertFalse(picture.exists())
    }

    @Test
    fun aPushMessageWithANotificationIsKeptForTheNextSyncPassAndADataOnlyOneIsNot() {
        SettingsScreens.logIn()
        val service = Robolectric.buildService(FirebaseMessaging::class.java).create().get()
        val preferences = AppPreferences()

        // The message has no gcm.n keys, so it carries no notification, and baseUrlCurrent stays
        // empty.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "123"); putString("observationId", "3001") }))
        assertEquals("", preferences.baseUrlCurrent)

        // The gcm.n keys give the message a notification, and its body is what ends up in
        // baseUrlCurrent.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "123"); putString("observationId", "3001")
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Journal"); putString("gcm.n.body", "Anna commented on Building a tower")
        }))
        assertEquals("Anna commented on Building a tower", preferences.baseUrlCurrent)
        assertTrue(preferences.referenceMaterialCreated)
    }

    @Test
    fun aTimeChangeResetsTheLastUploadTime() {
        val preferences = AppPreferences()
        // A nonzero time is set first so the reset to 0 can be seen. Screens.idle then lets the
        // broadcast reach its receiver before the reads.
        preferences.timeLastUploadRun = 123_456L
        StandIn.app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        Screens.idle()
        assertEquals(0L, preferences.timeLastUploadRun)
        assertFalse(preferences.referenceMaterialCreated)
    }
}
