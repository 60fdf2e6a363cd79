package com.weltalia.tapestryandroid

import android.app.Activity
import android.hardware.biometrics.BiometricManager.Authenticators
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppPreferences
import app.model2.AccountItem
import app.model2.OfflineBadPinAttempts
import app.repository.SessionRepository
import app.repository.StaffListRepository
import app.repository.StoredCredentialsRepository
import app.repository.UsersCanWorkOfflineRepository
import app.repository.UsersCanWorkOfflineRepository2
import app.sync.StandIn
import app.viewmodel3.LockScreenViewModel
import app.viewmodel3.PinViewModel2
import errors.TooManyPinAttemptsException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import stubserver.StubServer

/** The lock screen from the app's start, a user (Ben, PIN 2468) having signed in before. */
@RunWith(RobolectricTestRunner::class)
class LockScreenTest {
    @Before
    fun setUp() {
        StandIn.start()
        Screens.resetHost()
        // Needs StandIn.app, so this comes after StandIn.start().
        Settings.System.putInt(StandIn.app.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0)
    }

    @After
    fun tearDown() {
        StandIn.stop()
        stopKoin()
        // Runs after every test, although only the biometric test installs the key store.
        TestKeyStore.uninstall()
    }

    /**
     * These two ids key Ben's rows in every repository the tests read or write.
     */
    private val school = 1001
    private val ben = 12

    private fun signedIn() = StandIn.signIn("ben@acorns.example", "Ben-2024!")

    /** FirstActivity of the next start: the lock screen it opens. */
    private fun appStart(): Activity = Screens.start(Screens.next(Screens.start(FirstActivity::class.java)))

    /** Digits typed on the pad: each key counts on its touch's ACTION_UP. */
    private fun pad(screen: Activity, pin: String) = pin.forEach { digit ->
        val key = screen.findViewById<View>(screen.resources.getIdentifier("button$digit", "id", screen.packageName))
        // Down and up share one timestamp, at (1,1) in the key's own coordinates, so each digit is
        // a zero-length tap inside the key.
        val now = SystemClock.uptimeMillis()
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // Lets the pad handle this digit before the next one is dispatched.
        Screens.idle()
    }

    /** Waits (frames running) until the screen or a dialog over it shows this text. */
    private fun shows(screen: Activity, text: String) {
        try {
            // StandIn.await retries the block until it returns non-null. Each try runs frames
            // first so that dialogs lay out. The match is on the whole trimmed text, not a
            // substring.
            StandIn.await { Screens.idle(); Screens.texts(screen).takeIf { shown -> shown.any { it.trim() == text } } }
        } catch (e: AssertionError) {
            // Replaces the timeout's own error with the texts that were actually on screen.
            throw AssertionError("no \"$text\" in ${Screens.texts(screen)}")
        }
    }

    /** Offline work turned on in the settings with this PIN: the user's row as the offline settings leave it. */
    private fun offlineWorkEnabled(pin: String) = StandIn.call {
        val offline = StandIn.koin<UsersCanWorkOfflineRepository2>()
        // Needs signedIn() first: the PIN's offline expiry comes from the current session token,
        // and !! throws if the token has none.
        offline.insertUsersCanWorkOffline(AccountItem(0, school, ben, 1, 1, pin, AppPreferences().currentSessionToken.canSavePINForOfflineUseUntil!!, 0))
    }

    /** Wrong offline PINs entered this many seconds ago. */
    private fun wrongPinsAgo(vararg seconds: Long) = StandIn.call {
        // Timestamps are in epoch seconds, so wrongPinsAgo(270) stores one attempt at now - 270,
        // which is 4.5 minutes ago.
        val now = System.currentTimeMillis() / 1000
        seconds.forEach { StandIn.koin<UsersCanWorkOfflineRepository>().insertUsersCanWorkOffline(OfflineBadPinAttempts(0, school, ben, now - it)) }
    }

    @Test
    fun theRightPinOnlineOpensTheJournal() {
        signedIn()
        val lock = appStart()
        pad(lock, "2468")
        assertEquals(MainActivity::class.java.name, Screens.next(lock).component!!.className)
        // The accepted online PIN is expected to leave the stub server holding two sessions.
        assertEquals(2, StubServer.state().sessionCount())
    }

    @Test
    fun aWrongPinOnlineShowsTheServersMessageAndStays() {
        signedIn()
        val lock = appStart()
        pad(lock, "1111")
        shows(lock, "The PIN is not correct.")
        Screens.tapText("Continue")
        // Continue must dismiss the dialog, and the lock screen must start nothing.
        assertTrue("The PIN is not correct." !in Screens.texts(lock))
        assertEquals(null, shadowOf(lock).nextStartedActivity)
    }

