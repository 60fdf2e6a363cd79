package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.TapestryDatabaseProvider
import app.repository.AssessmentDescriptionsRepo
import app.repository.RecentFiltersRepository
import app.sync.StandIn
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import runmode.RunMode
import runmode.RunModeState

/**
 * The form's pickers on their own, each started by intent with the extras the form (or the screen before it) gives,
 * after Ben's login has opened the journal, which downloads what they list.
 */
@RunWith(RobolectricTestRunner::class)
class PickersTest {
    @Before
    fun setUp() {
        StandIn.start()
        CookieManager.getInstance().removeAllCookies(null)
        RunModeState.setRunMode(RunMode.NONE)
        RunModeState.setShowPinOnResume(false)
    }

    @After
    fun tearDown() {
        StandIn.stop()
        stopKoin()
    }

    /** Ben's login from the app's start; the journal downloads the children, their filters and the frameworks. */
    private fun openJournal(): MainActivity {
        val journal = JournalScreens.openJournal()
        JournalScreens.awaitChildrenAndFrameworks()
        // A first sync pass, as the journal's poll runs one: a screen that resumes before one has run asks for the PIN.
        JournalScreens.runScheduledSync()
        return journal
    }

    /** The assessment picker as the new observation form starts it, over the journal. */
    private fun openAssessmentPicker(): Activity =
        Screens.start(Intent(openJournal(), AssessmentPickerActivity::class.java).putExtra("showFlags", false).putExtra("pageType", 1))

