package app.sync

import app.repository.QueuedMediaUploadRepository
import app.repository.QueuedObservationRepository
import app.sync.SyncTestSupport.app
import app.sync.SyncTestSupport.koin
import app.viewmodel3.NewObservationViewModel
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SyncObservationUploadTest {

    @Before
    fun setUp() {
        SyncTestSupport.start()
        SyncTestSupport.signIn("ben@acorns.example", "Ben-2024!")
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    @Test
    fun aQueuedObservationWithAPhotoIsUploadedInChunksAndTheServerHoldsIt() {
        // A photo larger than one 2 MiB chunk.
        val photo = File(app.filesDir, "tower.jpg")
        photo.writeBytes(ByteArray(2_500_000) { (it % 251).toByte() })
        val bytes = photo.readBytes()

        val form = koin<NewObservationViewModel>()
        form.setObservationUuid("0a1b2c3d4e5f60718293a4b5c6d7e8f9")
        form.setObservation(Page().apply {
            title = "Tower of twelve"
            note = "Leo counted the blocks."
            status = 2
            children = mutableListOf(503)
            media = mutableListOf(Media().apply { type = "photo"; fullSize = photo.path })
        })
        form.sendNewObservation()
        SyncTestSupport.idleUntil { runBlocking { koin<QueuedObservationRepository>().getAllQueuedObservations() }.isNotEmpty() }

        SyncTestSupport.runScheduledSync()

        val page = StubServer.state().pageByUuid("0a1b2c3d4e5f60718293a4b5c6d7e8f9")
        assertNotNull(page)
        assertEquals("Tower of twelve", page!!.get("title").asString)
        assertEquals(1, page.getAsJsonArray("media").size())
        assertEquals(0, page.getAsJsonArray("pendingMedia").size())
        assertArrayEquals(bytes, StubServer.state().mediaContent(page.getAsJsonArray("media")[0].asInt))
        runBlocking {
            assertEquals(5, koin<QueuedObservationRepository>().getAllQueuedObservations().single().enrolled)
            assertTrue(koin<QueuedMediaUploadRepository>().getAllQueuedMediaUploads().isEmpty())
        }
    }
}