    @Test
    fun offlineTheRightPinOpensTheJournal() {
        signedIn()
        offlineWorkEnabled("2468")
        // Runs after the offline row is written and before the lock screen starts.
        StandIn.network()
        val lock = appStart()
        pad(lock, "2468")
        assertEquals(MainActivity::class.java.name, Screens.next(lock).component!!.className)
    }

    @Test
    fun offlineWrongPinsCountDownThenLockOut() {
        signedIn()
        offlineWorkEnabled("2468")
        StandIn.network()
        // With this attempt 270 s old, 1111 is the last wrong PIN the 15-minute window allows, and
        // its wait is 900 - 270 = 630 s, shown as 10 minutes. The next wrong PIN, 1357, locks the
        // screen.
        wrongPinsAgo(270)
        val lock = appStart()

        pad(lock, "1111")
        shows(lock, "Incorrect PIN: you can try again in 10 minutes")
        Screens.tapText("Continue")
        pad(lock, "1357")
        shows(lock, "Too many attempts. Please wait before trying again.")
        // The countdown takes the pad's place until the last attempt is 15 minutes old.
        val timer = lock.findViewById<TextView>(R.id.blockTimerText)
        // Waits for the ticking timer to reach its fourteenth minute; the regex then checks the
        // mm:ss form.
        val countdown = StandIn.await { Screens.idle(); timer.text.toString().takeIf { it.startsWith("14:") } }
        assertTrue(countdown.matches(Regex("14:[0-5][0-9]")))
        assertEquals(View.GONE, lock.findViewById<View>(R.id.pinPadView).visibility)
    }

    @Test
    fun logOutReturnsToLogin() {
        signedIn()
        val lock = appStart()
        lock.findViewById<View>(R.id.lockLogoutButton).performClick()
        assertEquals(LoginActivity::class.java.name, Screens.next(lock).component!!.className)
        // Logging out must leave no session stored for the school.
        assertTrue(StandIn.call { StandIn.koin<SessionRepository>().getSessions(school) }.isEmpty())
    }

    @Test
    fun quitAsksThenCloses() {
        signedIn()
        val lock = appStart()
        lock.onBackPressed()
        Screens.idle()
        shows(lock, "Do you want to quit the app?")
        Screens.tapText("Yes")
        // The intent is started by hand, and then both screens must be finishing.
        val quit = Screens.start(Screens.next(lock))
        assertEquals(QuitActivity::class.java, quit.javaClass)
        assertTrue(quit.isFinishing && lock.isFinishing)
    }

    @Test
    fun theSchoolsMessagesShow() {
        signedIn()
        val lock = appStart()
        shows(lock, "Remember to sign out of shared tablets.")
        shows(lock, "Parents' evening is on Thursday.")
    }

    @Test
    fun switchingUserUnlocksAsTheChosenStaffMember() {
        signedIn()
        // The staff list the sign-in fetched (staff/list) into the store the switch-user panel reads.
        StandIn.await { StandIn.call { StandIn.koin<StaffListRepository>().getStaffList(school, ben) }.listObject.takeIf { it.isNotEmpty() } }
        val lock = appStart()
        lock.findViewById<View>(R.id.showStaffListButton).performClick()
        val staff = lock.findViewById<RecyclerView>(R.id.staffList)
        // Only laid-out rows are children of the RecyclerView. findTextView searches each row's
        // view tree for an exact text.
        val anna = StandIn.await { Screens.idle(); (0 until staff.childCount).map(staff::getChildAt).firstOrNull { it.findTextView("Anna Baker") } }
        anna.performClick()
        Screens.idle()
        assertEquals("Anna Baker", lock.findViewById<TextView>(R.id.lockPinEntry).text.toString())
        pad(lock, "1234")
        assertEquals(MainActivity::class.java.name, Screens.next(lock).component!!.className)
        // After unlocking as Anna, the current user must be her id, 11, and no longer Ben's 12.
        assertEquals(11, AppPreferences().currentUserId)
    }

    @Test
    fun theBiometricPromptUnlocksWithTheSavedPin() {
        // Installed before the PIN is saved, so that the saved PIN's key goes into the test key
        // store.
        TestKeyStore.install()
        signedIn()
        // Biometric unlock turned on in the settings: the PIN saved with a keystore key.
        val enrol = StandIn.koin<PinViewModel2>()
        "2468".forEach { enrol.onDigitEntered(it.toString()) }
        enrol.savePin()
        // canFingerPin == 1 marks the stored credentials as ready for biometric unlock.
        StandIn.await { StandIn.call { StandIn.koin<StoredCredentialsRepository>().getStoredCredentials(ben, school) }.takeIf { it.canFingerPin == 1 } }
        val manager = StandIn.app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(Authenticators.BIOMETRIC_STRONG)
        }

