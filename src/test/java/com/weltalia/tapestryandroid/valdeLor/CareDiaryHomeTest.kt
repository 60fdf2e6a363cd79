package com.weltalia.tapestryandroid.valdeLor

import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import app.assessment.DateUtils
import app.days.repository.EntryRepository
import app.sync.StandIn
import com.weltalia.tapestryandroid.JournalScreens
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.Screens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The care diary's home screen: the school's children, search, the child filter, select all, the day, bed in and out, the counters. */
class CareDiaryHomeTest : CareDiaryHost() {

    private fun text(home: android.app.Activity, id: Int) = home.findViewById<TextView>(id).text.toString()

    /** Ben's sleep-care entries of today (user 12, as the home screen stores them), child id to state. */
    private fun sleepStates() = StandIn.call {
        StandIn.koin<EntryRepository>().getEntriesByKind(12, 1001, 12)
    }.filter { it.actionableType == "sleepCare" }
        .map { it.retryCount to JSONObject(it.entryDetail).getJSONObject("detail").getJSONObject("sleepCare").getString("state") }

    @Test
    fun theChildrenAreSearchedSelectedPutToBedAndTakenOutAndTheDayMovesBackButNotPastToday() {
        val home = CareDiary.home()
        assertEquals(setOf("Leo Brown", "Maya Jones", "Oliver Smith"), CareDiary.rows(home).keys)
        assertEquals("0 drafts", text(home, R.id.text_drafts))

        // Search narrows the list, cancelling it brings everyone back.
        CareDiary.tap(home, R.id.search_icon)
        CareDiary.type(home, R.id.search_text, "ma")
        assertEquals(setOf("Maya Jones"), CareDiary.rows(home).keys)
        CareDiary.tap(home, R.id.cancel_search_icon)
        assertEquals(3, CareDiary.rows(home).size)

        // Select all, then none.
        CareDiary.tap(home, R.id.select_all_menu)
        assertEquals("3 children selected", text(home, R.id.txt_child_status))
        CareDiary.tap(home, R.id.select_all_menu)
        assertEquals("Select children", text(home, R.id.txt_child_status))

        // Two children to bed: each gets a sleep entry and the bed icon; then out of bed.
        CareDiary.select(home, "Maya Jones", "Oliver Smith")
        CareDiary.tap(home, R.id.bed_in_icon)
        CareDiary.until { sleepStates().size == 2 }
        assertEquals(setOf(501 to "Put to bed", 502 to "Put to bed"), sleepStates().toSet())
        val asleep = { name: String -> CareDiary.rows(home).getValue(name).findViewById<View>(R.id.list_row_sleep_icon).visibility == View.VISIBLE }
        assertEquals(listOf(true, true, false), listOf("Maya Jones", "Oliver Smith", "Leo Brown").map(asleep))
        CareDiary.select(home, "Maya Jones", "Oliver Smith")
        CareDiary.tap(home, R.id.bed_out_icon)
        CareDiary.until { sleepStates().count { it.second == "Got out of bed" } == 2 }
        CareDiary.until { listOf("Maya Jones", "Oliver Smith").none(asleep) }

        // The day moves back (bed switches hidden) and forward again, and no further than today.
        val today = DateUtils.formatDateLong(Calendar.getInstance())
        assertEquals(View.GONE, home.findViewById<View>(R.id.next_day_arrow).visibility)
        CareDiary.tap(home, R.id.previous_day_arrow)
        val yesterday = DateUtils.formatDateLong(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) })
        assertEquals(yesterday, text(home, R.id.current_date))
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.bed_in_icon).visibility)
        CareDiary.tap(home, R.id.next_day_arrow)
        assertEquals(today, text(home, R.id.current_date))
        assertEquals(View.GONE, home.findViewById<View>(R.id.next_day_arrow).visibility)
        assertFalse(home.isFinishing)
    }

    @Test
    fun aRoomChosenInTheChildFilterNarrowsTheListUntilTheFiltersAreRemoved() {
        val home = CareDiary.home()
        // Offline the filter does not open: a notice says it needs a connection, and its button closes it.
        StandIn.network()
        CareDiary.tap(home, R.id.text_filters)
        assertTrue("Filters need an internet connection" in Screens.texts(home))
        Screens.tapText("Continue")
        Screens.idle()
        assertFalse("Filters need an internet connection" in Screens.texts(home))
        StandIn.network(NetworkCapabilities.TRANSPORT_WIFI)
        // The link shows: the journal stored the school's child filters and Ben may filter children.
        CareDiary.tap(home, R.id.text_filters)
        val started = shadowOf(home).peekNextStartedActivityForResult()
        val filter = CareDiary.next(home)
        JournalScreens.tap(filter, "Room")
        JournalScreens.tap(filter, "Oak room")
        JournalScreens.awaitText(filter, "1 filter applied")
        CareDiary.tap(filter, R.id.submit)
        shadowOf(home).receiveResult(started.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // Only the Oak room's child stays.
        CareDiary.until { CareDiary.rows(home).keys == setOf("Leo Brown") }
        assertEquals("1 filter", text(home, R.id.text_filters))
        // Removing them brings everyone back.
        CareDiary.tap(home, R.id.text_remove_all_filters)
        CareDiary.until { CareDiary.rows(home).size == 3 }
    }
}
