/*
 * Checks the session and user stores against the database set up for each test. Each test takes
 * SessionRepository or UserRepository from the global Koin context, writes rows through it, then
 * reads them back through the lookups that other screens use. The database and graph must be ready
 * before a test body runs. stopKoin, then closeDatabase, undo them after every test, so each test
 * starts without the previous test's rows or repositories.
 */
package app.repository

import app.assessment.AppUtils
import app.di.closeDatabase
import app.di.freshDatabase
import app.model2.ApiResponse
import com.google.gson.Gson
import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** db_sessions and db_users, through the repositories the App's Koin graph builds. */
@RunWith(RobolectricTestRunner::class)
class SessionAndUserStoreTest {

    @Before
    fun openDatabase() {
        // Each test reads GlobalContext at once, so whatever graph and database it uses must be in
        // place before the test body.
        freshDatabase()
    }

    @After
    fun stopKoinAfterTest() {
        // Koin is stopped before the database closes, after every test, so no repository built in
        // one test is reused in the next.
        stopKoin()
        closeDatabase()
    }

    /**
     * Builds an Authentication for school 1001 and user 11 that differs only in its upload key, so
     * two saves can be told apart by which key is stored.
     */
    private fun authentication(uploadKey: String) = Authentication(
        schoolId = 1001, schoolName = "Acorns", schoolLogo = "", userId = 11, status = 1, date = "2024-05-01",
        apiURL = "http://127.0.0.1:8080/api/2", apiKey = "api-1001-11", apiKeyExpires = "2030-01-01T00:00:00+00:00",
        apiUploadKey = uploadKey
    )

    /** AuthSessionHost saves the login; LoginViewModel, the lock screen and the uploads read it back. */
    @Test
    fun theSessionSavedAtLoginIsTheOneTheLockScreenAndUploadsRead() = runBlocking {
        val sessions = GlobalContext.get().get<SessionRepository>()

        // Two saves for the same school and user: the size check of 1 below expects the second to
        // replace the first rather than add a row.
        sessions.saveSession(authentication("upload-old"))
        sessions.saveSession(authentication("upload-1001-11"))

        val stored = sessions.getSessionsByIds(1001, 11)
        // sessionObject holds the Authentication as Gson JSON, so decoding it shows which save is
        // stored: upload-1001-11, the later one.
        assertEquals("upload-1001-11", Gson().fromJson(stored.sessionObject, Authentication::class.java).apiUploadKey)
        assertTrue(stored.sessionExpiry > 0)
        assertEquals(1, sessions.getAllSessions().size)
        // Looking up by school alone must find the same row as looking up by school and user.
        assertEquals(stored.rowId, sessions.getSession(1001).rowId)
    }

    /** The current user saved for a login, and another member of staff, as the journal and comments look them up. */
    @Test
    fun usersStoredForAViewerAreFoundByTheScreensThatNameThem() = runBlocking {
        val users = GlobalContext.get().get<UserRepository>()

        // User 12 stored with viewingUserId 11: another member of staff as user 11 sees them.
        users.insertUser(ApiResponse().apply {
            schoolId = 1001; userId = 12; viewingUserId = 11; userObject = "{\"name\":\"Ben\"}"; etag = "b1"
        })
        // Two saves of the current user with etags a1, then a2; the reads below expect the later
        // name and etag, so the second save updates user 11's row.
        users.saveCurrentUser(authentication("upload-1001-11"), CurrentUser(id = 11, name = "Anna", thumbnail = "", etag = "a1"), 11)
        users.saveCurrentUser(authentication("upload-1001-11"), CurrentUser(id = 11, name = "Anna Smith", thumbnail = "", etag = "a2"), 11)

        // This userObject goes through AppUtils.unescapeQuotes before parsing, while the current
        // user's is parsed as stored.
        assertEquals("Ben", JSONObject(AppUtils.unescapeQuotes(users.getUser(1001, 12, 11).userObject)).getString("name"))
        val current = users.getUser(1001, 11, 11)
        assertEquals("Anna Smith", JSONObject(current.userObject).getString("name"))
        assertEquals("a2", current.etag)
        // Both rows visible to viewer 11 come back; they are sorted because the query's order is
        // not asserted.
        assertEquals(listOf(11, 12), users.getVisibleUsers(1001, 11).map { it.userId }.sorted())
    }
}