        val lock = appStart()
        // Waits until the lock screen has opened its prompt before it is answered.
        StandIn.await { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertEquals(MainActivity::class.java.name, Screens.next(lock).component!!.className)
    }

    private fun View.findTextView(text: String): Boolean =
        (this is TextView && this.text.toString() == text) ||
            (this is android.view.ViewGroup && (0 until childCount).any { getChildAt(it).findTextView(text) })

    // ---- The bad-PIN rule (LockScreenViewModel, offline) ----

    private fun offlineLockViewModel(): LockScreenViewModel {
        signedIn()
        offlineWorkEnabled("2468")
        StandIn.network()
        return StandIn.koin()
    }

    private fun LockScreenViewModel.wrongPin(): AuthenticationState {
        // Clears any digits left from an earlier call. Each StandIn.await { Unit } lets the view
        // model's queued work finish before the next step.
        clearPinEntry()
        StandIn.await { Unit }
        "1111".forEach { addPinDigit(it.toString()); StandIn.await { Unit } }
        // Returns only once the state is an error, so the wrong PIN has been checked.
        return StandIn.await { uiStateLiveData.value as? AuthenticationState.AuthenticationError }
    }

    @Test
    fun eachWindowsLastAllowedWrongPinTellsHowLongUntilItsOldestAttemptLeavesIt() {
        val lock = offlineLockViewModel()
        // The wrong PINs before this one (seconds ago), the last a window allows, and the wait shown.
        val cases = listOf(
            longArrayOf(270) to "10 minutes", // 1 in 15 minutes
            longArrayOf(2970, 2000, 1000) to "10 minutes", // 3 in the hour
            longArrayOf(77400, 70000, 60000, 50000, 40000) to "2 hours", // 5 in the day
            longArrayOf(500000, 480000, 400000, 300000, 250000, 200000, 150000, 100000) to "1 day", // 8 in the week
        )
        for ((earlier, wait) in cases) {
            // Each case starts from no stored attempts, so the cases do not add up.
            StandIn.call { StandIn.koin<UsersCanWorkOfflineRepository>().deleteUsersCanWorkOffline(school, ben) }
            wrongPinsAgo(*earlier)
            // The expected waits are the time until the oldest attempt leaves its window: the hour
            // gives 3600 - 2970 = 630 s, shown as "10 minutes"; the day gives 86400 - 77400 = 9000
            // s, shown as "2 hours"; the week gives 604800 - 500000 = 104800 s, shown as "1 day".
            lock.wrongPin()
            assertEquals("Incorrect PIN: you can try again in $wait", StandIn.await { lock.pinCheckingMessage.value })
        }
    }

    @Test
    fun aThirdWrongPinInFifteenMinutesLocksForFifteenMinutesFromTheLast() {
        val lock = offlineLockViewModel()
        wrongPinsAgo(600, 60)
        // Two attempts, 600 s and 60 s ago, do not lock yet.
        assertEquals(0, lock.getLockoutSeconds(school, ben))
        assertTrue((lock.wrongPin() as AuthenticationState.AuthenticationError).error is TooManyPinAttemptsException)
        // A lockout of 900 s starts from this attempt; the range allows for the seconds the test
        // itself takes.
        assertTrue(lock.getLockoutSeconds(school, ben) in 895..900)
        // While locked out even the right PIN is refused.
        lock.clearPinEntry()
        StandIn.await { Unit }
        "2468".forEach { lock.addPinDigit(it.toString()); StandIn.await { Unit } }
        // The right PIN gets the same lockout error while the lockout lasts.
        assertTrue((StandIn.await { lock.uiStateLiveData.value as? AuthenticationState.AuthenticationError }).error is TooManyPinAttemptsException)
        // The lockout runs 15 minutes from the last wrong PIN.
        StandIn.call { StandIn.koin<UsersCanWorkOfflineRepository>().deleteUsersCanWorkOffline(school, ben) }
        wrongPinsAgo(800, 700, 600)
        // The last of the three attempts is 600 s old, so 900 - 600 = 300 s remain.
        assertTrue(lock.getLockoutSeconds(school, ben) in 299..300)
        // Five in the hour lock for an hour from the last, though the last is over 15 minutes old.
        StandIn.call { StandIn.koin<UsersCanWorkOfflineRepository>().deleteUsersCanWorkOffline(school, ben) }
        wrongPinsAgo(3000, 2500, 2000, 1500, 1200)
        // The last attempt is 1200 s old, so the hour's lockout leaves 3600 - 1200 = 2400 s,
        // although the 15-minute lockout would have ended.
        assertTrue(lock.getLockoutSeconds(school, ben) in 2399..2400)
    }
}
