package app.accident

import app.assessment.AppPreferences
import app.assessment.DateUtils
import app.days.repository.DaysRepository
import com.weltalia.tapestryandroid.objects.Child
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {

    private val defaultZone: TimeZone = TimeZone.getDefault()

    /** App starts Koin in every test's Application; the next test's App starts it again. */
    @After
    fun stopKoinAfterTest() {
        stopKoin()
        TimeZone.setDefault(defaultZone)
    }

    /** A time zone in which it is now 09:05, so the hour has one digit. */
    private fun zoneWhereItIsFivePastNine(): TimeZone {
        val day = 24 * 3600 * 1000L
        var offset = (9 * 60 + 5) * 60 * 1000L - System.currentTimeMillis() % day
        if (offset < -day / 2) offset += day
        return SimpleTimeZone(offset.toInt(), "test")
    }

    /** A sleep-care entry as the care-diary sync receives it from the server. */
    private fun sleepEntry(id: Int, childId: Int, date: String, startTime: String, endTime: String, state: String) =
        JSONObject(
            """{"id": $id, "uuid": "sleep-$id", "version": 1, "userId": 41, "childId": $childId,
               "attentionRequested": false, "date": "$date", "startTime": "$startTime", "additionalInfo": "",
               "createdAt": "${date}T08:00:00Z", "updatedAt": "${date}T08:00:00Z",
               "detail": {"sleepCare": {"endTime": "$endTime", "state": "$state"}},
               "permissions": {"canEdit": true, "canDelete": true}}"""
        )

    /**
     * The care diary shows a child in bed when the child's latest sleep entry of the day was
     * "Put to bed" at its own time, or when its end time is still to come; the end time is
     * compared with the time now as "HH:mm" text, also before ten o'clock.
     */
    @Test
    fun aChildIsInBedUntilTheEndTimeOfItsLatestSleepEntry() {
        TimeZone.setDefault(zoneWhereItIsFivePastNine())
        val now = Calendar.getInstance()
        assertEquals(9, now.get(Calendar.HOUR_OF_DAY))
        val today = DateUtils.formatDate(now)

        val koin = GlobalContext.get()
        val preferences = koin.get<AppPreferences>()
        preferences.setCurrentUserId(41)
        preferences.setCurrentSchoolId(4001)
        val days = koin.get<DaysRepository>()
        runBlocking {
            days.saveEntryFromJson(41, 4001, sleepEntry(1, 501, today, "08:40", "09:30", "Asleep"))
            days.saveEntryFromJson(41, 4001, sleepEntry(2, 502, today, "08:00", "08:45", "Asleep"))
            days.saveEntryFromJson(41, 4001, sleepEntry(3, 503, today, "07:50", "07:50", "Put to bed"))
            days.saveEntryFromJson(41, 4001, sleepEntry(4, 504, today, "07:30", "07:30", "Put to bed"))
            days.saveEntryFromJson(41, 4001, sleepEntry(5, 504, today, "08:20", "08:20", "Woke up"))
        }
        val viewModel = koin.get<HomeViewModel>()
        val child = { id: Int -> Child().apply { this.id = id } }

        assertEquals(true, viewModel.isPutToBed(child(501)))
        assertEquals(false, viewModel.isPutToBed(child(502)))
        assertEquals(true, viewModel.isPutToBed(child(503)))
        assertEquals(false, viewModel.isPutToBed(child(504)))
    }
}
