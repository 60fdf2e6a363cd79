package com.weltalia.tapestryandroid

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import app.assessment.AppPreferences
import app.sync.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import runmode.RunMode
import runmode.RunModeState
import java.security.Permission

/**
 * Auto-lock of the secure screens (the base classes on RunModeState): a secure screen the user comes
 * back to after the run mode's timeout opens the lock screen; after six hours the app restarts.
 * The host's clock is the real one, so time away is the background time the screens stamped, set back.
 */
@RunWith(RobolectricTestRunner::class)
class AutoLockTest {
    @Before
    fun setUp() {
        StandIn.start()
        Screens.resetHost()
        Settings.System.putInt(StandIn.app.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0)
    }

    @After
    fun tearDown() {
        StandIn.stop()
        stopKoin()
    }

    /** From the app's start: Ben unlocks with his PIN, then opens a secure screen (the notifications). */
    private fun secureScreenAfterUnlock(): ActivityController<NotificationsActivity> {
        StandIn.signIn("ben@acorns.example", "Ben-2024!")
        val lock = Screens.start(Screens.next(Screens.start(FirstActivity::class.java)))
        "2468".forEach { digit ->
            val key = lock.findViewById<View>(lock.resources.getIdentifier("button$digit", "id", lock.packageName))
            val now = SystemClock.uptimeMillis()
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
            Screens.idle()
        }
        assertEquals(MainActivity::class.java.name, Screens.next(lock).component!!.className)
        // A sync has run (a never-synced app locks every secure screen it resumes).
        AppPreferences().lastSyncTime = System.currentTimeMillis()
        val screen = Robolectric.buildActivity(NotificationsActivity::class.java).setup()
        Screens.idle()
        return screen
    }

    /** The user leaves the screen, is away this long, and comes back: what it started, if anything. */
    private fun ActivityController<out Activity>.backAfter(awayMillis: Long): Intent? {
        pause().stop()
        RunModeState.setBackgroundTime(System.currentTimeMillis() - awayMillis)
        restart().resume()
        Screens.idle()
        return shadowOf(get()).nextStartedActivity
    }

    @Test
    fun aSecureScreenResumedAfterTheTimeoutOpensTheLockScreenWithItsMessage() {
        val screen = secureScreenAfterUnlock()
        val lockIntent = screen.backAfter(10_000)!!
        assertEquals(LockScreenActivity::class.java.name, lockIntent.component!!.className)
        val lock = Screens.start(lockIntent)
        assertTrue(Screens.texts(lock).any { it.trim() == "The app was locked when you left it. Enter your PIN to continue." })
    }

    @Test
    fun theTimeoutDecisionFollowsTheRunModeTheLastScreenLeft() {
        val screen = secureScreenAfterUnlock()
        // INSTANT (the secure screens' own mode): up to 5 seconds away is no lock.
        assertNull(screen.backAfter(4_000))
        // TIMEOUT (as the new-observation form leaves it): 4 minutes is no lock, over 5 minutes locks.
        RunModeState.setRunMode(RunMode.TIMEOUT)
        assertNull(screen.backAfter(4 * 60_000))
        RunModeState.setRunMode(RunMode.TIMEOUT)
        val timedOut = screen.backAfter(6 * 60_000)!!
        assertEquals("The app was locked after a period away. Enter your PIN to continue.", timedOut.getStringExtra("snackBar"))
        // NONE (as the lock screen leaves it): never.
        RunModeState.setRunMode(RunMode.NONE)
        assertNull(screen.backAfter(60 * 60_000))
        // A never-synced app locks on any resume outside NONE.
        AppPreferences().lastSyncTime = 0L
        assertEquals(LockScreenActivity::class.java.name, screen.backAfter(0)!!.component!!.className)
    }

    @Test
    fun sixHoursAwayRestartsTheAppThroughAnAlarm() {
        val screen = secureScreenAfterUnlock()
        val alarms = shadowOf(StandIn.app.getSystemService(AlarmManager::class.java))
        val preferences = AppPreferences()

        preferences.timeOnEnterBackground = System.currentTimeMillis() - 5 * 3_600_000L
        noExit { screen.backAfter(0); Thread.sleep(300) }
        assertNull(alarms.peekNextScheduledAlarm())

        preferences.timeOnEnterBackground = System.currentTimeMillis() - 7 * 3_600_000L
        val exited = noExit { screen.backAfter(0); StandIn.await { alarms.peekNextScheduledAlarm() }; Unit }
        val restart = shadowOf(alarms.peekNextScheduledAlarm()!!.operation).savedIntent
        assertEquals(FirstActivity::class.java.name, restart.component!!.className)
        assertEquals(0L, preferences.timeOnEnterBackground)
        assertEquals(listOf(0), exited)
    }

    /**
     * Runs block with System.exit refused (the restart ends the process; the test's JVM must go on):
     * the refusal ends the thread that asked, quietly. Returns the exit statuses asked for.
     */
    private fun noExit(block: () -> Unit): List<Int> {
        val exits = java.util.Collections.synchronizedList(mutableListOf<Int>())
        val previous = System.getSecurityManager()
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> if (e !is ExitRefused) previousHandler?.uncaughtException(thread, e) }
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) {
                exits += status
                throw ExitRefused()
            }
        })
        try {
            block()
            Thread.sleep(300)
        } finally {
            @Suppress("DEPRECATION")
            System.setSecurityManager(previous)
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        }
        return exits
    }

    private class ExitRefused : SecurityException("System.exit refused in tests")
}
