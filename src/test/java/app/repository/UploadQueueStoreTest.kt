package app.repository

import app.di.closeDatabase
import app.di.freshDatabase
import app.model2.DbUserActivity
import app.model2.DbUserProgress
import app.model2.DbUserSettings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * db_queued_observations, db_queued_updates and db_queued_media_upload, through the repositories
 * the App's Koin graph builds, in the steps of the upload pass.
 */
@RunWith(RobolectricTestRunner::class)
class UploadQueueStoreTest {

    @Before
    fun openDatabase() {
        freshDatabase()
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
        closeDatabase()
    }

    /** A new observation waits (status 0), is picked up by its status, marked sent (5) and deleted by uuid. */
    @Test
    fun aQueuedObservationIsFoundByItsStatusUntilItIsDeleted() = runBlocking {
        val queue = GlobalContext.get().get<QueuedObservationRepository>()

        queue.insertQueuedObservations(DbUserProgress().apply {
            name = "q-1"; schoolId = 1001; userId = 11; courseId = 300; title = "{\"text\":\"Painting\"}"; enrolled = 0
        })

        val waiting = queue.getQueuedObservationsPage(1001, 11, 0).single()
        assertEquals("{\"text\":\"Painting\"}", waiting.title)
        assertEquals(300, queue.fetchQueuedObservations(1001, 11, 300).courseId)

        waiting.enrolled = 5
        queue.updateQueuedObservations(waiting)
        assertTrue(queue.getQueuedObservationsPage(1001, 11, 0).isEmpty())
        assertEquals("q-1", queue.getQueuedObservationsPage(1001, 11, 5).single().name)

        queue.deleteQueuedObservationsById("q-1")
        assertTrue(queue.getAllQueuedObservations().isEmpty())
    }

    /** An edit is queued, found by its uuid and its reference, shown among recent uploads once sent, then deleted. */
    @Test
    fun aQueuedUpdateIsFoundByItsKeysUntilItIsDeleted() = runBlocking {
        val updates = GlobalContext.get().get<QueuedUpdatesRepo>()

        updates.insertQueuedUpdate(DbUserActivity().apply {
            name = "u-1"; schoolId = 1001; userId = 11; courseId = 7; sectionId = 300
            description = "2024-05-01T09:00:00+00:00"; url = "{\"title\":\"New title\"}"; count = 0
        })

        val queued = updates.loadAllQueuedUpdates().single()
        assertEquals("{\"title\":\"New title\"}", queued.url)
        assertEquals(300, updates.getQueuedUpdateByKey("u-1").sectionId)
        assertEquals("u-1", updates.getQueuedUpdateById(7).name)
        assertEquals(7, updates.countQueuedUpdates())

        queued.count = 5
        updates.updateQueuedUpdate(queued)
        assertEquals("u-1", updates.getQueuedUpdates(schoolId = 1001, userId = 11, pageSize = 5).single().name)

        updates.deleteQueuedUpdateEntry(queued)
        assertTrue(updates.loadAllQueuedUpdates().isEmpty())
    }

    /** A media file waits (status 0), is taken as the next upload, shown in progress (8), counted by its page and deleted by its path. */
    @Test
    fun aQueuedMediaUploadMovesFromWaitingToInProgressUntilItIsDeleted() = runBlocking {
        val uploads = GlobalContext.get().get<QueuedMediaUploadRepository>()

        uploads.insertQueuedMediaUpload(DbUserSettings().apply {
            courseId = 1001; userId = 11; priority = 300; title = "/files/photo.jpg"; description = "page-300"; state = 0
        })

        val next = uploads.getNextQueuedMediaUploadAt(11, 1001)!!
        assertEquals("/files/photo.jpg", next.title)
        assertNull(uploads.getNextCurrentMediaUpload(11, 1001))

        next.state = 8
        next.level = 40
        uploads.updateQueuedMediaUpload(next)
        assertNull(uploads.getNextQueuedMediaUploadAt(11, 1001))
        assertEquals(40, uploads.getNextCurrentMediaUpload(11, 1001)!!.level)
        assertEquals(1, uploads.countQueuedMediaUploads("page-300"))

        uploads.deleteQueuedMediaUpload("/files/photo.jpg")
        assertTrue(uploads.getAllQueuedMediaUploads().isEmpty())
    }
}
