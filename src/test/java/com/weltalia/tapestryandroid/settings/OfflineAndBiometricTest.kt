package com.weltalia.tapestryandroid.settings

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.hardware.fingerprint.FingerprintManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.model2.AccountItem
import app.model2.StoredCredentials
import app.repository.StoredCredentialsRepository
import app.repository.UsersCanWorkOfflineRepository2
import app.sync.StandIn
import com.weltalia.tapestryandroid.EnableFingerLoginActivity
import com.weltalia.tapestryandroid.EnableFingerPINActivity
import com.weltalia.tapestryandroid.EnableOfflineActivity
import com.weltalia.tapestryandroid.FirstActivity
import com.weltalia.tapestryandroid.LoginActivity
import com.weltalia.tapestryandroid.MainActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.Screens
import com.weltalia.tapestryandroid.TestKeyStore
import com.weltalia.tapestryandroid.UserSettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast

/**
 * Offline use, fingerprint unlock and fingerprint log-in turned on and off from the settings tab (Ben, PIN 2468), and
 * what the lock screen and the login screen then offer.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineAndBiometricTest {
    @Before fun setUp() { StandIn.start(); SettingsScreens.hostSetUp() }
    @After fun tearDown() { SettingsScreens.tearDown(); StandIn.stop(); stopKoin(); TestKeyStore.uninstall() }

    private val school = 1001
    private val ben = 12

    /** The next start of the app: FirstActivity and the lock screen it opens. */
    private fun appStart(): Activity = Screens.start(Screens.next(Screens.start(FirstActivity::class.java)))

    /** The intents started since the last look (other screens' lock-screen requests among them). */
    private fun started(from: Activity): List<Intent> =
        generateSequence { shadowOf(from).nextStartedActivity ?: shadowOf(StandIn.app).nextStartedActivity }.toList()

    /** Waits until from has started the journal (MainActivity). */
    private fun opensTheJournal(from: Activity) = try {
        SettingsScreens.await { started(from).firstOrNull { it.component?.className == MainActivity::class.java.name } }
    } catch (e: AssertionError) {
        throw AssertionError("no journal; the screen shows ${Screens.texts(from)}")
    }

    /** Ends what the screens left running (the settings tab's timer), as leaving them would. */
    private fun leave(vararg screens: Activity) = screens.forEach { (it as androidx.activity.ComponentActivity).viewModelStore.clear() }

    private fun pad(lock: Activity, pin: String) = pin.forEach { digit ->
        val key = lock.findViewById<View>(lock.resources.getIdentifier("button$digit", "id", lock.packageName))
        val now = android.os.SystemClock.uptimeMillis()
        key.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        key.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        Screens.idle()
    }

    /** The settings tab as the journal's tab bar would open it, with the extras it reads. */
    private fun settings(): UserSettingsActivity = Screens.start(UserSettingsActivity::class.java,
        Intent(StandIn.app, UserSettingsActivity::class.java).putExtra("valdeLorEnabled", true).putExtra("isAccidentOnly", false))

    private fun offlineRow(): AccountItem = StandIn.call { StandIn.koin<UsersCanWorkOfflineRepository2>().getVisibleUsersCanWorkOffline(ben, school) }

    private fun credentials(user: Int, school: Int): StoredCredentials =
        StandIn.call { StandIn.koin<StoredCredentialsRepository>().getStoredCredentials(user, school) }

    /** The device: an enrolled fingerprint and strong biometrics, the keystore the app's biometric key lives in. */
    private fun fingerprintDevice() {
        TestKeyStore.install()
        shadowOf(StandIn.app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowFingerprintManager>(StandIn.app.getSystemService(FingerprintManager::class.java)).apply {
            setIsHardwareDetected(true)
            setDefaultFingerprints(1)
        }
        Shadow.extract<ShadowBiometricManager>(StandIn.app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
    }

    /**
     * The lock screen reads offline use from the user's offline row: canWorkOffline 1 and the PIN it compares
     * (LockScreenTest unlocks offline from such a row).
     */
    @Test
    fun offlineUseTurnedOnKeepsThePinForTheLockScreenAndTurnedOffDropsIt() {
        SettingsScreens.logIn()
        // A PIN unlock keeps the school's offline allowance (canSavePINForOfflineUseUntil) for the settings to read.
        appStart().let { lock -> pad(lock, "2468"); opensTheJournal(lock) }
        val settings = settings()
        val offline = SettingsScreens.click(settings, R.id.offline_button, EnableOfflineActivity::class.java)
        offline.findViewById<SwitchCompat>(R.id.switch4).performClick()
        SettingsScreens.settle()
        offline.findViewById<SwitchCompat>(R.id.switch5).performClick()
        SettingsScreens.settle()
        // A wrong PIN first: the server's refusal (a 401, which this screen reports as "Unauthorized") shows, and the
        // keypad then takes the right one.
        listOf(R.id.pinButton9, R.id.pinButton7, R.id.pinButton5, R.id.pinButton3).forEach { SettingsScreens.press(offline, it); SettingsScreens.settle() }
        assertEquals("Unauthorized", SettingsScreens.await { ShadowToast.getTextOfLatestToast() })
        listOf(R.id.pinButton2, R.id.pinButton4, R.id.pinButton6, R.id.pinButton8).forEach { SettingsScreens.press(offline, it); SettingsScreens.settle() }
        SettingsScreens.await { offlineRow().takeIf { it.canWorkOffline == 1 } }
        assertEquals(listOf(1, "2468"), offlineRow().let { listOf(it.permissionFromYou, it.pin) })
        leave(settings, offline)

        val again = settings()
        SettingsScreens.await { Screens.texts(again).takeIf { "Update offline use" in it } }
        again.findViewById<View>(R.id.offline_button).performClick()
        Screens.idle()
        Screens.tapText("Continue")
        SettingsScreens.await { offlineRow().takeIf { it.canWorkOffline == 0 } }
        assertEquals(listOf(0, ""), offlineRow().let { listOf(it.permissionFromYou, it.pin) })
    }

    /**
     * The lock screen offers its prompt from the user's stored credentials: canFingerPin 1 and the PIN kept with the
     * biometric key (LockScreenTest unlocks through the prompt from such credentials).
     */
    @Test
    fun fingerprintUnlockTurnedOnKeepsThePinForThePromptAndTurnedOffForgetsIt() {
        fingerprintDevice()
        val settings = SettingsScreens.open()
        val enrol = SettingsScreens.click(settings, R.id.finger_pin_button, EnableFingerPINActivity::class.java)
        listOf(R.id.pinButton2, R.id.pinButton4, R.id.pinButton6, R.id.pinButton8).forEach { enrol.findViewById<View>(it).performClick(); Screens.idle() }
        Screens.tapText("OK")
        val kept = SettingsScreens.await { credentials(ben, school).takeIf { it.canFingerPin == 1 } }
        assertNotEquals("", kept.pin)
        // The "saved" alert shows once the credentials are stored.
        SettingsScreens.await { Screens.texts().takeIf { "OK" in it } }
        Screens.tapText("OK")
        leave(settings, enrol)

        val again = settings()
        SettingsScreens.await { Screens.texts(again).takeIf { "Stop unlocking with fingerprint" in it } }
        again.findViewById<View>(R.id.finger_pin_button).performClick()
        Screens.idle()
        Screens.tapText("Continue")
        SettingsScreens.await { credentials(ben, school).takeIf { it.canFingerPin == 0 && it.pin == "" } }
    }

    @Test
    fun fingerprintLoginTurnedOnLogsInThroughThePromptAndTurnedOffForgetsTheCredentials() {
        fingerprintDevice()
        val settings = SettingsScreens.open()
        val enrol = SettingsScreens.click(settings, R.id.finger_login_button, EnableFingerLoginActivity::class.java)
        SettingsScreens.type(enrol, R.id.emailTextField, SettingsScreens.BEN)
        SettingsScreens.type(enrol, R.id.passwordTextField, SettingsScreens.BEN_PASSWORD)
        enrol.findViewById<View>(R.id.saveButton).performClick()
        Screens.idle()
        Screens.tapText("OK")
        SettingsScreens.await { credentials(0, 0).takeIf { it.canFingerPassword == 1 } }
        Screens.tapText("OK")

        val login = SettingsScreens.click(settings, R.id.user_logout_button, LoginActivity::class.java)
        SettingsScreens.await { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        opensTheJournal(login)
        leave(settings, enrol)

        // The login screen reads the credentials kept under user 0, school 0.
        val again = settings()
        SettingsScreens.await { Screens.texts(again).takeIf { "Stop logging in with fingerprint" in it } }
        again.findViewById<View>(R.id.finger_login_button).performClick()
        Screens.idle()
        Screens.tapText("Continue")
        SettingsScreens.await { (credentials(0, 0).rowId == 0).takeIf { it } }
    }
}
