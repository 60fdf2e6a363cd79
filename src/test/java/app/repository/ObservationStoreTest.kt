/*
 * Tests ObservationsRepository and DraftObservationRepository from the App's Koin graph, each
 * against a fresh database closed after the test. Cached observations are inserted, loaded by
 * school, user and observation id, changed through update and removed. Drafts are saved by
 * deleting whatever row the uuid lookup returns and inserting the new one, so saving twice leaves
 * one row. Missing rows come back as default objects with id 0, which the checks after removal
 * rely on.
 */
package app.repository

import app.di.closeDatabase
import app.di.freshDatabase
import app.model2.DbObservations
import app.model2.DraftObservation
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** db_observations and db_draft_observations, through the repositories the App's Koin graph builds. */
@RunWith(RobolectricTestRunner::class)
class ObservationStoreTest {

    @Before
    fun openDatabase() {
        freshDatabase()
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
        closeDatabase()
    }

    /**
     * A cached observation is read back, updated and removed as the observation screens do
     * (loadObservations passes its first two arguments on as the school and user of the row).
     */
    @Test
    fun aCachedObservationIsReadBackUpdatedAndRemoved() = runBlocking {
        val observations = GlobalContext.get().get<ObservationsRepository>()

        // The row is keyed by school, user and observationId, the same triple loadObservations
        // takes.
        observations.insertObservation(DbObservations().apply {
            schoolId = 1001; userId = 11; observationId = 300; observationObject = "{\"id\":300}"; etag = "o1"; expires = 1_900_000_000L
        })

        val cached = observations.loadObservations(1001, 11, 300)
        assertEquals("{\"id\":300}", cached.observationObject)
        assertEquals("o1", cached.etag)
        // listObservations returns nullable elements, hence the !!.
        assertEquals(listOf(300), observations.listObservations(1001, 11).map { it!!.observationId })

        cached.hasBeenViewed = 1
        cached.etag = "o2"
        // The update writes the changed fields back to the same row, not to a new one.
        observations.updateObservation(cached)
        assertEquals(1, observations.loadObservations(1001, 11, 300).hasBeenViewed)
        assertEquals("o2", observations.loadObservations(1001, 11, 300).etag)

        observations.removeObservation(cached)
        // After removal the lookup returns a default row with observationId 0.
        assertEquals(0, observations.loadObservations(1001, 11, 300).observationId)
    }

    /** A draft saved again replaces itself; once the observation is sent its drafts are deleted by uuid. */
    @Test
    fun aDraftIsSavedReplacedAndDeletedByItsUuid() = runBlocking {
        val drafts = GlobalContext.get().get<DraftObservationRepository>()
        fun save(text: String) = runBlocking {
            // On the first save nothing is stored yet, so the delete receives the default object
            // returned for a missing uuid.
            drafts.deleteDraftObservation(drafts.getDraftObservation(1001, 11, "d-1"))
            drafts.insertDraftObservation(DraftObservation().apply {
                schoolId = 1001; userId = 11; draftUuid = "d-1"; observationObject = text; expires = 1_900_000_000L
            })
        }

        save("{\"text\":\"first\"}")
        save("{\"text\":\"second\"}")

        assertEquals("{\"text\":\"second\"}", drafts.getDraftObservation(1001, 11, "d-1").observationObject)
        // The delete-then-insert keeps exactly one row for the uuid.
        assertEquals(1, drafts.getAllDraftObservations(1001, 11).size)
        // The unkeyed list spans every school and user and still holds one draft.
        assertEquals(1, drafts.getAllDraftObservationsList().size)

        val draft = drafts.getDraftObservation(1001, 11, "d-1").apply { observationObject = "{\"text\":\"third\"}" }
        drafts.updateDraftObservation(draft)
        assertEquals("{\"text\":\"third\"}", drafts.getDraftObservation(1001, 11, "d-1").observationObject)

        // Drafts are deleted by uuid alone, without school or user.
        drafts.deleteDraftObservations("d-1")
        assertTrue(drafts.getAllDraftObservations(1001, 11).isEmpty())
    }
}