    /** The names on the child picker's rows, top to bottom. */
    private fun rows(picker: Activity): List<String> {
        Screens.idle()
        val list = picker.findViewById<RecyclerView>(R.id.child_select_items)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.two_text_image_subtitle).text.toString() }
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.pickers.children"])
    fun theChildPickerSearchesByNameKeepingTheSelectedAndSelectsAll() {
        val journal = openJournal()
        // As the form opens it, with the page's children (Oliver) ticked.
        val picker = Screens.start(Intent(journal, ChildSelectActivity::class.java).putExtra("SELECTED_CHILDREN", "[501]"))
        JournalScreens.await { rows(picker).takeIf { it.size == 3 } }
        JournalScreens.awaitText(picker, "1 child selected")

        picker.findViewById<View>(R.id.child_select_search_icon).performClick()
        picker.findViewById<EditText>(R.id.child_select_search_text).setText("leo")
        // Unticked matches first, then every ticked child.
        assertEquals(listOf("Leo Brown", "Oliver Smith"), rows(picker))
        picker.findViewById<EditText>(R.id.child_select_search_text).setText("")
        assertEquals(listOf("Leo Brown", "Maya Jones", "Oliver Smith"), rows(picker))

        picker.findViewById<View>(R.id.child_select_menu_select_all).performClick()
        JournalScreens.awaitText(picker, "3 children selected")
        picker.findViewById<View>(R.id.child_select_menu_done).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(listOf(503, 502, 501), ids(shadowOf(picker).resultIntent.getStringExtra("SELECTED_CHILDREN")!!))
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.pickers.childfilter"])
    fun aRoomChosenInTheChildFilterListsOnlyItsChildrenUntilTheFiltersAreRemoved() {
        val journal = openJournal()
        val picker = Screens.start(Intent(journal, ChildSelectActivity::class.java).putExtra("SELECTED_CHILDREN", "[]"))
        JournalScreens.await { rows(picker).takeIf { it.size == 3 } }

        JournalScreens.tap(picker, "No filters applied")
        val started = Screens.next(picker)
        val filter = Screens.start(started)
        JournalScreens.tap(filter, "Room")
        JournalScreens.tap(filter, "Oak room")
        JournalScreens.awaitText(filter, "1 filter applied")
        filter.findViewById<View>(R.id.submit).performClick()
        shadowOf(picker).receiveResult(started, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)

        JournalScreens.await { rows(picker).takeIf { it == listOf("Leo Brown") } }
        JournalScreens.awaitText(picker, "1 filter applied")
        JournalScreens.tap(picker, "Remove filters")
        JournalScreens.await { rows(picker).takeIf { it.size == 3 } }
        JournalScreens.awaitText(picker, "No filters applied")
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.pickers.filters"])
    fun anObservationFilterAppliedNarrowsTheJournalAndPickedFromRecentFiltersIsAppliedAgain() {
        val journal = openJournal()
        JournalScreens.awaitText(journal, "Painting outside")
        applyAuthor(journal, "Anna Baker")
        JournalScreens.await { Screens.texts(journal).takeIf { "Building a tower" in it && "Painting outside" !in it } }
        applyAuthor(journal, "Ben Carter")
        JournalScreens.await { Screens.texts(journal).takeIf { "Painting outside" in it && "Building a tower" !in it } }

        val again = Screens.start(Intent(journal, FilterActivity::class.java))
        again.findViewById<View>(R.id.filter_recent).performClick()
        val started = Screens.next(again)
        val recent = Screens.start(started)
        JournalScreens.tap(recent, "Author: Anna Baker")
        assertEquals(Activity.RESULT_OK, shadowOf(recent).resultCode)
        shadowOf(again).receiveResult(started, shadowOf(recent).resultCode, shadowOf(recent).resultIntent)
        JournalScreens.awaitText(again, "Anna Baker")
        again.findViewById<View>(R.id.filter_submit).performClick()
        JournalScreens.pullToRefresh(journal.findViewById(R.id.observation_list_refresh))
        JournalScreens.await { Screens.texts(journal).takeIf { "Building a tower" in it && "Painting outside" !in it } }
        // Applied again, the recent filter's row is replaced, not repeated, and is the one selected.
        val stored = StandIn.call { StandIn.koin<RecentFiltersRepository>().getAllRecentFilters(12, 1001) }
        assertEquals(listOf("Author: Anna Baker" to true, "Author: Ben Carter" to false), stored.map { it.readableFilter to it.selected }.sortedBy { it.first })
    }

    /** Nothing in this version starts the filter screen: started by intent over the journal, which is refreshed after. */
    private fun applyAuthor(journal: MainActivity, name: String) {
        val filters = Screens.start(Intent(journal, FilterActivity::class.java))
        JournalScreens.tap(filters, "Author")
        JournalScreens.tap(filters, name)
        filters.findViewById<View>(R.id.filter_submit).performClick()
        assertEquals(true, filters.isFinishing)
        JournalScreens.pullToRefresh(journal.findViewById(R.id.observation_list_refresh))
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.pickers.favourites"])
    fun theAssessmentPickersStarMarksAFavouriteListedAtTheRootAndUnmarksIt() {
        val picker = openAssessmentPicker()
        val star = picker.findViewById<View>(R.id.assessment_picker_heading_favourite_imageview)
        JournalScreens.tap(picker, "EYFS")
        star.performClick()
        JournalScreens.await { favourites().takeIf { it == listOf("EYFS") } }
        picker.findViewById<View>(R.id.assessment_picker_done_textview).performClick()
        JournalScreens.awaitText(picker, "Favourites")

        // The favourite's row opens its level, where the star unmarks it.
        JournalScreens.tap(picker, "EYFS")
        star.performClick()
        JournalScreens.await { favourites().takeIf { it.isEmpty() } }
        picker.findViewById<View>(R.id.assessment_picker_done_textview).performClick()
        Screens.idle()
        assertEquals(false, picker.findViewById<View>(R.id.assessment_picker_favourite_group).isShown)
    }

    /** An assessment's row opens its description, which is stored for the next opening (then answered 304). */
    @Test
    @Config(instrumentedPackages = ["sandbox.pickers.description"])
    fun anAssessmentsDescriptionOpensFromItsRowAndIsStoredForTheNextOpening() {
        val picker = openAssessmentPicker()
        JournalScreens.tap(picker, "EYFS")
        var row: View = JournalScreens.awaitText(picker, "Counts objects to ten")
        while (row.findViewById<View>(R.id.assessment_information) == null) row = row.parent as View
        val title = picker.findViewById<TextView>(R.id.assessment_picker_description_title)
        repeat(2) {
            row.findViewById<View>(R.id.assessment_information).performClick()
            JournalScreens.await<String> { title.text.toString().takeIf { it == "Counts objects to ten" } }
        }
        val stored = StandIn.call { StandIn.koin<AssessmentDescriptionsRepo>().getDescriptions("EYFS-MA-1") }
        assertEquals("Counts a set of up to ten objects, touching each once.", stored.description)
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.pickers.warning"])
    fun theFrameworkWarningShowsTheFirstTimeEyfsOpensAndReadMoreOpensTheForumPage() {
        val picker = openAssessmentPicker()
        JournalScreens.tap(picker, "EYFS")
        JournalScreens.await { Screens.texts(picker).takeIf { "The framework has changed" in it } }
        Screens.tapText("Read more")
        assertEquals(GenericWebviewActivity::class.java.name, Screens.next(picker).component?.className)
        JournalScreens.await { Screens.texts(picker).takeIf { "The framework has changed" !in it } }

        // Back at the root and into the framework again: the warning was acknowledged.
        picker.onBackPressed()
        JournalScreens.tap(picker, "EYFS")
        Screens.idle()
        assertFalse("The framework has changed" in Screens.texts(picker))
    }

    /** Ben's favourites, keyed as the picker keys them (user 12, then school 1001). */
    private fun favourites() = StandIn.call {
        TapestryDatabaseProvider.getDatabase().assessmentRepository().getBySchoolAndUser(12, 1001)
    }.map { it.assessmentId }

    private fun ids(json: String): List<Int> = JSONArray(json).let { a -> (0 until a.length()).map { a.getInt(it) } }
}
