/*
 * Drives the care diary through the scheduled sync end to end. Each test starts on a seeded stub
 * server with an empty database, signs Ben in, then has WorkManager run the UPLOAD_DATA work
 * through SyncTestSupport.runScheduledSync. The first test saves a sleep state from the home view
 * model and follows the queued entry to the server and back. The second test checks what the sync
 * downloads for school 1001. Koin and the stub server are stopped after each test so that the next
 * App can start both again.
 */
package app.sync

import app.accident.HomeViewModel
import app.days.repository.EntryRepository
import app.days.repository.FoodRepository
import app.days.repository.MealTimesRepository
import app.days.repository.PermissionsRepository
import app.sync.SyncTestSupport.koin
import com.weltalia.tapestryandroid.objects.Child
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The care diary's share of the scheduled sync: access tokens, the school's lists, its operations. */
@RunWith(RobolectricTestRunner::class)
class SyncCareDiaryTest {

    @Before
    fun setUp() {
        // start resets the server to its seed, clears every database table and reports a Wi-Fi
        // connection, so the signed-in user begins each test with nothing stored locally.
        SyncTestSupport.start()
        SyncTestSupport.signIn("ben@acorns.example", "Ben-2024!")
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
        StubServer.stop()
    }

    /** The entries of the signed-in user (12, school 1001) in one sync state. */
    private fun entries(state: Int) = runBlocking { koin<EntryRepository>().getEntriesByKind(12, 1001, state) }

    @Test
    @Config(instrumentedPackages = ["sandbox.sync.operation"])
    fun aSleepEntryIsPostedAsAnOperationAndReplacedByTheServersCopy() {
        // Put to bed from the care diary's home screen.
        koin<HomeViewModel>().saveSleepState(Child().apply { id = 503 }, "Asleep")
        val uuid = entries(12).single().uuid

        SyncTestSupport.runScheduledSync()

        // Exactly one operation was posted, so the draft went up once and was not duplicated.
        assertEquals(listOf("create_entry"), StubServer.state().postedOperations().map { it.get("operationType").asString })
        val held = StubServer.state().diaryEntries().single { it.get("uuid").asString == uuid }
        assertEquals(503, held.get("childId").asInt)
        assertEquals("Asleep", held.getAsJsonObject("detail").getAsJsonObject("sleepCare").get("state").asString)
        // The queued draft is gone; the server's copy, under the server's id, stands in its place.
        assertTrue(listOf(7, 12, 13).all { entries(it).isEmpty() })
        // The local copy's priority carries the server's id, so equality with the posted entry's
        // id shows the replacement happened.
        assertEquals(held.get("id").asInt, entries(11).single { it.uuid == uuid }.priority)
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.sync.downloads"])
    fun theSchoolsDiaryListsPermissionsAndOutstandingAccidentsAreStored() {
        SyncTestSupport.runScheduledSync()

        runBlocking {
            assertEquals(listOf("Breakfast", "Lunch", "Tea"), koin<MealTimesRepository>().getMealTimes(1001).map { it.label })
            assertEquals(listOf("Pasta", "Fruit", "Sandwich", "Yoghurt"), koin<FoodRepository>().getFoods(1001).map { it.label })
            val permissions = JSONObject(koin<PermissionsRepository>().getPermissions(1001, 12).permissionsObject)
            assertTrue(permissions.getBoolean("canApproveAccidents") && permissions.getBoolean("canMarkAsDiscussed"))
        }
        // Only the seeded server entry sits in state 11 after a download-only run.
        assertEquals(listOf("seed-entry-4002"), entries(11).map { it.uuid })
    }
}
