/*
 * Exercises the care diary repositories against a StubServer reached through StandIn: each test
 * signs in, fetches tokens where needed, calls a Koin-built repository and then checks the local
 * database or the server's recorded state. fetchTokens must run after signIn and before any diary
 * call, because it reads tokens from AccessTokensRepository and stores them in AppPreferences,
 * where the later fetches and uploads find them. Uploads always go through OperationUploader with
 * an "operations" array, and day fetches through DaysRepository.getDays. The last test instead
 * plants a row and a refusing token to show that a failed fetch leaves stored rows alone.
 */
package app.days.repository

import app.assessment.AppPreferences
import app.di.TapestryDatabaseProvider
import app.model3.Drink
import app.model3.SyncQueueItem
import app.sync.StandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The care diary as the sync engine reaches it: AccessTokensRepository, DaysRepository and OperationUploader over
 * the app/valdelor/api requests and SchoolApiRequest.
 */
@RunWith(RobolectricTestRunner::class)
class CareDiaryNetworkTest {

    /**
     * Runs before each test, so every test starts with StandIn already up.
     */
    @Before
    fun startStandIn() = StandIn.start()

    /**
     * StandIn is stopped before Koin, and Koin must be stopped because the next test's App starts
     * Koin again.
     */
    @After
    fun stopKoinAfterTest() {
        StandIn.stop()
        stopKoin()
    }

    /** The read and write tokens, kept where UploadManager keeps them. */
    private fun fetchTokens() {
        // Asks for both the read and the write token in one request.
        val asked = JSONObject().put("readValdeLor", true).put("writeValdeLor", true)
        // getOrThrow makes a failed token fetch fail the test here rather than at a later diary
        // call.
        val tokens = StandIn.call { StandIn.koin<AccessTokensRepository>().fetchAccessTokens(asked) }.getOrThrow()
        val preferences = AppPreferences()
        preferences.setPushToken(tokens.getJSONObject("readValdeLor").getString("token"))
        preferences.setReadValdeLorToken(tokens.getJSONObject("writeValdeLor").getString("token"))
    }

    @Test
    fun aDayIsStoredAndAnOperationIsPosted() {
        StandIn.signIn()
        fetchTokens()

        // The day is fetched first, so the entries checked next come only from the server's reply
        // for that date.
        StandIn.call { StandIn.koin<DaysRepository>().getDays("2025-01-15") }.getOrThrow()
        val entries = StandIn.call { TapestryDatabaseProvider.getDatabase().entryRepository().getAllEntries() }
        // Sorting by priority makes the check independent of the order in which the database
        // returns rows.
        assertEquals(listOf(4001 to 501, 4002 to 502), entries.map { it.priority to it.retryCount }.sortedBy { it.first })
        assertEquals(setOf("2025-01-15"), entries.map { it.entryDate }.toSet())

        // A single create_entry operation, with a nested sleep detail, dated the day after the
        // fetched one.
        val operation = JSONObject().put("operationId", "op-1").put("operationType", "create_entry")
            .put("authoredAt", "2025-01-16T09:00:00+0000")
            .put("entry", JSONObject().put("uuid", "entry-uuid-1").put("childId", 503).put("date", "2025-01-16")
                .put("startTime", "09:00").put("additionalInfo", "Slept well.").put("relativeAccessPermitted", true)
                .put("detail", JSONObject().put("sleep", JSONObject().put("state", "Asleep").put("location", "Cot"))))
        val answer = StandIn.call {
            StandIn.koin<OperationUploader>().upload(JSONObject().put("operations", JSONArray().put(operation)))
        }.getOrThrow()
        // Index 0 is used because exactly one operation was sent.
        assertEquals("OK", answer.getJSONArray("operationResults").getJSONObject(0).getString("status"))
        // single() also fails if the server holds the uuid twice, so a duplicated post would be
        // caught.
        val created = StubServer.state().diaryEntries().single { it.get("uuid").asString == "entry-uuid-1" }
        // The operation carries no userId, so 11 must come from the signed-in session.
        assertEquals(11, created.get("userId").asInt)
        assertEquals("Slept well.", created.get("additionalInfo").asString)
    }

