package app.days.repository

import app.di.TapestryDatabaseProvider
import app.di.closeDatabase
import app.di.freshDatabase
import app.model3.AvailableDrinks
import app.model3.Comment2
import app.model3.Drink
import app.model3.SyncQueueItem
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

/**
 * The care diary's db_entries, db_comments, db_drinks and db_available_drinks, through the
 * repositories the App's Koin graph builds.
 */
@RunWith(RobolectricTestRunner::class)
class CareDiaryStoreTest {

    @Before
    fun openDatabase() {
        freshDatabase()
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
        closeDatabase()
    }

    private val koin get() = GlobalContext.get()

    /**
     * An entry screen saves a draft (status 10) under the next sequence number, saves it again in
     * its place, and sending moves the drafts to the upload queue (12).
     */
    @Test
    fun aDraftEntryIsSavedReplacedAndQueuedForSending() = runBlocking {
        val entries = koin.get<EntryRepository>()
        val sequence = entries.nextSequenceNumber(11)
        fun save(info: String) = runBlocking {
            entries.getDistinctEntries(11, 1001, sequence, 10).forEach { entries.deleteEntry(it) }
            entries.insertEntry(SyncQueueItem().apply {
                revision = 11; attemptCount = 1001; priority = sequence; retryCount = 5; uuid = "e-1"
                actionableType = "toiletVisit"; entryDate = "2024-05-01"; entryTime = "09:00"; additionalInfo = info
                entryDetail = "{\"detail\":{\"toiletVisit\":{\"nappyState\":{\"wet\":true}}}}"; sortOrder = 10
            })
        }

        save("first")
        save("Dry at lunch")

        val draft = entries.getDistinctEntries(11, 1001, sequence, 10).single()
        assertEquals("Dry at lunch", draft.additionalInfo)
        assertEquals(5, draft.retryCount)
        assertTrue(JSONObject(draft.entryDetail).getJSONObject("detail").has("toiletVisit"))
        assertEquals(sequence + 1, entries.nextSequenceNumber(11))

        entries.updateEntryStatus(11, 1001, sequence)
        assertTrue(entries.getDistinctEntries(11, 1001, sequence, 10).isEmpty())
        assertEquals(listOf("e-1"), entries.queryEntriesByIds(11, 1001).map { it.uuid })
        assertEquals(listOf("e-1"), entries.getEntriesByPriority(11, 1001, sequence).map { it.uuid })
    }

    /** An entry the server sends is stored once, and sent again replaces the stored one. */
    @Test
    fun anEntryFromTheServerIsStoredOnceAndReplacedWhenSentAgain() = runBlocking {
        val days = koin.get<DaysRepository>()
        val entries = koin.get<EntryRepository>()
        fun entry(info: String) = JSONObject(
            """{"id":900,"uuid":"e-900","version":1,"userId":12,"childId":5,"attentionRequested":false,
            "date":"2024-05-01","startTime":"10:00","additionalInfo":"$info","createdAt":"2024-05-01T10:00:00+00:00",
            "updatedAt":"2024-05-01T10:00:00+00:00","detail":{"meal":{"name":"Lunch"}},"permissions":{"canEdit":true}}"""
        )

        days.saveEntryFromJson(11, 1001, entry("Ate well"))
        days.saveEntryFromJson(11, 1001, entry("Ate it all"))

        val stored = entries.getEntryOrDefault(11, 1001, 900)
        assertEquals("Ate it all", stored.additionalInfo)
        assertEquals("meal", stored.actionableType)
        assertEquals(11, stored.sortOrder)
        assertEquals(1, TapestryDatabaseProvider.getDatabase().entryRepository().getAllEntries().size)
    }

    /**
     * A comment written in the journal waits to be sent (status 3), a comment from the server is in
     * step (11); the journal shows both for their day, then marks the server's one seen (12, to report),
     * and the sent comment is deleted by its operation.
     */
    @Test
    fun commentsAreShownForTheirDayQueuedMarkedSeenAndDeleted() = runBlocking {
        val comments = koin.get<CommentRepository>()
        val days = koin.get<DaysRepository>()

        comments.insertComment(Comment2().apply {
            schoolId = 11; userId = 1001; childId = 5; date = "2024-05-01"; comment = "Lovely painting"; status = 3; operationUuid = "op-1"
        })
        days.saveCommentFromJson(11, 1001, JSONObject(
            """{"uuid":"c-70","childId":5,"id":70,"parentCommentId":0,"parentCommentUuid":"","date":"2024-05-01","userId":12,
            "message":"Thank you","permissions":{"canReply":true,"canDelete":false,"canLike":true},
            "createdAt":"2024-05-01T11:00:00+00:00","updatedAt":"2024-05-01T11:00:00+00:00"}"""
        ))

        assertEquals(setOf("Lovely painting", "Thank you"), comments.getCommentsByDate(11, 1001, 5, "2024-05-01").map { it.comment }.toSet())
        assertEquals(listOf("op-1"), comments.getCommentsSince(11, 1001).map { it.operationUuid })
        assertEquals("Thank you", comments.findComment(11, 1001, 70).comment)

        comments.updateCommentFlags(11, 1001, 5)
        assertEquals(listOf(70), comments.getCommentsUntil(11, 1001).map { it.commentId })

        comments.deleteComment("op-1")
        assertEquals("", comments.getComment("op-1").comment)
        assertTrue(comments.getCommentsSince(11, 1001).isEmpty())
    }

    /** The drink screen adds a drink to a day, finds it by name, marks it removed (status 3), and the day is cleared. */
    @Test
    fun drinksAreAddedToADayFoundByNameAndRemoved() = runBlocking {
        val drinks = koin.get<DrinkRepository>()
        val available = koin.get<AvailableDrinksRepository>()

        drinks.insertDrinks(Drink().apply { schoolId = 11; drinkId = 1; name = "Milk"; context = 0 })
        available.insert(AvailableDrinks(0, 11, "2024-05-01", 1, "Milk", 0))

        assertEquals(1, drinks.searchDrinks(11, "milk", 0))
        assertEquals(1, drinks.countDrinks(11, 0))
        assertEquals(listOf("Milk"), drinks.getDrinksInRange(11, 1, 0).map { it.name })
        assertEquals(listOf("Milk"), available.fetchDrinksByName(11, "2024-05-01").map { it.drinkName })

        val milk = available.fetchAvailableDrinks(11, "2024-05-01", 1).apply { status = 3 }
        available.update(milk)
        assertEquals(3, available.fetchAvailableDrinks(11, "2024-05-01", 1).status)
        assertEquals(1, available.fetchDrinksByGroup(11).size)

        available.deleteByIds(11, "2024-05-01", "Milk")
        assertTrue(available.fetchDrinksByName(11, "2024-05-01").isEmpty())
    }
}
