package com.weltalia.tapestryandroid

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repository.FiltersRepository
import app.repository.ObservationsRepository
import app.sync.StandIn
import app.ui.adapters.PageAdapter2
import app.viewmodel3.FilterViewModel2
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The journal: MainActivity holding the observation list (ObservationListFragment, PageAdapter2 rows). */
@RunWith(RobolectricTestRunner::class)
class JournalTest {
    @Before
    fun startStandIn() = StandIn.start()

    @After
    fun stopStandIn() {
        StandIn.stop()
        stopKoin()
    }

    /**
     * A data class, so whole lists of rows compare by value in one assertEquals.
     */
    private data class Row(val title: String, val date: String, val status: String, val thumbnail: Boolean)

    private fun rows(journal: MainActivity): List<Row> {
        /**
         * Before the list is laid out this gives an empty list, so waits keep polling instead of
         * failing.
         */
        val list = journal.findViewById<RecyclerView>(R.id.observation_list) ?: return emptyList()
        /**
         * childCount counts the rows laid out as views, not the adapter's items.
         */
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            Row(row.findViewById<TextView>(R.id.title_text).text.toString(), row.findViewById<TextView>(R.id.date_text).text.toString(),
                row.findViewById<TextView>(R.id.status_text).text.toString(), row.findViewById<View>(R.id.thumbnail_image).visibility == View.VISIBLE)
        }
    }

    /** The journal listing both observations (each stored), then opened again with this filter saved as the filter screen saves it. */
    private fun journalFiltered(filter: String): MainActivity {
        val first = JournalScreens.openJournal()
        // Waiting for both rows first ensures both observations are stored before the filter
        // changes.
        JournalScreens.await { rows(first).takeIf { it.size == 2 } }
        StandIn.koin<FilterViewModel2>().saveFilterString(filter)
        // A new MainActivity is needed because the saved filter is read when the screen opens;
        // journal() also ends its upload poll.
        return JournalScreens.journal(Screens.start(MainActivity::class.java))
    }

    // Each screen test runs in a sandbox of its own (a distinct @Config), as the sync tests do: the app and Compose
    // keep process-wide holders bound to the first test's Application and main thread.
    @Test
    @Config(instrumentedPackages = ["sandbox.journal.list"])
    fun theJournalListsTheSchoolsObservationsNewestFirst() {
        val journal = JournalScreens.openJournal()

        val rows = JournalScreens.await { rows(journal).takeIf { it.size == 2 } }
        assertEquals(listOf(Row("Painting outside", "14 January 2025", "Awaiting review", true),
            Row("Building a tower", "13 January 2025", "Published", true)), rows)
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.journal.filters"])
    fun clearingTheFiltersFromTheHideFiltersDialogReloadsTheList() {
        // The filter screen's choice "Status: Draft"; the school has no draft.
        val journal = journalFiltered("&status=1")
        JournalScreens.await { Screens.texts(journal).takeIf { "Clear filters" in it } }
        // The draft filter matches nothing, so no rows show.
        assertEquals(emptyList<Row>(), rows(journal))

        Screens.tapText("Clear filters")

        val titles = JournalScreens.await { rows(journal).map { it.title }.takeIf { it.size == 2 } }
        assertEquals(listOf("Painting outside", "Building a tower"), titles)
        // Clearing also empties the filter stored for user 12 at school 1001.
        assertEquals("", StandIn.call { StandIn.koin<FiltersRepository>().getFilters(12, 1001).filterObject })
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.journal.once"])
    fun anOpenedObservationIsStoredOnceAndListedOnceAfterGoingBack() {
        val journal = JournalScreens.openJournal()
        JournalScreens.await { rows(journal).takeIf { it.size == 2 } }
        // The local rows for observation 3002 only.
        fun stored() = StandIn.call { StandIn.koin<ObservationsRepository>().listObservations(12, 1001) }.filterNotNull().filter { it.observationId == 3002 }
        // Re-storing a page gives it a new, higher local id, so this is the mark that a newer
        // store must pass.
        val before = stored().maxOf { it.id }

        // Opening the observation fetches its page again and stores it in place of the row the list stored.
        JournalScreens.tap(journal, "Painting outside")
        JournalScreens.await { stored().takeIf { rows -> rows.any { it.id > before } } }
        // Exactly one row means the fetch replaced the listed row instead of adding a second.
        assertEquals(1, stored().size)
        journal.onBackPressedDispatcher.onBackPressed()
        // Reading only once loading has ended keeps the check away from a list that is mid-reload.
        val titles = JournalScreens.await { rows(journal).map { it.title }.takeIf { it.isNotEmpty() && !JournalScreens.model(journal).isLoading.value } }
        assertEquals(listOf("Painting outside", "Building a tower"), titles)
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.journal.unchanged"])
    fun aRefreshTheServerAnswersUnchangedKeepsTheFilteredList() {
        // This filter leaves a single row.
        val journal = journalFiltered("&status=5")
        JournalScreens.await { rows(journal).takeIf { it.size == 1 } }

        JournalScreens.pullToRefresh(journal.findViewById(R.id.observation_list_refresh))
        // Once the refresh finishes loading, the filtered list must still hold the same single
        // row.
        val titles = JournalScreens.await { rows(journal).map { it.title }.takeIf { !JournalScreens.model(journal).isLoading.value } }
        assertEquals(listOf("Building a tower"), titles)
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.journal.empty"])
    fun withNoObservationsTheNoPostsDialogShows() {
        // Logs in as a user whose school has no observations.
        val journal = JournalScreens.openJournal("cleo@willow.example", "Willow-2024!")

        val shown = JournalScreens.await { Screens.texts(journal).takeIf { "Continue" in it } }
        // The texts go into the failure message so a failing run shows what was on screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("No observations", journal.getString(R.string.no_posts_author))))
        Screens.tapText("Continue")
        // Continue dismisses the dialog.
        assertTrue(Screens.texts(journal).none { it == "Continue" })
    }

    /** Newest first: the row key is the date, then the id padded to ten digits, so id 10 comes before id 9. */
    @Test
    fun theListIsOrderedByDateThenIdNewestFirst() {
        fun page(id: Int, date: String?) = Page().apply { this.id = id; this.date = date }
        val pages = listOf(page(9, "2025-01-13T10:15:00+0000"), page(7, null), page(3, "2025-01-14T09:00:00+0000"),
            page(10, "2025-01-13T10:15:00+0000"))

        // 3 has the later date, so it comes first. Between 9 and 10 on the same date, "0000000010"
        // sorts above "0000000009", so 10 comes first. The page with a null date, 7, comes last.
        assertEquals(listOf(3, 10, 9, 7), pages.sortedWith(PageTitleComparator(ObservationListFragment())).map { it.id })
    }

    /** A row shows the first media thumbnail there is; with no media and no thumbnail of its own, none. */
    @Test
    fun aRowShowsAThumbnailOnlyWhereThereIsMedia() {
        // Only the media thumbnails differ: the page's own thumbnail is empty.
        fun page(media: List<String>) = Page().apply {
            id = 1; title = "A"; date = "2025-01-13T10:15:00+0000"; thumbnail = ""
            assessments = mutableListOf(); comments = mutableListOf()
            this.media = media.map { Media().apply { thumbnail = it } }.toMutableList()
        }
        val loaded = mutableListOf<String>()
        val pages = listOf(page(listOf("", "second.png")), page(emptyList()))
        // The last lambda stands in for image loading and records each URL it is asked for.
        val adapter = PageAdapter2(pages, emptyList(), { _: Page -> }) { _: Page, url: String, _: ImageView -> loaded += url }
        // A parent for onCreateViewHolder to inflate rows into.
        val parent = FrameLayout(StandIn.app)
        val shown = pages.indices.map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }
                .itemView.findViewById<View>(R.id.thumbnail_image).visibility
        }

        // The first page skips its empty thumbnail and shows the second. The second page, with no
        // media, hides its thumbnail.
        assertEquals(listOf(View.VISIBLE, View.GONE), shown)
        // Only the non-empty thumbnail is loaded, and only once.
        assertEquals(listOf("second.png"), loaded)
    }
}
