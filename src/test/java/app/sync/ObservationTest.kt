/*
 * Checks observations against StubServer. Fetching the page list stores each page with its etag,
 * and a repeat fetch that sends that etag ends in WrappedFailure45. Fetching one page parses its
 * children, media and comments. The second test posts a new observation with a photo, uploads the
 * photo through QueuedMediaUploadRepository, and reads the page back to compare the bytes. Every
 * suspend call goes through StandIn.call, so the main looper keeps delivering Volley answers while
 * the call waits.
 */
package app.sync

import app.assessment.AppPreferences
import app.model2.DbUserSettings
import app.repository.ObservationsRepository
import app.repository.QueuedMediaUploadRepository
import app.repository.WrappedFailure45
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.File

/** Observations: ObservationsRepository and QueuedMediaUploadRepository over VolleyRepository2 and ObservationApi. */
@RunWith(RobolectricTestRunner::class)
class ObservationTest {

    @Before
    fun startStandIn() = StandIn.start()

    @After
    fun stopKoinAfterTest() {
        StandIn.stop()
        stopKoin()
    }

    @Test
    fun thePageListAndAPageAreParsedIntoTheDatabase() {
        StandIn.signIn()
        val observations = StandIn.koin<ObservationsRepository>()

        val pages = StandIn.call { observations.fetchObservations(25, 0, "", Dispatchers.IO) }
        assertEquals(listOf("Painting outside", "Building a tower"), pages.map { it.title })
        // The stored row for page 3001 must carry a non-empty etag, which the repeat fetch below
        // relies on.
        val stored = StandIn.call { observations.loadObservations(11, 1001, 3001) }
        assertTrue(stored.etag.isNotEmpty() && stored.observationObject.contains("Building a tower"))
        // The same list again: the stored etag goes along and the server answers "not modified".
        assertTrue(StandIn.call { runCatching { observations.fetchObservations(25, 0, "", Dispatchers.IO) } }
            .exceptionOrNull() is WrappedFailure45)

        // Page 3001, for user 11 at school 1001, comes back with its children, media and single
        // comment parsed.
        val page = StandIn.call { observations.fetchPage(11, 1001, 3001, "") }
        assertEquals(listOf(501, 502), page.children)
        assertEquals(listOf("The tower", "Counting the blocks"), page.media!!.map { it.title })
        assertEquals("Great counting!", page.comments!!.single().comment)
    }

    @Test
    fun anObservationIsPostedWithItsPhotoInChunksAndReadBack() {
        StandIn.signIn()
        // Where StartupViewModel.initialize points the upload's working files.
        AppPreferences().setTempVideoDir(StandIn.app.filesDir.path)
        val photo = File(StandIn.app.cacheDir, "tower2.jpg")
        // Twice 2,097,152 bytes plus 1,234; the pattern repeats every 251 bytes, so a piece stored
        // out of place would change the content compared at the end.
        val bytes = ByteArray(2 * 2_097_152 + 1_234) { (it % 251).toByte() }
        photo.writeBytes(bytes)
        val uuid = "5d0c3a1e9b7f4c2a8e6d1f0b3c5a7e9d"
        val form = JSONObject().put("title", "Tower of twelve").put("note", "Maya counted twelve blocks.")
            .put("status", 2).put("children", JSONArray().put(502)).put("media", JSONArray().put(photo.path))

        // The sync engine passes the queued observation's school, then its user.
        val uploadUrl = StandIn.call { StandIn.koin<ObservationsRepository>().postObservation(1001, 11, uuid, form, 0) }
        // Straight after posting, the server holds the page with the photo pending under its file
        // name without the extension.
        assertEquals("tower2", StubServer.state().pageByUuid(uuid)!!.getAsJsonArray("pendingMedia")[0].asString)

        // title carries the local file path and description the url that postObservation returned,
        // as the upload reads them.
        val upload = DbUserSettings().apply { title = photo.path; description = uploadUrl; courseId = 1001; userId = 11 }
        val answer = StandIn.call { StandIn.koin<QueuedMediaUploadRepository>().uploadMedia(upload, "upload-1001-11") }
        assertEquals("{\"status\":\"ok\"}", answer)

        val posted = StubServer.state().pageByUuid(uuid)!!
        // Once the upload finishes, nothing is left pending on the page.
        assertEquals(0, posted.getAsJsonArray("pendingMedia").size())
        val page = StandIn.call { StandIn.koin<ObservationsRepository>().fetchPage(11, 1001, posted.get("id").asInt, "") }
        assertEquals("Tower of twelve", page.title)
        val media = page.media!!.single()
        assertTrue(media.fullSize!!.endsWith("/tower2.jpg"))
        // The server's copy must equal the file byte for byte, so every piece arrived and was
        // joined in order.
        assertArrayEquals(bytes, StubServer.state().mediaContent(media.id!!))
    }
}
