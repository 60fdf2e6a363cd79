/*
 * Drives the app's start and login screens under Robolectric against StandIn, which each test
 * starts in setUp; tearDown stops it and Koin. Each test opens FirstActivity, takes the intent it
 * started with Screens.next, and starts that to reach the login or lock screen. Helpers fill and
 * submit the login form and poll with StandIn.await until a text or message appears. Assertions
 * then check the screen shown, the activities started through the Robolectric shadow,
 * AppPreferences and the server's state. FakeKeyStore is added only by the fingerprint test, and
 * tearDown removes any provider of that name.
 */
package com.weltalia.tapestryandroid

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppPreferences
import app.model2.StoredCredentials
import app.repository.SessionRepository
import app.repository.StoredCredentialsRepository
import app.sync.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** Issue 10, jobs 1 and 2: the start (splash, then login or lock screen) and the login screen against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {
    @Before
    fun setUp() {
        // Started before any activity, because every test goes through screens that talk to
        // StandIn or read objects from its Koin context.
        StandIn.start()
    }

    @After
    fun tearDown() {
        // The provider is removed by name even in tests that never added it;
        // Security.removeProvider does nothing when no provider has that name. Koin is stopped
        // last so the next StandIn.start finds no context left over from this test.
        Security.removeProvider(KEYSTORE)
        StandIn.stop()
        stopKoin()
    }

    /** FirstActivity's splash, then the login screen it opens. */
    private fun loginScreen(): Activity {
        // Starts the splash, then starts the intent it launched. This is the login screen only
        // while no session is stored; with one stored, the same two steps reach the lock screen,
        // as the stored-session test shows.
        val first = Screens.start(FirstActivity::class.java)
        return Screens.start(Screens.next(first))
    }

    /**
     * A null email leaves the username field untouched, so the saved-email test submits whatever
     * address the screen prefilled.
     */
    private fun submit(login: Activity, email: String?, password: String) {
        email?.let { login.findViewById<EditText>(R.id.username_field).setText(it) }
        login.findViewById<EditText>(R.id.password_field).setText(password)
        login.findViewById<View>(R.id.login_button).performClick()
    }

    /**
     * Drains the main looper through Screens.idle on each poll. The block gives null while text is
     * missing and the activity's text list once it shows.
     */
    private fun until(activity: Activity, text: String) =
        StandIn.await { Screens.idle(); Screens.texts(activity).takeIf { text in it } }

    /**
     * Empty until a reply has set a message, which is why the tests poll for a non-empty value
     * before asserting on it.
     */
    private fun message(login: Activity) = login.findViewById<TextView>(R.id.messageText).text.toString()

    @Test
    fun aFreshInstallShowsTheSplashAndOpensTheLoginScreen() {
        // On a fresh install the first screen is a Compose view, and it must be both shown and
        // composed.
        val first = Screens.start(FirstActivity::class.java)
        val splash = first.findViewById<ComposeView>(R.id.composeView)
        assertTrue(splash.isShown && splash.hasComposition)

        // The intent FirstActivity started must open LoginActivity with its button visible.
        val login = Screens.start(Screens.next(first))
        assertTrue(login is LoginActivity)
        assertTrue(login.findViewById<View>(R.id.login_button).isShown)
        // The database migration ran on the way: a fresh install walks the schema from 0 to 3.
        assertEquals(3, AppPreferences().syncCount)
    }

    @Test
    fun aStoredSessionOpensTheLockScreen() {
        // A session stored before the app starts sends FirstActivity to the lock screen instead of
        // the login form; that screen shows the signed-in user's name.
        StandIn.signIn("ben@acorns.example", "Ben-2024!")

        val lock = Screens.start(Screens.next(Screens.start(FirstActivity::class.java)))
        assertTrue(lock is LockScreenActivity)
        assertTrue("Ben Carter" in Screens.texts(lock))
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndTheLoginScreenStays() {
        val login = loginScreen()
        submit(login, "ben@acorns.example", "not-the-password")

        // The reply arrives asynchronously, so the test waits until the message view is non-empty.
        StandIn.await { Screens.idle(); message(login).takeIf { it.isNotEmpty() } }
        assertEquals("The e-mail address or password is not correct.", message(login))
        assertTrue(login.findViewById<View>(R.id.login_button).isShown)
        // After the refusal the password field is cleared while the login button stays visible.
        assertEquals("", login.findViewById<EditText>(R.id.password_field).text.toString())
        // The error branch opens the login help page over the login screen, and nothing else.
        assertEquals(GenericWebviewActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // The first nextStartedActivity call consumed the help page's intent, so null here shows
        // that no second activity was started.
        assertNull(shadowOf(login).nextStartedActivity)
        // The refused login neither closes the screen nor leaves a session on the server.
        assertFalse(login.isFinishing)
        assertEquals(0, StubServer.state().sessionCount())
    }

    @Test
    fun theRightPasswordWithOneSchoolOpensTheJournal() {
        // Screens.logIn runs the whole flow; with a single school the journal opens with no choice
        // in between.
        val journal = Screens.logIn("ben@acorns.example", "Ben-2024!")

        assertTrue(journal is MainActivity)
        // The login writes the school id and user id of the signed-in account to AppPreferences.
        assertEquals(1001, AppPreferences().currentSchoolId)
        assertEquals(12, AppPreferences().currentUserId)
    }

    @Test
    fun twoSchoolsShowTheChoiceAndTheChosenSchoolIsStored() {
        val login = loginScreen()
        login.findViewById<EditText>(R.id.username_field).setText("anna@acorns.example")
        login.findViewById<EditText>(R.id.password_field).setText("Acorns-2024!")
        // Showing the typed password keeps it.
        login.findViewById<View>(R.id.show_password_button).performClick()
        login.findViewById<View>(R.id.login_button).performClick()
        // The school name appearing on screen means the choice list has been filled.
        until(login, "Riverside Pre-school")
        // The school choice takes the login form's place.
        assertTrue(login.findViewById<View>(R.id.main_school_container).isShown)
        assertFalse(login.findViewById<View>(R.id.main_login_container).isShown)

        // Of the list's attached rows, single picks the one whose view tree contains a TextView
        // reading exactly that school name, checked with shows. It fails if no row matches or more
        // than one does.
        val schools = login.findViewById<RecyclerView>(R.id.authentications_view)
        (0 until schools.childCount).map(schools::getChildAt).single { shows(it, "Riverside Pre-school") }.performClick()

        assertTrue(Screens.start(Screens.next(login)) is MainActivity)
        assertEquals(1002, AppPreferences().currentSchoolId)
        assertEquals(21, AppPreferences().currentUserId)
        // The session is read through StandIn.call with the chosen ids; its JSON must hold the API
        // key made for school 1002 and user 21.
        val stored = StandIn.call { StandIn.koin<SessionRepository>().getSessionsByIds(1002, 21) }
        assertTrue(stored.sessionObject.contains("api-1002-21"))
    }

    @Test
    fun aTwoFactorAccountIsAskedForTheCodeAWrongCodeIsRefusedAndTheRightOneGetsIn() {
        val login = loginScreen()
        submit(login, "dana@acorns.example", "Dana-2024!")
        // Waits until the prompt for the code, naming the account's address, is on screen.
        until(login, "Enter the code sent to dana@acorns.example")
        // The second factor is asked for on the login screen; the session's 401 opens no other screen.
        assertTrue(login.findViewById<View>(R.id.twoFactorLayout).isShown)
        // The 401 reply started no activity, so the second factor stays on this screen.
        assertNull(shadowOf(login).nextStartedActivity)

        // A wrong six-digit code keeps the two-factor layout up and starts nothing.
        typeCode(login, "111111")
        until(login, "The code is not correct.")
        assertTrue(login.findViewById<View>(R.id.twoFactorLayout).isShown)
        assertNull(shadowOf(login).nextStartedActivity)

        // The right code finishes the login: the next screen is the journal, and the stored user
        // id becomes 14.
        typeCode(login, "246810")
        assertTrue(Screens.start(Screens.next(login)) is MainActivity)
        assertEquals(14, AppPreferences().currentUserId)
    }

    @Test
    fun theSavedEmailIsOfferedAtTheNextLogin() {
        // As the settings' save-e-mail screen stores it.
        AppPreferences().setSavedEmail("ben@acorns.example")

        // The saved e-mail is set before the activity is created, so the field is already filled
        // when the screen is read.
        val login = loginScreen()
        val email = login.findViewById<EditText>(R.id.username_field)
        assertEquals("ben@acorns.example", email.text.toString())

        // A refused sign-in clears the preferences but keeps the saved e-mail, and the form keeps it.
        submit(login, null, "not-the-password")
        // After the refusal, the help page started, the preference and the field must all still
        // hold the saved address.
        StandIn.await { Screens.idle(); message(login).takeIf { it.isNotEmpty() } }
        assertEquals(GenericWebviewActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals("ben@acorns.example", AppPreferences().savedEmail)
        assertEquals("ben@acorns.example", email.text.toString())

        // Again passes null, so the prefilled address is the one that signs in.
        submit(login, null, "Ben-2024!")
        assertTrue(Screens.start(Screens.next(login)) is MainActivity)
    }

    @Test
    fun backOnTheLoginScreenAsksBeforeLeavingAndExitCloses() {
        val login = loginScreen()
        // The back press raises the leave dialog, and the activity must not finish while the
        // dialog is open.
        @Suppress("DEPRECATION")
        login.onBackPressed()
        until(login, "Leave the app?")
        assertFalse(login.isFinishing)

        // Taps the dialog's Exit button by its label; only then does the activity start finishing.
        Screens.tapText("Exit")
        assertTrue(login.isFinishing)
    }

    @Test
    fun changedFingerprintsDropTheStoredLoginAndSaySo() {
        // Added before any screen starts, so the app's keystore lookups find this in-memory
        // provider, which holds no key for the stored credential.
        Security.addProvider(FakeKeyStore())
        // A fingerprint login stored as the settings' fingerprint screen stores it; its key is gone from the keystore.
        val credentials = StandIn.koin<StoredCredentialsRepository>()
        // The row is stored for school 0 and user 0, the same ids that are read back below.
        StandIn.call { credentials.insert(StoredCredentials(0, 0, 0, "ben@acorns.example", "Ben-2024!", "", 0, 1)) }

        val login = loginScreen()
        // With its key missing from the keystore, the stored login is reported on the login screen
        // as changed biometrics.
        until(login, "Biometrics changed")
        // The test takes a rowId of 0 for ids 0 and 0 to mean that the stored row is gone.
        assertEquals(0, StandIn.call { credentials.getStoredCredentials(0, 0) }.rowId)
        // A key under that alias is back in the map, put there through the provider's Generator or
        // engineSetKeyEntry.
        assertTrue(FakeKeyStore.keys.containsKey("TapestryKey"))

        // Continue closes the dialog and leaves the login form usable.
        Screens.tapText("Continue")
        assertFalse("Biometrics changed" in Screens.texts(login))
        assertTrue(login.findViewById<View>(R.id.login_button).isShown)
    }

    /**
     * Depth-first search: true for a TextView whose text equals text exactly, or for a ViewGroup
     * with any descendant that does. A row layout holding a TextView that reads "Riverside
     * Pre-school" matches through its child.
     */
    private fun shows(view: View, text: String): Boolean =
        (view is TextView && view.text.toString() == text) ||
            (view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })

    /** The six code fields typed in order, then the button (which reads "Continue" once all six hold a digit). */
    private fun typeCode(login: Activity, code: String) {
        // Field i gets the character at index i of code, so code needs at least six characters or
        // substring throws. For "246810", field 1 gets "2" and field 6 gets "0".
        listOf(R.id.twoFactorField1, R.id.twoFactorField2, R.id.twoFactorField3, R.id.twoFactorField4, R.id.twoFactorField5, R.id.twoFactorField6)
            .forEachIndexed { i, id -> login.findViewById<EditText>(id).setText(code.substring(i, i + 1)) }
        val button = login.findViewById<TextView>(R.id.login_button)
        assertEquals("Continue", button.text.toString())
        button.performClick()
    }

    /** The host's keystore: an in-memory "AndroidKeyStore" provider with AES keys, for the test that reaches it. */
    class FakeKeyStore : Provider(KEYSTORE, 1.0, "in-memory AndroidKeyStore for tests") {
        /**
         * Legacy put entries register the classes by name, so each getInstance makes a new Store
         * or Generator through reflection, and all of them share the companion's map.
         */
        init {
            put("KeyStore.$KEYSTORE", Store::class.java.name)
            put("KeyGenerator.AES", Generator::class.java.name)
        }

        companion object {
            /**
             * Lives as long as the class is loaded, so keys carry across tests in the same JVM.
             * Only engineDeleteEntry removes a single key.
             */
            val keys: MutableMap<String, SecretKey> = Collections.synchronizedMap(LinkedHashMap())
        }

        /**
         * Holds secret keys only. Certificate queries answer null or false, raw-byte and
         * certificate entries throw, and load and store do nothing, so load(null) succeeds with
         * the map as it is.
         */
        class Store : KeyStoreSpi() {
            override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
            override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
            override fun engineGetCertificate(alias: String): Certificate? = null
            override fun engineGetCreationDate(alias: String): Date? = null
            /**
             * The cast makes any key that is not a SecretKey fail with ClassCastException.
             */
            override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key as SecretKey }
            override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
            override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
            /**
             * The aliases are copied with toList first, so later changes to the map cannot disturb
             * the enumeration.
             */
            override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(keys.keys.toList())
            override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
            override fun engineSize() = keys.size
            override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
            override fun engineIsCertificateEntry(alias: String) = false
            override fun engineGetCertificateAlias(cert: Certificate): String? = null
            override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
            override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
        }

        /**
         * Keys are stored under the alias recorded by the spec-based init. The size and
         * random-only inits record nothing.
         */
        class Generator : KeyGeneratorSpi() {
            private var alias = ""
            override fun engineInit(random: SecureRandom?) {}
            override fun engineInit(keysize: Int, random: SecureRandom?) {}
            override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
                // Any spec that is not a KeyGenParameterSpec fails this cast with
                // ClassCastException.
                alias = (params as android.security.keystore.KeyGenParameterSpec).keystoreAlias
            }
            /**
             * 32 random bytes make a 256-bit AES key, which replaces any key already held under
             * the alias.
             */
            override fun engineGenerateKey(): SecretKey =
                SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
        }
    }

    private companion object {
        /**
         * One name serves as the provider's name, the KeyStore type it registers, and the key that
         * tearDown removes.
         */
        const val KEYSTORE = "AndroidKeyStore"
    }
}
