/*
 * Checks that observation work queued on the device reaches the stub server through the scheduled
 * sync. Each test signs in against a fresh server and database and queues work through the view
 * models the screens use. It idles the main looper until the queue holds that work, then runs the
 * sync. Finally it compares the server's stored page with the local queue rows. The tests cover a
 * chunked photo upload, a first attempt the server refuses and a later run retries once its
 * timestamps are moved back, and a comment plus a title edit on an existing observation.
 */
package app.sync

import app.repository.ObservationsRepository
import app.repository.QueuedMediaUploadRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import app.sync.SyncTestSupport.app
import app.sync.SyncTestSupport.background
import app.sync.SyncTestSupport.koin
import app.viewmodel3.NewObservationViewModel
import app.viewmodel3.ObservationViewModel
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Observations, comments and edits queued on the device, sent by the scheduled sync. */
@RunWith(RobolectricTestRunner::class)
class SyncObservationUploadTest {
    /**
     * The form is given this fixed uuid so that pageByUuid can find the page the server created
     * from it.
     */
    private val uuid = "0a1b2c3d4e5f60718293a4b5c6d7e8f9"

    @Before
    fun setUp() {
        SyncTestSupport.start()
        SyncTestSupport.signIn("ben@acorns.example", "Ben-2024!")
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
        StubServer.stop()
    }

    /** Queues a new observation as the new-observation screen's view model does. */
    private fun queueObservation(photo: File) {
        val form = koin<NewObservationViewModel>()
        form.setObservationUuid(uuid)
        form.setObservation(Page().apply {
            title = "Tower of twelve"
            note = "Leo counted the blocks."
            status = 2
            children = mutableListOf(503)
            media = mutableListOf(Media().apply { type = "photo"; fullSize = photo.path })
        })
        form.sendNewObservation()
        // sendNewObservation queues asynchronously, so the main looper is idled until a queued row
        // exists; syncing earlier would find nothing to send.
        SyncTestSupport.idleUntil { runBlocking { queued().isNotEmpty() } }
    }

    private suspend fun queued() = koin<QueuedObservationRepository>().getAllQueuedObservations()

    @Test
    @Config(instrumentedPackages = ["sandbox.sync.photo"])
    fun aQueuedObservationWithAPhotoIsUploadedInChunksAndTheServerHoldsIt() {
        // Larger than one 2 MiB chunk, and not a multiple of it.
        val photo = File(app.filesDir, "tower.jpg")
        // Each byte is its index mod 251, so the content changes along the file. The 2,500,000
        // bytes split into 2,097,152 for a full chunk and 402,848 for a shorter last one.
        photo.writeBytes(ByteArray(2_500_000) { (it % 251).toByte() })
        val bytes = photo.readBytes()
        queueObservation(photo)

        SyncTestSupport.runScheduledSync()

        val page = StubServer.state().pageByUuid(uuid)!!
        assertEquals("Tower of twelve", page.get("title").asString)
        assertEquals(0, page.getAsJsonArray("pendingMedia").size())
        // The page lists one media id, and the bytes the server assembled for it must equal the
        // file read before queueing. A lost, repeated or misordered chunk would fail this check.
        assertArrayEquals(bytes, StubServer.state().mediaContent(page.getAsJsonArray("media").single().asInt))
        runBlocking {
            assertEquals(5, queued().single().enrolled)
            assertTrue(koin<QueuedMediaUploadRepository>().getAllQueuedMediaUploads().isEmpty())
        }
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.sync.refusal"])
    fun anObservationTheServerRefusesStaysQueuedAndGoesUpOnTheNextRun() {
        val photo = File(app.filesDir, "tower.jpg")
        photo.writeBytes(ByteArray(1000) { 7 })
        queueObservation(photo)
        // The next request to the new-observation endpoint answers 503 with a JSON message, so
        // this run cannot create the page.
        StubServer.failNext("/observation/new/", 503, "{\"message\": \"Down for maintenance\"}")

        SyncTestSupport.runScheduledSync()

        assertNull(StubServer.state().pageByUuid(uuid))
        runBlocking {
            // The refused observation stays queued with enrolled 0 and progress 1, where a
            // successful upload leaves enrolled at 5.
            val waiting = queued().single()
            assertEquals(0, waiting.enrolled)
            assertEquals(1, waiting.progress)
            // The next run comes at least 30 s later.
            waiting.lastUpdated -= 60
            // The moved-back stamp only takes effect once it is written back through the
            // repository.
            koin<QueuedObservationRepository>().updateQueuedObservations(waiting)
        }
        // letTimePass sets the last sync and last upload-run times 60,000 ms earlier, which clears
        // the wait between passes as well as the item's own retry wait.
        SyncTestSupport.letTimePass()

        SyncTestSupport.runScheduledSync()

        assertEquals(1, StubServer.state().pageByUuid(uuid)!!.getAsJsonArray("media").size())
        runBlocking { assertEquals(5, queued().single().enrolled) }
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.sync.edits"])
    fun aQueuedCommentAndATitleEditReachTheServer() {
        // The observation as the journal shows it, fetched from the server.
        val page = background { koin<ObservationsRepository>().getObservationSourceOfTruth(3001) }
        koin<ObservationViewModel>().addComment(page, "Lovely counting, Leo!")
        val form = koin<NewObservationViewModel>()
        form.setObservation(page)
        form.sendObservationUpdate(JSONObject().put("title", JSONObject().put("to", "Tower of ten").put("from", page.title)))
        // The comment and the title edit share one updates queue, so two rows mean both were saved
        // before the sync starts.
        SyncTestSupport.idleUntil { runBlocking { koin<QueuedUpdatesRepo>().loadAllQueuedUpdates().size == 2 } }

        SyncTestSupport.runScheduledSync()

        val stored = StubServer.state().storedPage(3001)!!
        assertEquals("Tower of ten", stored.get("title").asString)
        // The server keeps its existing comment first and appends the new one.
        assertEquals(listOf("Great counting!", "Lovely counting, Leo!"),
            stored.getAsJsonArray("comments").map { it.asJsonObject.get("comment").asString })
        // After the sync each queued update's count is 5, the same value an uploaded observation's
        // enrolled reaches.
        runBlocking { assertEquals(listOf(5, 5), koin<QueuedUpdatesRepo>().loadAllQueuedUpdates().map { it.count }) }
    }
}