    /** A day's available drink that is stored already points at that drink's drinkId, as a new one does. */
    @Test
    fun aDaysAvailableDrinkPointsAtTheStoredDrink() {
        StandIn.signIn()
        fetchTokens()
        val preferences = AppPreferences()
        val drinks = TapestryDatabaseProvider.getDatabase().drinkDao()
        StandIn.call {
            // Stores drinks 0 and 3 under the current user id as schoolId; !! fails here if signIn
            // left no current user.
            for ((drinkId, drinkName) in listOf(0 to "Milk", 3 to "Water")) {
                drinks.insertDrink(Drink().apply { schoolId = preferences.currentUserId!!; this.drinkId = drinkId; name = drinkName })
            }
        }
        // Water reuses the stored drinkId 3 instead of taking a new number.
        assertEquals(listOf("Water" to 3), availableAfterTheDayFetch("op-2", "Water"))
    }

    /** On a first day fetch, with no drink stored yet, the day's available drink is stored as the new drink 1. */
    @Test
    fun aFirstDaysAvailableDrinkIsStoredAsANewDrink() {
        StandIn.signIn()
        fetchTokens()
        // With no stored drinks, the day's Juice gets drinkId 1.
        assertEquals(listOf("Juice" to 1), availableAfterTheDayFetch("op-3", "Juice"))
        // The new drink is also written to db_drinks, not only to the day's list.
        val drinks = StandIn.call { TapestryDatabaseProvider.getDatabase().drinkDao().getDrinksBySchool(AppPreferences().currentUserId!!) }
        assertEquals(listOf("Juice" to 1), drinks.map { it.name to it.drinkId })
    }

    /** Adds this drink to 2025-01-15 at the stand-in, fetches the day and reads back the day's available drinks. */
    private fun availableAfterTheDayFetch(operationId: String, drinkName: String): List<Pair<String, Int>> {
        // The operation targets the same date that getDays fetches below.
        val operation = JSONObject().put("operationId", operationId).put("operationType", "add_available_drink")
            .put("date", "2025-01-15").put("drinkName", drinkName)
        // The upload must come before the fetch so the server's day already lists the drink.
        StandIn.call { StandIn.koin<OperationUploader>().upload(JSONObject().put("operations", JSONArray().put(operation))) }.getOrThrow()

        StandIn.call { StandIn.koin<DaysRepository>().getDays("2025-01-15") }.getOrThrow()
        val available = StandIn.call {
            // Reads the day's available drinks under the current user id and date.
            TapestryDatabaseProvider.getDatabase().availableDrinkDao().fetchDrinksByName(AppPreferences().currentUserId!!, "2025-01-15")
        }
        return available.map { it.drinkName to it.drinkId }
    }

    /** A refused accidents fetch keeps the stored accident states; with no read token a fetch fails at once. */
    @Test
    fun aFailedCareDiaryFetchKeepsTheStoredStateAndDoesNotWait() {
        StandIn.signIn()
        val preferences = AppPreferences()
        val entries = TapestryDatabaseProvider.getDatabase().entryRepository()
        StandIn.call {
            entries.insertEntry(SyncQueueItem().apply {
                // batchId 2 is the value checked after the refused fetch.
                revision = preferences.currentUserId!!; attemptCount = preferences.currentSchoolId!!; priority = 1; uuid = "a-1"
                actionableType = "accident"; entryDate = "2025-01-15"; entryTime = "09:00"; sortOrder = 11; batchId = 2
            })
        }
        // This token makes the accidents fetch refused, as the test's comment states.
        preferences.setPushToken("read-refused")
        val refused = StandIn.call { StandIn.koin<DaysRepository>().getOutstandingAccidents() }
        assertTrue(runCatching { refused.getOrThrow() }.isFailure)
        // The row still has batchId 2, so the failed fetch neither replaced nor deleted it.
        assertEquals(listOf(2), StandIn.call { entries.getAllEntries() }.map { it.batchId })

        // With the read token cleared, getDays must return a failure instead of a day.
        preferences.setPushToken("")
        val day = StandIn.call { StandIn.koin<DaysRepository>().getDays("2025-01-15") }
        assertTrue(runCatching { day.getOrThrow() }.isFailure)
    }
}
