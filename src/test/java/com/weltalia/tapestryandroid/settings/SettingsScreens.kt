package com.weltalia.tapestryandroid.settings

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import app.sync.StandIn
import com.weltalia.tapestryandroid.FirstActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.Screens
import com.weltalia.tapestryandroid.UserSettingsActivity
import org.robolectric.RuntimeEnvironment

/** The settings tab as its tests reach it: after a login from the app's start, started by intent (nothing in this version starts it). */
object SettingsScreens {
    const val BEN = "ben@acorns.example"
    const val BEN_PASSWORD = "Ben-2024!"

    /**
     * Host set-up: the keypads vibrate; cookies outlive a test's Application, as they would not outlive a process
     * (StandIn.start resets the other statics: Screens.resetHost).
     */
    fun hostSetUp() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1)
        CookieManager.getInstance().removeAllCookies(null)
    }

    /** Logs Ben in from FirstActivity, then opens the settings tab with the extras it reads. */
    fun open(email: String = BEN, password: String = BEN_PASSWORD): UserSettingsActivity {
        logIn(email, password)
        val intent = Intent(StandIn.app, UserSettingsActivity::class.java)
            .putExtra("valdeLorEnabled", true)
            .putExtra("isAccidentOnly", false)
        return Screens.start(UserSettingsActivity::class.java, intent).also { opened += it }
    }

    private val opened = mutableListOf<Activity>()

    /** Clears the view models of the screens a test opened, so their timers (ElapsedTimeViewModel) end with the test. */
    fun tearDown() {
        opened.forEach { (it as androidx.activity.ComponentActivity).viewModelStore.clear() }
        opened.clear()
    }

    /**
     * From the app's start: FirstActivity, the login screen, e-mail and password typed, Log in; the intent of the screen
     * it opens (not built: the journal starts a poller that would outlive the test).
     */
    fun logIn(email: String = BEN, password: String = BEN_PASSWORD): Intent {
        val login = Screens.start(Screens.next(Screens.start(FirstActivity::class.java)))
        login.findViewById<EditText>(R.id.username_field).setText(email)
        login.findViewById<EditText>(R.id.password_field).setText(password)
        login.findViewById<View>(R.id.login_button).performClick()
        return Screens.next(login)
    }

    /** Clicks the view and builds the screen it started (the next one of that class, skipping the lock screen a resume may ask for). */
    fun <T : Activity> click(from: Activity, id: Int, cls: Class<T>): T {
        from.findViewById<View>(id).performClick()
        Screens.idle()
        while (true) {
            val intent = Screens.next(from)
            if (intent.component?.className == cls.name) {
                @Suppress("UNCHECKED_CAST")
                return (Screens.start(intent) as T).also { opened += it }
            }
        }
    }

    /** Runs the main looper and the clock (the screens' coroutines wait on it) until value gives non-null, for up to 20 s. */
    fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            value()?.let { return it }
            repeat(5) { Screens.idle(); Thread.sleep(10) }
        }
        throw AssertionError("nothing arrived in 20 s")
    }

    /** Lets a screen come to rest after a reply: two seconds of frames and clock, texts unread meanwhile. */
    fun settle() = repeat(100) { Screens.idle(); Thread.sleep(20) }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    /** Taps a keypad key as a finger does: down, then up (the keys act on touch, not on click). */
    fun press(activity: Activity, id: Int) {
        val key = activity.findViewById<View>(id)
        val now = SystemClock.uptimeMillis()
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0f, 0f, 0))
        Screens.idle()
    }
}

/**
 * The device's keystore as the host lacks it: an "AndroidKeyStore" provider keeping the app's AES keys in memory,
 * made by its KeyGenerator from the KeyGenParameterSpec the app passes.
 */
object FakeAndroidKeyStore {
    private val keys = java.util.concurrent.ConcurrentHashMap<String, java.security.Key>()

    fun install() {
        keys.clear()
        if (java.security.Security.getProvider("AndroidKeyStore") != null) return
        java.security.Security.addProvider(object : java.security.Provider("AndroidKeyStore", "1.0", "test keystore") {
            init {
                put("KeyStore.AndroidKeyStore", Store::class.java.name)
                put("KeyGenerator.AES", Generator::class.java.name)
            }
        })
    }

    class Store : java.security.KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?) = keys[alias]
        override fun engineGetCertificateChain(alias: String?) = null
        override fun engineGetCertificate(alias: String?) = null
        override fun engineGetCreationDate(alias: String?) = java.util.Date()
        override fun engineSetKeyEntry(alias: String, key: java.security.Key, password: CharArray?, chain: Array<out java.security.cert.Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out java.security.cert.Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: java.security.cert.Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): java.util.Enumeration<String> = java.util.Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: java.security.cert.Certificate?) = null
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
    }

    class Generator : javax.crypto.KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: java.security.SecureRandom?) {}
        override fun engineInit(params: java.security.spec.AlgorithmParameterSpec, random: java.security.SecureRandom?) {
            alias = (params as android.security.keystore.KeyGenParameterSpec).keystoreAlias
        }
        override fun engineInit(keysize: Int, random: java.security.SecureRandom?) {}
        override fun engineGenerateKey(): javax.crypto.SecretKey =
            javax.crypto.KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey().also { keys[alias] = it }
    }

    fun has(alias: String) = keys.containsKey(alias)
}
