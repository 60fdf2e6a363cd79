/*
 * Shows a server-hosted messaging page in a WebView under a bottom tab bar, and leaves the screen
 * whenever another tab is picked by writing that tab's name to a shared view model and finishing.
 * onCreate copies bundled error pages into app storage, registers LiveData observers for the
 * lock-screen flag, the unread dot and connectivity, builds the messaging URL and installs a
 * WebViewClient that falls back to the local error page. onResume checks whether messaging is
 * allowed, sets the session cookie for the URL and only then loads the page, so each load carries
 * a freshly set cookie. When the WebView finishes a page outside the messaging pages, the lock
 * screen opens.
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import android.content.res.AssetManager
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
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
import kotlinx.coroutines.runBlocking
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class MessagingActivity : SecureActivity() {

    private lateinit var webview: WebView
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
    private lateinit var refresh: TextView
    /**
     * Read from the launch intent in onCreate; accessDenied is set instead in onResume when
     * messaging is not allowed, and it stops onPageFinished from opening the lock screen.
     */
    private var valdeLorEnabled = false
    private var isAccidentOnly = false
    private var registerEnabled = false
    private var accessDenied = false

    private val navigationViewModel: PreferencesViewModel by viewModels()
    private val preferencesViewModel: ItemListViewModel by viewModel()
    private val messagesViewModel: UsersViewModel by viewModel()
    /**
     * Each emission of seconds triggers the received401 check in onCreate.
     */
    private val healthViewModel: ElapsedTimeViewModel by viewModel { parametersOf(1000, 1000) }
    private val webViewModel: LockViewModel by viewModel { parametersOf(250, 500) }
    /**
     * Empty until onCreate builds it; the refresh label and onResume both load this URL, not
     * whatever page the WebView shows at the moment.
     */
    private var messagingUrl = ""

    /* cookie manager used to hand the session cookie to the web view */
    private val cookieManager = CookieManager.getInstance()

    /**
     * Replaced from navigationViewModel.galleryBrowser on every onResume.
     */
    private var sessionCookie: String = ""

    /**
     * Back acts like the journal tab: it selects "Main" and closes this screen.
     */
    override fun onBackPressed() {
        navigationViewModel.currentTab = "Main"
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messaging);

        // in case we are offline, copy error files
        copyErrorPages()
        // Also compared against in onPageFinished, so showing the error page never opens the lock
        // screen.
        val errorUrl = "file://" + File(filesDir, "404.html").path

        healthViewModel.seconds.observe(this, {
            // show the lock screen when it is flagged as due
            if (navigationViewModel.received401) {
                // The flag is cleared before starting the lock screen, so later ticks do not open
                // it again.
                navigationViewModel.received401 = false
                val intent = Intent(this, LockScreenActivity::class.java)
                startActivity(intent)
            }
        })

        messagesViewModel.getStateData().observe(this, {
            if (it) {
                messagingButtonNotification.visibility = View.VISIBLE
            } else {
                messagingButtonNotification.visibility = View.GONE
            }
        })

        // Only a change to offline acts; going back online leaves the error page shown until
        // refresh or the next onResume.
        webViewModel.isOnline.observe(this, {
            if (!it) {
                // show the offline error page
                webview.loadUrl(errorUrl)
            }
        })

        // extras!! throws if the activity was started without extras; a missing key reads as
        // false.
        valdeLorEnabled = intent.extras!!.getBoolean("valdeLorEnabled")
        isAccidentOnly = intent.extras!!.getBoolean("isAccidentOnly")
        registerEnabled = intent.extras!!.getBoolean("registerEnabled")

        /* refresh */
        webview = findViewById(R.id.webView)
        refresh = findViewById(R.id.info_label)
        refresh.setOnClickListener {
            webview.loadUrl(messagingUrl)
        }
        // Setup the buttons
        journalButton = findViewById(R.id.journal_button)
        journalLabel = findViewById(R.id.journal_label)
        valdeLorButton = findViewById(R.id.caredairy_button)
        valdeLorLabel = findViewById(R.id.caredairy_label)
        messagingButton = findViewById(R.id.messaging_button)
        messagingButtonNotification = findViewById(R.id.notification_dot)
        messagingLabel = findViewById(R.id.messaging_label)
        registerButton = findViewById(R.id.register_button)
        registerLabel = findViewById(R.id.register_label)
        settingsButton = findViewById(R.id.settings_button)
        settingsLabel = findViewById(R.id.settings_label)
        // And their callbacks
        journalButton.setOnClickListener {
            navigationViewModel.currentTab = "Main"
            this.finish()
        }
        journalLabel.setOnClickListener {
            navigationViewModel.currentTab = "Main"
            this.finish()
        }
        valdeLorButton.setOnClickListener {
            navigationViewModel.currentTab = "ValdeLor"
            this.finish()
        }
        // set the care diary button and label visibility from the launch intent
        if (valdeLorEnabled) {
            valdeLorLabel.visibility = View.VISIBLE
            valdeLorButton.visibility = View.VISIBLE
        } else {
            valdeLorLabel.visibility = View.GONE
            valdeLorButton.visibility = View.GONE
        }
        // Only the label text changes. Visibility still follows valdeLorEnabled.
        if (isAccidentOnly) {
            valdeLorLabel.text = resources.getString(R.string.accident_stats)
        }
        valdeLorLabel.setOnClickListener {
            navigationViewModel.currentTab = "ValdeLor"
            this.finish()
        }
        // Messaging is the current tab, so its button and label do nothing.
        messagingButton.setOnClickListener {
        }
        messagingLabel.setOnClickListener {
        }

        if (registerEnabled) {
            registerLabel.visibility = View.VISIBLE
            registerButton.visibility = View.VISIBLE
        } else {
            registerLabel.visibility = View.GONE
            registerButton.visibility = View.GONE
        }
        registerButton.setOnClickListener {
            navigationViewModel.currentTab = "Register"
            this.finish()
        }
        registerLabel.setOnClickListener {
            navigationViewModel.currentTab = "Register"
            this.finish()
        }

        settingsButton.setOnClickListener {
            navigationViewModel.currentTab = "Settings"
            this.finish()
        }
        settingsLabel.setOnClickListener {
            navigationViewModel.currentTab = "Settings"
            this.finish()
        }

        // use the stored url if there is one, otherwise build the messaging url
        if (navigationViewModel.currentApiUploadKey.isNotEmpty()) {
            messagingUrl = navigationViewModel.currentApiUploadKey
            navigationViewModel.currentApiUploadKey = ""
        } else {
            messagingUrl = navigationViewModel.serverUrl
            messagingUrl = messagingUrl.replace("api/2", "s")
            // Without a session token the literal text "School not set" becomes the path segment.
            val school = navigationViewModel.currentSessionToken?.schoolUrlName ?: "School not set"
            messagingUrl += "/" + school + "/messaging"
        }

        webview.webViewClient = object : WebViewClient() {

            // show the offline error page
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Runs for every failed request the WebView reports; only a failed main frame
                // load replaces the whole page with the error page.
                if (request == null || request.isForMainFrame) {
                    view!!.loadUrl(errorUrl)
                }
                super.onReceivedError(view, request, error)
            }

            // Example: a finished page at ".../s/abc/login" contains no "messaging", so the PIN
            // screen opens if access was not denied and the network is available; url!! throws on
            // a null url.
            override fun onPageFinished(view: WebView?, url: String?) {
                // left the messaging pages - take to lock screen when online
                if (!url!!.contains("messaging") && url != errorUrl) {
                    if (!accessDenied) {
                        if (AppUtils2.isNetworkAvailable()) {
                            showPinScreen()
                        }
                    }
                }
            }
        }

        // file access is needed for the offline error page
        val settings: WebSettings = webview.getSettings()
        // JavaScript is switched on for the loaded pages.
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true

        // Started last, after every observer above is registered.
        messagesViewModel.sync()
    }

    private fun showPinScreen() {
        val intent = Intent(this, LockScreenActivity::class.java)
        startActivity(intent)
    }

    /**
     * Messaging is allowed only when the "Messaging" feature has enable == 1 and the current
     * user's messagingEnabled is true, where null counts as false. runBlocking blocks the calling
     * thread while items is searched; first throws NoSuchElementException when no feature has that
     * name, and currentUserObject!! throws when there is no user.
     */
    private fun isMessagingAllowed(): Boolean {
        var ret = false
        navigationViewModel.currentUserObject!!.run {
            val messagingOn = this.messagingEnabled ?: false
            runBlocking {
                val feature = preferencesViewModel.items.first {
                    it.featureName == "Messaging"
                }
                ret = feature.enable == 1 && messagingOn
            }
        }
        return ret
    }

    /**
     * Runs on every onCreate, so these copies are rewritten each time the screen opens.
     */
    private fun copyErrorPages() {
        copyErrorPage("404.html", filesDir)
        copyErrorPage("error_new.css", filesDir)
        copyErrorPage("error500.png", filesDir)
    }

    /**
     * Copies one asset from "error_pages/" into folderPath in 1024-byte chunks. The first chunk is
     * read before any existing file is deleted, and the loop ends when read returns -1 at end of
     * stream. Example: a 2500-byte asset takes three writes, of 1024, 1024 and 452 bytes.
     */
    private fun copyErrorPage(fileName: String, folderPath: File) {
        val assetManager: AssetManager = App.instance.assets
        val inputStream: InputStream = assetManager.open("error_pages/$fileName")
        val outputFile = File(folderPath, fileName)
        val stream = 1024
        val buffer = ByteArray(stream)
        var read = inputStream.read(buffer)

        if (outputFile.exists()) {
            outputFile.delete()
        }

        val fileOutputStream = FileOutputStream(outputFile)
        while (read > 0) {
            fileOutputStream.write(buffer, 0, read)
            read = inputStream.read(buffer)
        }
        inputStream.close()
        fileOutputStream.close()
    }

    override fun onResume() {
        super.onResume()
        // finish only asks for the screen to close, so the cookie and load steps below still run;
        // accessDenied keeps onPageFinished from opening the lock screen while the screen closes.
        if (!isMessagingAllowed()) {
            // messaging not allowed - go back to the journal tab
            accessDenied = true
            navigationViewModel.currentTab = "Main"
            this.finish()
        }
        // galleryBrowser!! throws if no value is stored; its text is used directly as the cookie
        // string.
        val lockScreenText = navigationViewModel.galleryBrowser!!
        sessionCookie = lockScreenText
        // The cookie is set for messagingUrl and flushed before loadUrl, so the request sends it.
        cookieManager.setCookie(messagingUrl, sessionCookie)
        cookieManager.flush()
        // do this in resume so cookie always refreshed
        webview.loadUrl(messagingUrl)
    }
}
