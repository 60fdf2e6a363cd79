/*
 * Checks how server failures reach callers. StubServer.failNext makes the next request to a path
 * fail with a given status and body. The first test sends the current-user request straight
 * through the NetworkQueue and reads the TapestryAPIError it ends with. The second reads the
 * failed result that ChildRepository.fetchChildList returns.
 */
package app.sync

import app.assessment.AppPreferences
import app.assessment.NetworkQueue
import app.repository.ChildRepository
import com.weltalia.tapestryandroid.errors.TapestryAPIError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Server failures as the app's callers see them: TapestryRequest's mapping, and the API classes' failed results. */
@RunWith(RobolectricTestRunner::class)
class ServerErrorTest {

    @Before
    fun startStandIn() = StandIn.start()

    @After
    fun stopKoinAfterTest() {
        StandIn.stop()
        stopKoin()
    }

    /** The current-user request as LoginViewModel sends it after a session opens; the error it ends with. */
    private fun currentUserError(): TapestryAPIError {
        // The request's callback sets result on the main looper, so await runs the looper until it
        // is set; getOrThrow then throws the failure, which is cast to TapestryAPIError.
        var result: Result? = null
        NetworkQueue.companion.get(StandIn.app).add(ApiRequests.currentUserRequest(AppPreferences().currentSessionToken) { result = it })
        return runCatching { StandIn.await { result }.getOrThrow() }.exceptionOrNull() as TapestryAPIError
    }

    @Test
    fun failuresComeBackAsTapestryAPIErrorWithTheirSideEffects() {
        StandIn.signIn()

        StubServer.failNext("/currentUser", 503, null)
        // With no body, the HTTP status itself becomes statusCode.
        assertEquals(503, currentUserError().statusCode)

        StubServer.failNext("/currentUser", 400, """{"error":11,"error_message":"The session has expired."}""")
        val described = currentUserError()
        // With an error body, its error field replaces the HTTP status: 11 rather than 400.
        assertEquals(11, described.statusCode)
        assertEquals("The session has expired.", described.errorMessage)

        // A bare 401 asks for a new login; a 429 notes when the server last turned the app away.
        assertFalse(AppPreferences().received401)
        StubServer.failNext("/currentUser", 401, null)
        // The 401 comes back as statusCode 20, the same code a wrong password gives.
        assertEquals(20, currentUserError().statusCode)
        assertTrue(AppPreferences().received401)

        // Taken before the request, so lastSeen can be checked against it.
        val before = System.currentTimeMillis()
        StubServer.failNext("/currentUser", 429, null)
        assertEquals("Too many requests.", currentUserError().errorMessage)
        assertTrue(AppPreferences().lastSeen >= before)
    }

    @Test
    fun aServerErrorReachesTheRepositoryAsAFailedResultWithItsStatus() {
        StandIn.signIn()

        StubServer.failNext("/child/list", 500, null)
        val failed = StandIn.call { StandIn.koin<ChildRepository>().fetchChildList() }
        assertFalse(failed.success)
        assertEquals(500, failed.statusCode)
        assertEquals("Network error: Failed to get Child List", failed.message)

        // Every server session is ended, so the next call is refused, and its 401 reaches the
        // result.
        StubServer.state().expireSessions()
        val expired = StandIn.call { StandIn.koin<ChildRepository>().fetchChildList() }
        assertEquals(401, expired.statusCode)
    }
}
