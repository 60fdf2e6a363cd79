/*
 * Checks login against StubServer. A password sign-in returns two schools, and choosing one opens
 * a session and stores its keys, cookie and session row. A wrong password opens no session. On the
 * lock screen, a wrong PIN is refused, and the right PIN opens a second session with a new cookie.
 * Results arrive as LiveData events, read through StandIn.await while the main looper runs.
 */
package app.sync

import app.assessment.AppPreferences
import app.repository.SessionRepository
import app.viewmodel3.LockScreenViewModel
import app.viewmodel3.LoginViewModel
import com.weltalia.tapestryandroid.AuthenticationResult
import com.weltalia.tapestryandroid.AuthenticationState
import com.weltalia.tapestryandroid.errors.TapestryAPIError
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Login and lock screen against the stand-in: LoginViewModel and LockScreenViewModel over ApiRequests and SessionUrls. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before
    fun startStandIn() = StandIn.start()

    @After
    fun stopKoinAfterTest() {
        StandIn.stop()
        stopKoin()
    }

    @Test
    fun passwordLoginOpensASessionAtTheServerTheSettingNames() {
        val login = StandIn.koin<LoginViewModel>()
        login.signIn("anna@acorns.example", "Acorns-2024!")
        // These credentials belong to two schools, so the result is MultipleAuthentications.
        val schools = (StandIn.await { login.events.value } as AuthenticationResult.MultipleAuthentications).authentications
        assertEquals(listOf(1001, 1002), schools.map { it.schoolId })
        // Every school's apiURL is the server address the test set for the app.
        assertTrue(schools.all { it.apiURL == StubServer.apiUrl() })

        login.submitAuthentication(schools[0])
        val user = StandIn.await { login.events.value as? AuthenticationResult.CurrentUserReceived }.currentUser
        assertEquals(11, user.id)

        val preferences = AppPreferences()
        assertEquals(StubServer.apiUrl(), preferences.serverUrl)
        // searchText holds the api key and currentApiKey the upload key; galleryBrowser holds the
        // session cookie.
        assertEquals("api-1001-11", preferences.searchText)
        assertEquals("upload-1001-11", preferences.currentApiKey)
        assertTrue(preferences.galleryBrowser.startsWith("session="))
        // Only the chosen school opened a session.
        assertEquals(1, StubServer.state().sessionCount())
        // The lock screen's stored session for this school and user.
        val stored = runBlocking { StandIn.koin<SessionRepository>().getSessionsByIds(1001, 11) }
        assertTrue(stored.sessionObject.contains("api-1001-11"))
    }

    @Test
    fun aWrongPasswordComesBackAsTheServersError() {
        val login = StandIn.koin<LoginViewModel>()
        login.signIn("anna@acorns.example", "not-the-password")

        val error = (StandIn.await { login.events.value } as AuthenticationResult.AuthenticationError).error as TapestryAPIError
        assertEquals(20, error.statusCode)
        assertEquals("The e-mail address or password is not correct.", error.errorMessage)
        // A refused login opens no session at all.
        assertEquals(0, StubServer.state().sessionCount())
    }

    @Test
    fun thePinOpensANewSessionAndAWrongPinIsRefused() {
        StandIn.signIn()
        val passwordSession = AppPreferences().galleryBrowser
        val lock = StandIn.koin<LockScreenViewModel>()

        "9999".forEach { lock.addPinDigit(it.toString()); StandIn.await { Unit } }
        // After the fourth wrong digit, the state becomes AuthenticationError with the server's
        // PIN message.
        val refused = StandIn.await { lock.uiStateLiveData.value as? AuthenticationState.AuthenticationError }
        assertEquals("The PIN is not correct.", (refused.error as TapestryAPIError).errorMessage)

        // The entry is cleared first, so the next four digits are not added to the refused ones.
        lock.clearPinEntry()
        StandIn.await { Unit }
        "1234".forEach { lock.addPinDigit(it.toString()); StandIn.await { Unit } }
        StandIn.await { lock.uiStateLiveData.value as? AuthenticationState.SessionCreated }
        // The password session plus the PIN session: two on the server.
        assertEquals(2, StubServer.state().sessionCount())
        // The new session's cookie is what the next request sends.
        val pinSession = AppPreferences().galleryBrowser
        assertTrue(pinSession.startsWith("session=") && pinSession != passwordSession)
    }
}
