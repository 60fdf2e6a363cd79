/*
 * Shows a web register page inside a tabbed screen and sends the user back to the previous
 * activity with a chosen tab name when any other tab is tapped. onCreate copies the local error
 * page files, then sets up observers for a repeating tick, a notification flag and connectivity.
 * It also reads feature flags from the intent extras and builds the register URL from the server
 * URL and the session's school name. onResume checks register permission, sets the session cookie
 * for that URL and loads the page, so the page reloads on each resume. The WebView client opens
 * the lock screen when a page finishes outside the management path, and shows the local error page
 * when the main page fails or the device goes offline.
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import app.assessment.AppUtils2
import app.assessment.PreferencesViewModel
import app.di.ElapsedTimeViewModel
import app.di.LockViewModel
import app.master.SecureActivity
import app.viewmodel.ItemListViewModel
import app.viewmodel.UsersViewModel
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class RegisterActivity : SecureActivity() {
    /**
     * Counts emissions of alertViewModel.seconds and goes back to zero at 30, so messaging data is
     * fetched on every thirtieth tick.
     */
    private var tickCount = 0

    private lateinit var webview: WebView

    private lateinit var refresh: TextView

    private lateinit var journalButton: ImageView
    private lateinit var journalLabel: TextView

    private lateinit var valdeLorButton: ImageView
    private lateinit var valdeLorLabel: TextView

    private lateinit var messagingButton: ImageView
    private lateinit var messagingButtonNotification: View
    private lateinit var messagingLabel: TextView

    private lateinit var registerButton: ImageView
    private lateinit var registerLabel: TextView

    private lateinit var settingsButton: ImageView
    private lateinit var settingsLabel: TextView

    private var valdeLorEnabled = false
    private var isAccidentOnly = false

    private var registerEnabled = false
    /**
     * Set in onResume when register permission is missing, so that onPageFinished does not also
     * open the lock screen while this activity finishes.
     */
    private var loginRedirected = false
    private val mainViewModel: PreferencesViewModel by viewModels()
    private val messagingViewModel: ItemListViewModel by viewModel()
    private val registerViewModel: UsersViewModel by viewModel()

    private val alertViewModel: ElapsedTimeViewModel by viewModel<ElapsedTimeViewModel> {
        parametersOf(1000, 1000)
    }

    private val sessionViewModel: LockViewModel by viewModel<LockViewModel> {
        parametersOf(250, 500)
    }

    private var registerUrl: String = ""
    private val cookieManager: CookieManager = CookieManager.getInstance()
    /**
     * Holds the value taken from mainViewModel.galleryBrowser, which is set as a cookie on
     * registerUrl before each load.
     */
    private var cookie = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        showErrorPages()

        val activity = this
        // A file URL pointing to the 404 page that showErrorPages copies. onPageFinished compares
        // page URLs against it so that showing the error page does not open the lock screen.
        val errorPagePath = "file://" + File(filesDir, "404.html").path

        alertViewModel.seconds.observe(this) {
            tickCount++

            // Refresh messaging data every 30 ticks.
            if (tickCount == 30) {
                tickCount = 0

                if (hasMessagingPermission()) {
                    registerViewModel.fetchData()
                }
            }

            // The flag is cleared before the lock screen starts, so a single 401 opens the lock
            // screen only once.
            if (mainViewModel.received401) {
                mainViewModel.setReceived401(false)

                val intent = Intent(activity, LockScreenActivity::class.java)

                startActivity(intent)
            }
        }

        registerViewModel.getStateData().observe(this) {
            if (it) {
                messagingButtonNotification.visibility = View.VISIBLE
            } else {
                messagingButtonNotification.visibility = View.GONE
            }
        }

        sessionViewModel.isOnline.observe(this) {
            // Going offline replaces the register page with the error page.
            if (!it) {
                webview.loadUrl(errorPagePath)
            }
        }

        // The extras bundle must be present or the !! throws. getBoolean returns false for a key
        // that is absent.
        valdeLorEnabled = intent.extras!!.getBoolean("valdeLorEnabled")
        isAccidentOnly = intent.extras!!.getBoolean("isAccidentOnly")
        registerEnabled = intent.extras!!.getBoolean("registerEnabled")

        webview = findViewById(R.id.register_webview)

        refresh = findViewById(R.id.register_refresh)
        refresh.setOnClickListener {
            webview.loadUrl(registerUrl)
        }

        journalButton = findViewById(R.id.journal_button)
        journalLabel = findViewById(R.id.journal_button_label)

        valdeLorButton = findViewById(R.id.care_diary_button)
        valdeLorLabel = findViewById(R.id.care_diary_button_label)

        messagingButton = findViewById(R.id.messaging_button)
        messagingButtonNotification = findViewById(R.id.messaging_button_notification)
        messagingLabel = findViewById(R.id.messaging_button_label)

        registerButton = findViewById(R.id.register_button)
        registerLabel = findViewById(R.id.register_button_label)

        settingsButton = findViewById(R.id.settings_button)
        settingsLabel = findViewById(R.id.settings_button_label)

        // Each tab control saves its tab name in mainViewModel and then finishes, so the activity
        // underneath picks the tab to show.
        journalButton.setOnClickListener {
            mainViewModel.setCurrentTab("Main")

            finish()
        }

        journalLabel.setOnClickListener {
            mainViewModel.setCurrentTab("Main")

            finish()
        }

        valdeLorButton.setOnClickListener {
            mainViewModel.setCurrentTab("ValdeLor")

            finish()
        }

        if (valdeLorEnabled) {
            valdeLorLabel.visibility = View.VISIBLE
            valdeLorButton.visibility = View.VISIBLE
        } else {
            valdeLorLabel.visibility = View.GONE
            valdeLorButton.visibility = View.GONE
        }

        // This changes only the label text. The visibility set above still depends on
        // valdeLorEnabled.
        if (isAccidentOnly) {
            valdeLorLabel.text = resources.getString(R.string.accidents_label)
        }

        valdeLorLabel.setOnClickListener {
            mainViewModel.setCurrentTab("ValdeLor")

            finish()
        }

        if (hasMessagingPermission()) {
            messagingLabel.visibility = View.VISIBLE
            messagingButton.visibility = View.VISIBLE
        } else {
            messagingLabel.visibility = View.GONE
            messagingButton.visibility = View.GONE
            messagingButtonNotification.visibility = View.GONE
        }

        messagingButton.setOnClickListener {
            mainViewModel.setCurrentTab("Messaging")

            finish()
        }

        messagingLabel.setOnClickListener {
            mainViewModel.setCurrentTab("Messaging")

            finish()
        }

        registerButton.setOnClickListener {

        }

        registerLabel.setOnClickListener {

        }

        settingsButton.setOnClickListener {
            mainViewModel.setCurrentTab("Settings")

            finish()
        }

        settingsLabel.setOnClickListener {
            mainViewModel.setCurrentTab("Settings")

            finish()
        }

        registerUrl = mainViewModel.serverUrl
        registerUrl = registerUrl.replace("api/2", "s")
        registerUrl += "/${mainViewModel.currentSessionToken?.schoolUrlName
            ?: "School not set"}/management/booking/registers/online"

        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // A null url throws here. The lock screen opens only when all of these hold: the
                // finished URL lacks "management", it is not the error page, no permission
                // redirect is in progress, and the network is available.
                if (!url!!.contains("management") && url != errorPagePath && !loginRedirected && AppUtils2.instance.isNetworkAvailable()) {
                    openLockScreen()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                // Fires for any failed resource; only a failed main page is replaced with the
                // local error page.
                if (request == null || request.isForMainFrame) view!!.loadUrl(errorPagePath)

                super.onReceivedError(view, request, error)
            }
        }

        val settings = webview.settings

        // JavaScript is enabled for the web page. File access lets the WebView load the error page
        // and its CSS and PNG from filesDir.
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true

        if (hasMessagingPermission()) {
            registerViewModel.fetchDetails()
        }
    }

    override fun onResume() {
        super.onResume()

        // Calling finish does not stop this method, so the cookie is still set and the URL still
        // loaded. loginRedirected is set first so that the resulting page load does not open the
        // lock screen.
        if (!hasRegisterPermission()) {
            loginRedirected = true

            mainViewModel.setCurrentTab("Main")

            finish()
        }

        // galleryBrowser must be non-null here. flush persists the cookie before loadUrl sends the
        // request.
        cookie = mainViewModel.galleryBrowser!!
        cookieManager.setCookie(registerUrl, cookie)
        cookieManager.flush()

        webview.loadUrl(registerUrl)
    }

    /**
     * Permission needs two things: the user's messagingEnabled flag (null counts as false) and an
     * item named "Messaging" with enable == 1. first with a predicate throws if no item matches,
     * and runBlocking waits on the calling thread.
     */
    private fun hasMessagingPermission(): Boolean {
        val user = mainViewModel.getCurrentUserObject()!!
        val enabled = user.messagingEnabled ?: false

        var permitted = false
        runBlocking {
            permitted = messagingViewModel.items.first { it.featureName == "Messaging" }.enable == 1 && enabled
        }
        return permitted
    }

    /**
     * Works like hasMessagingPermission but checks the "Register" item and the user's
     * registerEnabled flag. Both lookups read from messagingViewModel.items.
     */
    private fun hasRegisterPermission(): Boolean {
        val user = mainViewModel.getCurrentUserObject()!!
        val enabled = user.registerEnabled ?: false

        var permitted = false
        runBlocking {
            permitted = messagingViewModel.items.first { it.featureName == "Register" }.enable == 1 && enabled
        }
        return permitted
    }

    /**
     * Copies the asset error_pages/<fileName> into folderPath in 1024-byte chunks, replacing any
     * existing file. The loop ends when read returns -1 at the end of the stream, so an empty
     * asset gives an empty file.
     */
    private fun copyErrorAsset(fileName: String, folderPath: File) {
        val stream = App.instance.assets.open("error_pages/$fileName")
        val out = File(folderPath, fileName)
        val buffer = ByteArray(1024)
        var read = stream.read(buffer)

        if (out.exists()) {
            out.delete()
        }

        val outputStream = FileOutputStream(out)

        while (read > 0) {
            outputStream.write(buffer, 0, read)

            read = stream.read(buffer)
        }

        stream.close()
        outputStream.close()
    }

    /**
     * Called at the start of onCreate so the error page and the files it uses exist before any
     * load falls back to errorPagePath.
     */
    private fun showErrorPages() {
        copyErrorAsset("404.html", filesDir)
        copyErrorAsset("error_new.css", filesDir)
        copyErrorAsset("error500.png", filesDir)
    }

    /**
     * Back behaves like the journal tab: it selects "Main" and finishes.
     */
    override fun onBackPressed() {
        mainViewModel.setCurrentTab("Main")

        finish()
    }

    /**
     * Called from onPageFinished when a finished page lies outside the register's management path.
     */
    private fun openLockScreen() {
        startActivity(Intent(this, LockScreenActivity::class.java))
    }
}
