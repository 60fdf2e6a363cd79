/*
 * Checks which local data each of the delete-local-data screen's four buttons removes and which it
 * keeps. wipe logs in through the settings tab and waits for the staff-list download. It then puts
 * in place a draft whose media names a photo file, a cached download, the lock-screen picture, a
 * saved e-mail and a selected filter, and taps the given button. Each test then counts table rows
 * through rows and checks the files and AppPreferences. Two tests also check that LoginActivity is
 * started next.
 */
package com.weltalia.tapestryandroid.settings

import android.app.Activity
import android.view.View
import app.assessment.AppPreferences
import app.di.TapestryDatabaseProvider
import app.model2.DraftObservation
import app.repository.DraftObservationRepository
import app.sync.StandIn
import com.weltalia.tapestryandroid.DeleteLocalDataActivity
import com.weltalia.tapestryandroid.LoginActivity
import com.weltalia.tapestryandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The four wipes of the delete-local-data screen, each from the settings tab after a login, with a draft (and its
 * photo), a downloaded file, the lock screen's picture, a saved e-mail and a journal filter in place.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteLocalDataTest {
    @Before fun setUp() { StandIn.start(); SettingsScreens.hostSetUp() }
    @After fun tearDown() { SettingsScreens.tearDown(); StandIn.stop(); stopKoin() }

    /**
     * These are getters, not stored values, so each use reads the current StandIn.app, which is
     * new for every test.
     */
    private val files get() = StandIn.app.filesDir
    private val photo get() = File(files, "draft-photo.jpg")
    private val download get() = File(StandIn.app.cacheDir, "download.jpg")
    private val lockPicture get() = File(files, "lock_screen_1001_12.jpg")

    /**
     * Counts a table's rows with a raw query. COUNT(*) gives exactly one row, and moveToFirst must
     * come before getInt; use closes the cursor.
     */
    private fun rows(table: String): Int =
        TapestryDatabaseProvider.getDatabase().openHelper.readableDatabase.query("SELECT COUNT(*) FROM $table").use { it.moveToFirst(); it.getInt(0) }

    /** Logs in, puts the local data in place, and taps the wipe's button on the delete-local-data screen. */
    private fun wipe(button: Int): Activity {
        val settings = SettingsScreens.open()
        // The login's last download (the staff list and its members) in, so nothing it stores arrives after the wipe.
        SettingsScreens.await { (rows("db_staff_lists") > 0).takeIf { it } }
        // The draft's page JSON names the photo's absolute path as its full-size media, which lets
        // a draft wipe find the file.
        val page = """{"id":0,"title":"Tower","updatedAt":"2026-12-01T10:00:00+00:00","date":"2026-12-01T10:00:00+00:00",""" +
            """"media":[{"id":0,"type":"image","fullSize":"${photo.path}"}]}"""
        // The insert goes through StandIn.call, as every repository call in these tests does.
        StandIn.call { StandIn.koin<DraftObservationRepository>().insertDraftObservation(DraftObservation(0, 1001, 12, "d-1", page, 0L)) }
        // Each file gets a few bytes, so exists() is true before the wipe.
        listOf(photo, download, lockPicture).forEach { it.writeText("jpeg") }
        AppPreferences().savedEmail = SettingsScreens.BEN
        AppPreferences().selectedFlags = "3"
        val screen = SettingsScreens.click(settings, R.id.delete_data_button, DeleteLocalDataActivity::class.java)
        screen.findViewById<View>(button).performClick()
        // The screen finishing marks the end of the wipe. settle then runs two more seconds of
        // frames and clock, so work queued after it lands before the checks.
        SettingsScreens.await { screen.isFinishing.takeIf { it } }
        SettingsScreens.settle()
        return screen
    }

    @Test
    fun deleteDraftsRemovesTheDraftsAndTheirMediaAndKeepsTheLogin() {
        val screen = wipe(R.id.delete_drafts_button)
        assertEquals(0, rows("db_draft_observations"))
        assertFalse(photo.exists())
        // The draft wipe leaves the download and the lock picture, and the single session stays.
        assertTrue(download.exists() && lockPicture.exists())
        assertEquals(1, rows("db_sessions"))
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun deleteCachedDataRemovesTheFilesTheFilterAndTheLoginAndKeepsTheDrafts() {
        wipe(R.id.delete_cached_data_button)
        // In order: the download is gone, the photo is kept and the lock picture is gone.
        assertEquals(listOf(false, true, false), listOf(download.exists(), photo.exists(), lockPicture.exists()))
        assertEquals("", AppPreferences().selectedFlags)
        assertEquals(0, rows("db_sessions"))
        assertEquals(1, rows("db_draft_observations"))
    }

    @Test
    fun resetLoginDetailsForgetsTheSessionsAndTheUserAndKeepsTheRest() {
        wipe(R.id.reset_login_details_button)
        val preferences = AppPreferences()
        // Sessions, users and staff lists are all emptied. The expected reset values are an empty
        // savedEmail, currentSchoolId -1 and currentUserId 0.
        assertEquals(listOf(0, 0, 0), listOf(rows("db_sessions"), rows("db_users"), rows("db_staff_lists")))
        assertFalse(lockPicture.exists())
        assertEquals(listOf("", -1, 0), listOf(preferences.savedEmail, preferences.currentSchoolId, preferences.currentUserId))
        assertEquals(1, rows("db_draft_observations"))
        assertTrue(download.exists() && photo.exists())
        // The filter survives this reset, unlike the cached-data wipe, which empties it.
        assertEquals("3", preferences.selectedFlags)
    }

    @Test
    fun resetPreferencesEmptiesTheStoredDataAndOpensTheLogin() {
        val screen = wipe(R.id.reset_preferences_button)
        // Counts cannot be negative, so a sum of zero means all three tables are empty.
        assertEquals(0, rows("db_draft_observations") + rows("db_sessions") + rows("db_users"))
        // The feature-flag table still has rows after this reset.
        assertTrue(rows("db_feature_flags") > 0)
        assertTrue(download.exists())
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
