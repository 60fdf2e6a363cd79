package com.weltalia.tapestryandroid.valdeLor

import app.assessment.DateUtils
import app.assessment.PreferencesViewModel
import com.weltalia.tapestryandroid.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/**
 * What the home screen reads when it comes back: the tab the tab bar and the notifications screen
 * write (it stays only on the care diary's), and the notifications screen's hand-over of a
 * care-diary notification (the unapproved accidents, or one child's day at a date).
 */
class CareDiaryHandOverTest : CareDiaryHost() {

    /** The preferences as NotificationsActivity writes them. */
    private val notifications get() = PreferencesViewModel(RuntimeEnvironment.getApplication())

    @Test
    fun theHomeScreenStaysOnItsOwnTabAndClosesOnAnother() {
        val home = CareDiary.home()
        CareDiary.resume(home)
        assertFalse(home.isFinishing)
        notifications.setCurrentTab("Messaging")
        CareDiary.resume(home)
        assertTrue(home.isFinishing)
    }

    @Test
    fun anAccidentNotificationOpensTheUnapprovedAccidents() {
        val home = CareDiary.home()
        notifications.apply {
            setCurrentTab("ValdeLor")
            setDbVersion(1)
            setPreviousAppVersion("2025-01-15")
        }
        CareDiary.resume(home)
        assertEquals(UnapprovedAccidentsActivity::class.java.name, Screens.next(home).component!!.className)
        assertEquals(0, notifications.getDbVersion())
    }

    @Test
    fun aCommentNotificationOpensTheChildsDayAtItsDate() {
        val home = CareDiary.home()
        notifications.apply {
            setCurrentTab("ValdeLor")
            setVisibleFlagsCount(502)
            setPreviousAppVersion("2025-01-15")
        }
        CareDiary.resume(home)
        val day = Screens.next(home)
        assertEquals(OverviewActivity::class.java.name, day.component!!.className)
        assertEquals(listOf(502), day.getSerializableExtra("children"))
        assertTrue(day.getBooleanExtra("comments", false))
        assertEquals("2025-01-15", DateUtils.formatDate(day.getSerializableExtra("calendar") as Calendar))
        assertEquals(0, notifications.getVisibleFlagsCount())
    }
}
