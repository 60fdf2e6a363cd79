/*
 * Tests an observation's view inside MainActivity: opening it from the journal, commenting,
 * liking, status changes, deletes, splitting, and how queued edits reach StubServer. Each test
 * opens the journal through JournalScreens, taps a row, then acts on the view. Edits go into a
 * queue held by QueuedUpdatesRepo and reach StubServer only when JournalScreens.runScheduledSync
 * runs. Assertions mostly read the page StubServer stored, and some then pull to refresh to check
 * that the screen shows it too.
 */
package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repository.QueuedUpdatesRepo
import app.sync.StandIn
import com.google.gson.JsonObject
import com.weltalia.tapestryandroid.objects.Media
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.StubState
import java.net.HttpURLConnection
import java.net.URL

/**
 * An observation opened from the journal (ObservationViewFragment in MainActivity), and the split screen it starts.
 * Each test runs in a sandbox of its own (a distinct @Config), as the sync tests do.
 */
@RunWith(RobolectricTestRunner::class)
class ObservationViewTest {
    /**
     * Starts StandIn before each test; the After method stops it and Koin, so no Koin context
     * carries over into the next test.
     */
    @Before
    fun startStandIn() = StandIn.start()

    @After
    fun stopStandIn() {
        StandIn.stop()
        stopKoin()
    }

    /** The journal, then a tap on the observation's row; the view shows once its title does. */
    private fun open(title: String, withChildrenAndFrameworks: Boolean = false): MainActivity {
        val journal = JournalScreens.openJournal()
        // Only tests that check child or framework names wait for these to load; the others skip
        // the wait.
        if (withChildrenAndFrameworks) JournalScreens.awaitChildrenAndFrameworks()
        JournalScreens.tap(journal, title)
        // The safe call keeps the wait going while the title view is not inflated yet. The wait
        // ends once that view's text equals the title.
        JournalScreens.await { journal.findViewById<TextView>(R.id.observationTitle)?.takeIf { it.text.toString() == title } }
        return journal
    }

    /**
     * The !! makes a page missing from StubServer fail here, with a NullPointerException, rather
     * than in a later assertion.
     */
    private fun stored(pageId: Int): JsonObject = StubServer.state().storedPage(pageId)!!

    /**
     * Reads each entry's comment string from the stored page's comments array, in stored order.
     */
    private fun comments(pageId: Int) = stored(pageId).getAsJsonArray("comments").map { it.asJsonObject["comment"].asString }

    private fun writeComment(journal: Activity, text: String) {
        JournalScreens.tap(journal, "Add a comment")
        journal.findViewById<EditText>(R.id.commentEditText).setText(text)
        journal.findViewById<View>(R.id.footerSaveComment).performClick()
        Screens.idle()
    }

    /** The confirmation the status footers open. */
    private fun confirm(journal: Activity) {
        // Fails unless the confirmation view is visible, so a footer that opens no confirmation is
        // caught before the confirm click.
        assertEquals(View.VISIBLE, journal.findViewById<View>(R.id.confirmChangeStatusView).visibility)
        journal.findViewById<View>(R.id.changeStatusConfirm).performClick()
        Screens.idle()
    }

    private fun refresh(journal: Activity) = JournalScreens.pullToRefresh(journal.findViewById(R.id.refreshView))

    /**
     * Reads the queue through StandIn.call and Koin's QueuedUpdatesRepo; tests use it to see what
     * is still unsent.
     */
    private fun queuedUpdates() = StandIn.call { StandIn.koin<QueuedUpdatesRepo>().loadAllQueuedUpdates() }

