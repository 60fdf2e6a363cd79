/*
 * Opens the app's web-view activities after a login and checks the URL each WebView was told to
 * load, which it reads from Robolectric's shadow. fetch then requests that URL over HTTP with the
 * cookie CookieManager holds for it, so page text in the reply shows the server accepted the
 * cookie the app set. setUp starts StandIn, resets the host through Screens, drops all cookies and
 * turns system haptic feedback on; tearDown stops StandIn and then Koin.
 */
package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.webkit.CookieManager
import android.webkit.WebView
import app.sync.StandIn
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The school's web pages in the app's web views. Nothing in this version starts MessagingActivity or
 * RegisterActivity: they are started by intent with the tab-bar extras they read. The host's WebView loads
 * nothing, so a test reads the URL handed to it and asks the stand-in for that page with the cookie set for it.
 */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.start()
        Screens.resetHost()
        CookieManager.getInstance().removeAllCookies(null)
        Settings.System.putInt(app.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1)
    }

    @After
    fun tearDown() {
        StandIn.stop()
        stopKoin()
    }

    /**
     * The extras always have fixed values: both enabled flags true and accident-only false.
     */
    private fun open(cls: Class<out Activity>) = Screens.start(Intent(app, cls)
        .putExtra("valdeLorEnabled", true).putExtra("isAccidentOnly", false).putExtra("registerEnabled", true))

    /**
     * The URL most recently passed to that WebView's load call, looked up by view id on the given
     * screen.
     */
    private fun shown(screen: Activity, webView: Int): String = shadowOf(screen.findViewById<WebView>(webView)).lastLoadedUrl

    /** The page as the stand-in serves it to a request carrying the cookie the app set for its URL. */
    private fun fetch(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url))
        // A status below 400 reads the body, and anything else reads the error body, so a refused
        // request returns its error text instead of throwing from inputStream.
        return (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).reader().readText()
    }

    @Test
    fun messagingAndRegisterLoadTheSchoolsPagesWithTheSessionCookie() {
        Screens.logIn("ben@acorns.example", "Ben-2024!")
        // The school's pages all share this base under the server's URL.
        val site = StubServer.baseUrl() + "/s/little-acorns"

        val messaging = shown(open(MessagingActivity::class.java), R.id.webView)
        assertEquals("$site/messaging", messaging)
        assertTrue(fetch(messaging).contains("Messages at Little Acorns Nursery."))

        val register = shown(open(RegisterActivity::class.java), R.id.register_webview)
        assertEquals("$site/management/booking/registers/online", register)
        assertTrue(fetch(register).contains("Today's register at Little Acorns Nursery."))
    }

    @Test
    fun offlineTheWebPagesShowTheBundledErrorPage() {
        Screens.logIn("ben@acorns.example", "Ben-2024!")
        // Called after login and before any web screen opens, so every one of the three screens
        // starts after this change.
        StandIn.network()
        val errorPage = File(app.filesDir, "404.html")

        val messaging = open(MessagingActivity::class.java)
        val register = open(RegisterActivity::class.java)
        val web = Screens.start(Intent(app, GenericWebviewActivity::class.java).putExtra("url", StubServer.baseUrl() + "/s/little-acorns/news/2"))
        Screens.await { listOf(shown(messaging, R.id.webView), shown(register, R.id.register_webview), shown(web, R.id.generic_webview))
            .takeIf { urls -> urls.all { it == "file://" + errorPage.path } } }
        // The file in filesDir must equal the bundled asset byte for byte.
        assertArrayEquals(app.assets.open("error_pages/404.html").readBytes(), errorPage.readBytes())
    }

    @Test
    fun aWebPageOpensWithTheSessionCookieAndAPdfThroughTheViewer() {
        Screens.logIn("ben@acorns.example", "Ben-2024!")
        val news = StubServer.baseUrl() + "/s/little-acorns/news/2"
        val page = Screens.start(Intent(app, GenericWebviewActivity::class.java).putExtra("url", news))
        assertEquals(news, shown(page, R.id.generic_webview))
        // The fetch carries the cookie now set for the news URL, so the page text proves the
        // session reached the page.
        assertTrue(fetch(news).contains("News from Little Acorns Nursery."))

        val report = StubServer.baseUrl() + "/files/report.pdf"
        val pdf = Screens.start(Intent(app, GenericWebviewActivity::class.java).putExtra("url", report).putExtra("pdf", true))
        // With the pdf extra, the WebView is not given the file's address directly: the address is
        // appended unencoded as the url parameter of an embedded document viewer's page.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=$report", shown(pdf, R.id.generic_webview))
    }
}
