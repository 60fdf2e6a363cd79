/*
 * Shows one page named by the launching intent in a WebView, or wraps it in the Google Docs viewer
 * when the intent carries a "pdf" extra. onCreate copies the error page and its assets into
 * internal storage, wires the swipe, button and connectivity triggers, and sets up the WebView
 * client. onResume then sets a cookie from preferencesViewModel.galleryBrowser for the page URL
 * and loads the page. The url field is shared by the swipe handler, the error handler and
 * onResume, so onCreate must read it from the intent before any of them runs.
 */
package com.weltalia.tapestryandroid

import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment.PreferencesViewModel
import app.di.LockViewModel
import app.master.SecureActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class GenericWebviewActivity : SecureActivity() {

    private lateinit var webview: WebView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private lateinit var refresh: TextView

    private var url = ""

    private var isPdf = false

    private val preferencesViewModel by viewModels<PreferencesViewModel>()
    private val lockViewModel by viewModel<LockViewModel> { parametersOf(250, 500) }

    private val cookieManager : CookieManager = CookieManager.getInstance()
    private var lockScreenText: String = ""

    //Moves error pages from assets to files so they can be loaded by the webview.
    private fun copyAsset(fileName: String, folderPath: File = filesDir) {
        // Asset paths are relative to the assets root, so the name is looked up under error_pages;
        // open throws if the asset is missing.
        val inputAsset: InputStream = App.instance.assets.open("error_pages/$fileName")
        val file = File(folderPath, fileName)
        val buffer = ByteArray(1024)
        // The first chunk is read before the loop, so an empty asset, where read returns -1, still
        // leaves an empty file.
        var size: Int = inputAsset.read(buffer)
        //This replaces existing files with the same name. Change it if need be.
        if(file.exists()) file.delete()
        val fos = FileOutputStream(file)
        while (size > 0) {
            fos.write(buffer, 0, size)
            size = inputAsset.read(buffer)
        }
        inputAsset.close()
        fos.close()
    }

    private fun copyErrorPages() {
        copyAsset("404.html")
        copyAsset("error_new.css")
        copyAsset("error500.png")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_generic_webview)

        // Call copy error pages here once.
        copyErrorPages()
        val filePath = "file://" + File(filesDir, "404.html").path

        // Shows the local error page when the status turns false
        lockViewModel.isOnline.observe(this) {
            if (!it) webview.loadUrl(filePath) }

        swipeRefreshLayout = findViewById(R.id.swipe_layout)
        swipeRefreshLayout.setOnRefreshListener {
            // The cookie is rebuilt on each refresh so a changed preference is sent; !! throws if
            // the preference is null.
            lockScreenText = preferencesViewModel.galleryBrowser!!
            cookieManager.setCookie(url, lockScreenText)
            cookieManager.flush()

            webview.loadUrl(url)
        }

        webview = findViewById(R.id.generic_webview)
        refresh = findViewById(R.id.refresh_button)

        refresh.setOnClickListener { webview.reload() }

        // Throws if the intent has no extras or the url extra is not a String.
        url = intent.extras!!.get("url") as String
        // Checks if the webpage provided is a pdf and load it into google docs;
        if (intent.extras!!.containsKey("pdf")) isPdf = true

        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // This redirects to the html error page copied from assets
                if (request?.isForMainFrame == true && url.contains("http")) view!!.loadUrl(filePath)
                super.onReceivedError(view, request, error)
            }
        }

        // Set up Web Settings options
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
    }

    override fun onResume() {
        super.onResume()
        lockScreenText = preferencesViewModel.galleryBrowser!!
        cookieManager.setCookie(url, lockScreenText)
        cookieManager.flush()

        // This runs on every resume, so returning to the activity reloads the page from the start.
        if (isPdf) webview.loadUrl("https://docs.google.com/viewer?embedded=true&url=$url") else webview.loadUrl(url)
    }
}
