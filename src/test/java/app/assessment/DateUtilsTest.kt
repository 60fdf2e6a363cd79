package app.assessment

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DateUtilsTest {

    /** App starts Koin in every test's Application; the next test's App starts it again. */
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    private fun postedAgo(millis: Long) =
        DateUtils.formatTimeAgo(DateUtils.formatTimestamp(Date(System.currentTimeMillis() - millis)))

    @Test
    fun journalShowsHowLongAgoEachItemWasPosted() {
        assertEquals("Just now", postedAgo(10_000))
        assertEquals("A minute ago", postedAgo(90_000))
        assertEquals("5 minutes ago", postedAgo(5 * 60_000 + 5_000))
        assertEquals("An hour ago", postedAgo(90 * 60_000))
        // A date in the future is shown in full rather than as a time ago.
        assertEquals("01 January 2100", DateUtils.formatTimeAgo("2100-01-01T10:00:00+0000"))
    }

    @Test
    fun aDateInTheOtherZoneFormatIsReadByTheFallbackPattern() {
        val offset = DateUtils.parseToMillis("2024-05-01T10:00:00+0100")
        assertEquals(offset, DateUtils.parseToMillis("2024-05-01T10:00:00GMT+01:00"))
        assertEquals("09:00 01 May 2024", DateUtils.formatDateTimeLong("2024-05-01T09:00:00+0000"))
    }
}