    @Test
    @Config(instrumentedPackages = ["sandbox.view.open"])
    fun anOpenedObservationShowsItsTextChildrenAssessmentsAndMedia() {
        val journal = open("Building a tower", withChildrenAndFrameworks = true)

        val shown = Screens.texts(journal)
        // The shown list is passed as the failure message, so a missing text prints everything
        // that was on screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("Oliver and Maya built a tower of ten blocks and counted them together.",
            "Oliver Smith", "Maya Jones", "Counts objects to ten", "Great counting!")))
        val media = journal.findViewById<RecyclerView>(R.id.recyclerView)
        // Two media items are expected. Tapping the first should open the gallery with both titles
        // in adapter order.
        assertEquals(2, media.adapter!!.itemCount)
        media.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val gallery = Screens.next(journal)
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        // The gallery receives the whole media list as a serializable extra, cast unchecked to
        // List<Media>.
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("The tower", "Counting the blocks"), (gallery.getSerializableExtra("mediaList") as List<Media>).map { it.title })
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.view.comment"])
    fun aCommentTypedAndSentReachesTheStandInAndShows() {
        val journal = open("Building a tower")

        writeComment(journal, "Lovely teamwork")
        // The comment reaches StubServer only once the scheduled sync runs. The stored page is
        // checked first, then the screen after a refresh.
        JournalScreens.runScheduledSync()

        // The new comment is appended after the one the page already had.
        assertEquals(listOf("Great counting!", "Lovely teamwork"), comments(3001))
        refresh(journal)
        JournalScreens.awaitText(journal, "Lovely teamwork")
    }

    /** Painting outside carries a comment warning: it shows before the comment editor opens, once each time it is opened. */
    @Test
    @Config(instrumentedPackages = ["sandbox.view.warning"])
    fun aCommentWarningComesFirstCancelKeepsTheEditorClosedAndContinueOpensIt() {
        val warning = "This observation is awaiting review: a comment is seen by Leo's family."
        val journal = open("Painting outside")
        JournalScreens.tap(journal, "Add a comment")
        JournalScreens.await { Screens.texts(journal).takeIf { warning in it } }
        Screens.tapText("Cancel")
        // Cancel must remove the warning and leave the comment editor hidden.
        assertTrue(warning !in Screens.texts(journal) && !journal.findViewById<View>(R.id.commentEditText).isShown)

        // Backs out and reopens the observation to check that the warning appears again on a new
        // opening.
        journal.onBackPressedDispatcher.onBackPressed()
        JournalScreens.tap(journal, "Painting outside")
        JournalScreens.tap(journal, "Add a comment")
        JournalScreens.await { Screens.texts(journal).takeIf { warning in it } }
        Screens.tapText("Continue")
        assertTrue(warning !in Screens.texts(journal) && journal.findViewById<View>(R.id.commentEditText).isShown)
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.view.empty"])
    fun anEmptyCommentIsNotSent() {
        val journal = open("Building a tower")

        writeComment(journal, "")
        JournalScreens.runScheduledSync()

        // An empty comment adds nothing to the queue, so the stored comments keep only the
        // original one.
        assertEquals(emptyList<Any>(), queuedUpdates())
        assertEquals(listOf("Great counting!"), comments(3001))
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.view.like"])
    fun aLikeToggles() {
        val journal = open("Building a tower")
        val like = journal.findViewById<TextView>(R.id.likeTextView)
        // The exact label, trailing space included, shows the page starts out liked by this user.
        assertEquals("Liked ", like.text.toString())

        journal.findViewById<View>(R.id.likeImageView).performClick()
        JournalScreens.runScheduledSync()

        // Tapping the icon on a liked page removes the like, so after the sync the stored likes
        // array is empty.
        assertEquals(0, stored(3001).getAsJsonArray("likes").size())
        refresh(journal)
        // The label changes only after the refresh reloads the page from StubServer.
        JournalScreens.await { like.takeIf { it.text.toString() == "Like" } }
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.view.status"])
    fun aStatusChangeReachesTheStandIn() {
        val journal = open("Painting outside")

        JournalScreens.tap(journal, "Publish")
        confirm(journal)
        JournalScreens.runScheduledSync()

        // After publishing, the stored page's status is expected to be 5.
        assertEquals(5, stored(3002)["status"].asInt)
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.view.delete"])
    fun aDeleteReachesTheStandIn() {
        val journal = open("Building a tower")

        val delete = journal.findViewById<View>(R.id.footerDelete)
        // The delete footer must be visible for this observation; clicking it opens the
        // confirmation that confirm then accepts.
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        Screens.idle()
        confirm(journal)
        JournalScreens.runScheduledSync()

        // A deleted observation of this type has status 2 (ObservationViewFragment.changeStatus).
        assertEquals(2, stored(3001)["status"].asInt)
    }

    /**
     * The split button shows only with the SplitObservations feature flag, which the start stores switched off
     * (StartupViewModel) and nothing turns on; the screen is started by intent as the observation view starts it.
     */
    @Test
    @Config(instrumentedPackages = ["sandbox.view.split"])
    fun anObservationWithTwoChildrenIsSplitIntoOnePerChild() {
        val journal = open("Building a tower", withChildrenAndFrameworks = true)
        // OBSERVATION_CHILDREN is passed as a string holding a bracketed list of the two child
        // ids, 501 and 502.
        val split = Screens.start(Intent(journal, SplitObservationActivity::class.java).putExtra("OBSERVATION_ID", 3001)
            .putExtra("OBSERVATION_TITLE", "Building a tower").putExtra("OBSERVATION_CHILDREN", "[501,502]"))
        assertTrue(Screens.texts(split).containsAll(listOf("Oliver Smith", "Maya Jones")))

        split.findViewById<View>(R.id.split_all_button).performClick()
        // Waits until the split screen finishes itself once the split is done.
        JournalScreens.await { split.isFinishing.takeIf { it } }

        assertEquals(Activity.RESULT_OK, shadowOf(split).resultCode)
        val copies = StubServer.state().storedPages().filter { it["title"].asString == "Building a tower" }
        // Expects one copy per child: each stored page with the same title carries a single child
        // id, in the order 501 then 502.
        assertEquals(listOf("[501]", "[502]"), copies.map { it["children"].toString() })
    }

    /** An edit the stand-in refuses stays queued and goes out on a later pass, 30 s on. */
    @Test
    @Config(instrumentedPackages = ["sandbox.view.refused"])
    fun aCommentTheStandInRefusesStaysQueuedAndIsSentLater() {
        val journal = open("Building a tower")
        writeComment(journal, "Lovely teamwork")
        // Makes the next request to an /edit/ path fail with a 500 and an error body, so the first
        // sync's send is refused.
        StubServer.failNext("/edit/", 500, "{\"error\":1,\"message\":\"Try again later.\"}")

        JournalScreens.runScheduledSync()

        assertEquals(listOf("Great counting!"), comments(3001))
        val queued = queuedUpdates().single()
        // The refused update is still in the queue, with a count of 0.
        assertEquals(0, queued.count)
        // Shifts the timestamp back by 60 and saves it, so the later pass no longer has to wait
        // out the 30 s delay.
        queued.timestamp -= 60
        StandIn.call { StandIn.koin<QueuedUpdatesRepo>().updateQueuedUpdate(queued) }
        JournalScreens.runScheduledSync()
        assertEquals(listOf("Great counting!", "Lovely teamwork"), comments(3001))
    }

    /** Anna changes the observation's note from her own device (a page edit posted with her upload key). */
    private fun annaEditsTheNote(pageId: Int, note: String) {
        // Posts straight to StubServer's API with HttpURLConnection, outside the app, so the page
        // changes after the like was queued.
        val edit = URL("${StubServer.apiUrl()}/1001/11/page/$pageId/edit/anna-edit-1").openConnection() as HttpURLConnection
        edit.requestMethod = "POST"
        edit.doOutput = true
        // The request is authorized with the upload key StubState holds for user 11 of school
        // 1001.
        edit.setRequestProperty("Authorization", "Tapestry-API-Key ${StubState.uploadKeyOf(1001, 11)}")
        edit.setRequestProperty("Content-Type", "application/json")
        edit.outputStream.use { it.write("{\"note\": {\"to\": \"$note\"}}".toByteArray()) }
        // A response other than 200 fails the test here rather than in the later sync assertions.
        assertEquals(200, edit.responseCode)
    }

    /** An edit queued from a page that has changed on the stand-in since is not sent, and the user is told. */
    @Test
    @Config(instrumentedPackages = ["sandbox.view.conflict"])
    fun aLikeOfAnObservationChangedElsewhereSinceIsNotSent() {
        val journal = open("Building a tower")
        journal.findViewById<View>(R.id.likeImageView).performClick()
        Screens.idle()
        annaEditsTheNote(3001, "Oliver and Maya built a tower of twelve blocks.")

        JournalScreens.runScheduledSync()

        // The stored likes array is unchanged, so the queued like was not applied.
        assertEquals("[12]", stored(3001).getAsJsonArray("likes").toString())
        // The like is still the only queued update, now with a count of 2.
        assertEquals(2, queuedUpdates().single().count)
        // Waits until a toast appears, then expects its text to be the edit_conflict_warning
        // string.
        assertEquals(journal.getString(R.string.edit_conflict_warning), JournalScreens.await { ShadowToast.getTextOfLatestToast() })
    }
}
