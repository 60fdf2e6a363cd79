package app.days.repository

import app.assessment.AppPreferences
import app.di.TapestryDatabaseProvider
import app.sync.StandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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

    @Before
    fun startStandIn() = StandIn.start()

    @After
    fun stopKoinAfterTest() {
        StandIn.stop()
        stopKoin()
    }

    /** The read and write tokens, kept where UploadManager keeps them. */
    private fun fetchTokens() {
        val asked = JSONObject().put("readValdeLor", true).put("writeValdeLor", true)
        val tokens = StandIn.call { StandIn.koin<AccessTokensRepository>().fetchAccessTokens(asked) }.getOrThrow()
        val preferences = AppPreferences()
        preferences.setPushToken(tokens.getJSONObject("readValdeLor").getString("token"))
        preferences.setReadValdeLorToken(tokens.getJSONObject("writeValdeLor").getString("token"))
    }

    @Test
    fun aDayIsStoredAndAnOperationIsPosted() {
        StandIn.signIn()
        fetchTokens()

        StandIn.call { StandIn.koin<DaysRepository>().getDays("2025-01-15") }.getOrThrow()
        val entries = StandIn.call { TapestryDatabaseProvider.getDatabase().entryRepository().getAllEntries() }
        assertEquals(listOf(4001 to 501, 4002 to 502), entries.map { it.priority to it.retryCount }.sortedBy { it.first })
        assertEquals(setOf("2025-01-15"), entries.map { it.entryDate }.toSet())

        val operation = JSONObject().put("operationId", "op-1").put("operationType", "create_entry")
            .put("authoredAt", "2025-01-16T09:00:00+0000")
            .put("entry", JSONObject().put("uuid", "entry-uuid-1").put("childId", 503).put("date", "2025-01-16")
                .put("startTime", "09:00").put("additionalInfo", "Slept well.").put("relativeAccessPermitted", true)
                .put("detail", JSONObject().put("sleep", JSONObject().put("state", "Asleep").put("location", "Cot"))))
        val answer = StandIn.call {
            StandIn.koin<OperationUploader>().upload(JSONObject().put("operations", JSONArray().put(operation)))
        }.getOrThrow()
        assertEquals("OK", answer.getJSONArray("operationResults").getJSONObject(0).getString("status"))
        val created = StubServer.state().diaryEntries().single { it.get("uuid").asString == "entry-uuid-1" }
        assertEquals(11, created.get("userId").asInt)
        assertEquals("Slept well.", created.get("additionalInfo").asString)
    }
}
