package com.weltalia.tapestryandroid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.DatePicker
import android.widget.EditText
import androidx.recyclerview.widget.ItemTouchHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.PageResponseParser
import app.repository.ChildRepository
import app.repository.DraftObservationRepository
import app.repository.QueuedObservationRepository
import app.sync.StandIn
import com.weltalia.tapestryandroid.utils.media.CameraActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import runmode.RunMode
import runmode.RunModeState
import stubserver.StubServer

/**
 * The observation form from the journal (NewObservationActivity and the pickers it opens), run as the host runs it:
 * the form is paused under each screen it starts and gets that screen's result back. Each test runs in a sandbox of
 * its own (a distinct @Config), as the journal's tests do.
 */
@RunWith(RobolectricTestRunner::class)
class NewObservationTest {
    private lateinit var form: ActivityController<NewObservationActivity>
    private lateinit var started: Intent
    private var lastTap = 0L

    @Before
    fun setUp() {
        StandIn.start()
        CookieManager.getInstance().removeAllCookies(null)
        // The lock state outlives a test in the process (RunModeState).
        RunModeState.setRunMode(RunMode.NONE)
        RunModeState.setShowPinOnResume(false)
        // A device with a camera: the form shows its photo and video buttons.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
    }

    @After
    fun tearDown() {
        // The form's refresh timer runs until the form is destroyed.
        if (::form.isInitialized) form.pause().stop().destroy()
        StandIn.stop()
        stopKoin()
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.new"])
    fun aNewObservationWithChildrenAssessmentsAndAPhotoIsQueuedAndReachesTheServerAfterTheSync() {
        val journal = openJournal()
        // The journal offers no new-observation button in this version: the form is started as its code reads it.
        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 1))
        form.get().findViewById<EditText>(R.id.new_obs_title).setText("Sand tray towers")
        form.get().findViewById<TextView>(R.id.new_obs_notes).text = "Leo and Maya built towers in the sand."

        pickChildren("Leo Brown", "Maya Jones")

        // The assessments row shows once the downloaded frameworks are loaded.
        JournalScreens.await { form.get().findViewById<View>(R.id.new_obs_assessments_title).takeIf { it.isShown } }
        val assessments = tapAndOpen(R.id.new_obs_assessments_title)
        JournalScreens.tap(assessments, "EYFS")
        JournalScreens.tap(assessments, "Counts objects to ten")
        JournalScreens.tap(assessments, "Explores colour and colour mixing")
        assessments.findViewById<View>(R.id.assessment_picker_done_textview).performClick()
        assessments.findViewById<View>(R.id.assessment_picker_done_textview).performClick()
        assertTrue(assessments.isFinishing)
        returnTo(assessments)
        assertTrue(Screens.texts(form.get()).containsAll(listOf("Counts objects to ten", "Explores colour and colour mixing")))

        takePhoto()
        save()
        assertEquals(1, StandIn.call { StandIn.koin<QueuedObservationRepository>().getAllQueuedObservations() }.size)

        JournalScreens.runScheduledSync()

        val page = StubServer.state().storedPages().single { it.get("title").asString == "Sand tray towers" }
        assertEquals("Leo and Maya built towers in the sand.", page.get("note").asString)
        assertEquals(setOf(502, 503), page.getAsJsonArray("children").map { it.asInt }.toSet())
        assertEquals(setOf("EYFS-MA-1", "EYFS-EX-1"), page.getAsJsonArray("assessments").map { it.asString }.toSet())
        assertEquals(1, page.getAsJsonArray("media").size())
        assertEquals(0, page.getAsJsonArray("pendingMedia").size())
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.untitled"])
    fun savingWithAnEmptyTitleShowsTheTitleErrorAndQueuesNothing() {
        val journal = openJournal()
        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 1))
        pickChildren("Leo Brown")

        form.get().findViewById<View>(R.id.new_obs_save).performClick()
        Screens.idle()

        assertTrue(form.get().findViewById<View>(R.id.new_obs_cancel_view).isShown)
        assertTrue(Screens.texts(form.get()).containsAll(listOf("Cannot save yet", "An observation needs a title and at least one child.")))
        assertTrue(!form.get().isFinishing)
        assertTrue(StandIn.call { StandIn.koin<QueuedObservationRepository>().getAllQueuedObservations() }.isEmpty())
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.edit"])
    fun anOpenedObservationEditedInTheFormChangesAtTheStandInAfterTheSync() {
        val journal = openJournal()
        JournalScreens.tap(journal, "Building a tower")
        JournalScreens.await { journal.findViewById<TextView>(R.id.observationTitle)?.takeIf { it.text.toString() == "Building a tower" } }
        journal.findViewById<View>(R.id.footerEdit).performClick()
        openForm(Screens.next(journal))
        JournalScreens.await { form.get().findViewById<EditText>(R.id.new_obs_title).takeIf { it.text.toString() == "Building a tower" } }
        form.get().findViewById<EditText>(R.id.new_obs_title).setText("Building a tall tower")

        // Oliver and Maya come ticked; Maya is taken off.
        pickChildren("Maya Jones")

        // Staff may change an observation's author (the stand-in's canEditAuthor).
        val authors = tapAndOpen(R.id.new_obs_author_text)
        // A row shows first and last name; an author's last name is empty.
        JournalScreens.tap(authors, "Ben Carter ")
        authors.findViewById<View>(R.id.newObsMenuDone).performClick()
        returnTo(authors)
        assertEquals("Ben Carter", form.get().findViewById<TextView>(R.id.new_obs_author_label).text.toString())

        save()
        JournalScreens.runScheduledSync()

        val page = StubServer.state().storedPage(3001)!!
        assertEquals("Building a tall tower", page.get("title").asString)
        assertEquals(listOf(501), page.getAsJsonArray("children").map { it.asInt })
        assertEquals(12, page.get("author").asInt)
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.draft"])
    fun aFormLeftWithKeepDraftIsStoredReopensWithItsValuesAndDeleteDraftRemovesIt() {
        val journal = openJournal()
        newObservation(journal, "Water play", "Oliver Smith")

        form.get().findViewById<View>(R.id.new_obs_cancel).performClick()
        JournalScreens.await { form.get().findViewById<View>(R.id.new_obs_keep_draft).takeIf { it.isShown } }
        // The stand-in keeps drafts for 30 days (2592000 s).
        assertTrue(form.get().resources.getQuantityString(R.plurals.exit_confirm2, 30, 30) in Screens.texts(form.get()))
        form.get().findViewById<View>(R.id.new_obs_keep_draft).performClick()
        JournalScreens.await { form.get().takeIf { it.isFinishing } }
        val draft = drafts().single()

        // Reopened as the drafts list hands a draft to the form: the stored page, its uuid and type.
        val page = PageResponseParser().parsePage(AppUtils.unescapeQuotes(draft.observationObject)).apply { uuid = draft.draftUuid }
        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 1)
            .putExtra("observation", page).putExtra("draftUUID", draft.draftUuid))
        JournalScreens.await { form.get().findViewById<EditText>(R.id.new_obs_title).takeIf { it.text.toString() == "Water play" } }
        assertTrue("Oliver Smith" in Screens.texts(form.get()))

        form.get().findViewById<View>(R.id.new_obs_cancel).performClick()
        JournalScreens.await { form.get().findViewById<View>(R.id.new_obs_delete_draft).takeIf { it.isShown } }
        form.get().findViewById<View>(R.id.new_obs_delete_draft).performClick()
        assertTrue(form.get().isFinishing)
        assertTrue(drafts().isEmpty())
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.group"])
    fun theChildrenOfASavedObservationBecomeAGroupThatPicksThemAgain() {
        val journal = openJournal()
        newObservation(journal, "Sand play", "Leo Brown", "Maya Jones")
        save()

        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 1))
        val children = tapAndOpen(R.id.new_obs_pick_children)
        // Groups are listed once the picker's group button shows them.
        JournalScreens.await { children.findViewById<View>(R.id.child_select_hide_groups).takeIf { it.isShown } }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val list = children.findViewById<RecyclerView>(R.id.child_select_items)
        JournalScreens.await { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.startsWith("2 children From Sand play") } } }
            .performClick()
        assertTrue(children.isFinishing)
        returnTo(children)
        assertTrue(Screens.texts(form.get()).containsAll(listOf("Leo Brown", "Maya Jones")))
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.types"])
    fun aNoticeAndAnObservationNeedAChildWhileAReflectionSavesWithItsTitleAlone() {
        // Cara may add all three page types.
        val journal = JournalScreens.openJournal("cara@acorns.example", "Cara-2024!")
        JournalScreens.runScheduledSync()
        for ((type, error) in listOf(4 to "A notice needs a title and at least one child.", 1 to "An observation needs a title and at least one child.")) {
            openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", type))
            form.get().findViewById<EditText>(R.id.new_obs_title).setText("Trip to the park")
            form.get().findViewById<View>(R.id.new_obs_save).performClick()
            JournalScreens.awaitText(form.get(), error)
            assertTrue(!form.get().isFinishing)
        }
        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 3))
        form.get().findViewById<EditText>(R.id.new_obs_title).setText("Trip to the park")
        val page = saveQueued()
        assertEquals(3, page.getInt("type"))
        assertEquals(0, page.getJSONArray("children").length())
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.status"])
    fun theStatusChosenInTheFormIsSavedWithThePage() {
        val journal = openJournal()
        newObservation(journal, "Water play", "Maya Jones")

        // Ben may give an observation the statuses 1, 2 and 5; a new one starts as a draft.
        form.get().findViewById<View>(R.id.new_obs_status_text).performClick()
        Screens.idle()
        JournalScreens.tap(form.get(), "Awaiting review")
        JournalScreens.awaitText(form.get(), "Awaiting review")
        assertEquals(2, saveQueued().getInt("status"))
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.flags"])
    fun aReflectionTakesAFlagFromThePickerForItsChildsAgeAndSavesIt() {
        val journal = JournalScreens.openJournal("cara@acorns.example", "Cara-2024!")
        JournalScreens.awaitChildrenAndFrameworks()
        JournalScreens.runScheduledSync()
        // Leo's stored label carries his age, the form AgeLabelCollector reads.
        StandIn.call {
            val children = StandIn.koin<ChildRepository>()
            val preferences = AppPreferences()
            val leo = JSONObject(AppUtils.unescapeQuotes(children.getChild(preferences.currentSchoolId!!, preferences.currentUserId!!, 503).childObject))
            children.parseChild(503, leo.put("label", "Age: 2 years, 3 months").toString())
        }
        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 3))
        form.get().findViewById<EditText>(R.id.new_obs_title).setText("Our week")
        JournalScreens.await { form.get().findViewById<View>(R.id.new_obs_flags_title).takeIf { it.isShown } }
        // A child picked once the flags show gives the flag picker the child's age.
        pickChildren("Leo Brown")
        val flags = tapAndOpen(R.id.new_obs_flags_title)
        assertEquals(listOf("age_27"), started.getSerializableExtra("childAgeTags"))
        JournalScreens.tap(flags, "Wow moment")
        flags.findViewById<View>(R.id.assessment_picker_done_textview).performClick()
        assertTrue(flags.isFinishing)
        returnTo(flags)
        assertTrue(Screens.texts(form.get()).toString(), "Wow moment" in Screens.texts(form.get()))

        val page = saveQueued()
        // A reflection's flags are saved as its assessments.
        assertEquals("[\"FLAG-WOW\"]", page.getJSONArray("assessments").toString())
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.document"])
    fun aDocumentPickedFromFilesIsAttachedAndSaved() {
        val journal = openJournal()
        newObservation(journal, "Planning", "Oliver Smith")

        // The host's file manager (a chooser the form starts) hands back a document it shares.
        val app = RuntimeEnvironment.getApplication()
        val document = File(app.filesDir, "Tapestry Documents/plan.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4 plan") }
        val uri = FileProvider.getUriForFile(app, "com.weltalia.tapestryandroid.provider", document)
        tap(R.id.new_obs_files_icon)
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        // The host reads the shared file for the app (under this JDK Robolectric cannot open a provider's file descriptor).
        shadowOf(app.contentResolver).registerInputStream(uri, document.inputStream())
        shadowOf(form.get()).receiveResult(started, Activity.RESULT_OK, Intent().setData(uri))
        JournalScreens.await { form.get().mediaItems.takeIf { it.size == 1 } }

        val media = saveQueued().getJSONArray("media")
        assertEquals(1, media.length())
        assertTrue(media.toString(), media.getString(0).endsWith("plan.pdf"))
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.gallery"])
    fun aPicturePickedFromTheGalleryIsAttached() {
        val journal = openJournal()
        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 1))
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.filesDir, "Tapestry Documents/garden.jpg").apply {
            parentFile!!.mkdirs()
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val uri = FileProvider.getUriForFile(app, "com.weltalia.tapestryandroid.provider", picture)
        tap(R.id.new_obs_gallery_icon)
        shadowOf(app.contentResolver).registerInputStream(uri, picture.inputStream())
        shadowOf(form.get()).receiveResult(started, Activity.RESULT_OK, Intent().setData(uri))
        JournalScreens.await { form.get().mediaItems.takeIf { it.size == 1 } }
        assertEquals("photo", form.get().mediaItems.single().type)
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.date"])
    fun aDateInTheFutureIsFlaggedAndAPastOneIsNot() {
        val journal = openJournal()
        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 1))
        form.get().findViewById<View>(R.id.new_obs_date_text).performClick()
        val picker = form.get().findViewById<DatePicker>(R.id.new_obs_date_picker)
        val warning = form.get().findViewById<View>(R.id.new_obs_change_date_label)
        val label = form.get().findViewById<TextView>(R.id.new_obs_date_label)
        val day = Calendar.getInstance()

        day.add(Calendar.DAY_OF_MONTH, 2)
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        Screens.idle()
        assertTrue(warning.isShown)
        assertTrue(label.text.endsWith(SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(day.time)))

        day.add(Calendar.DAY_OF_MONTH, -4)
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        Screens.idle()
        assertTrue(!warning.isShown)
        assertTrue(label.text.endsWith(SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(day.time)))
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.form.media"])
    fun mediaDraggedInTheGridAreSavedInTheirNewOrder() {
        val journal = openJournal()
        newObservation(journal, "Three pictures", "Leo Brown")
        takePhoto()
        takePhoto()
        takePhoto()
        val attached = form.get().mediaItems.map { it.fullSize!! }

        // The first picture dragged onto the third, as the grid's ItemTouchHelper hands the move to its callback: the
        // two it passes each move up one place.
        val grid = form.get().findViewById<RecyclerView>(R.id.new_obs_media)
        JournalScreens.await { grid.findViewHolderForAdapterPosition(2) }
        val helper = (0 until grid.itemDecorationCount).map { grid.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(0)!!, grid.findViewHolderForAdapterPosition(2)!!)

        val media = saveQueued().getJSONArray("media")
        assertEquals(listOf(attached[1], attached[2], attached[0]), (0 until media.length()).map { media.getString(it) })
    }

    private fun drafts() = StandIn.call { StandIn.koin<DraftObservationRepository>().getAllDraftObservationsList() }

    // ── the app as the host runs it ──────────────────────────────────────────────────────────

    /**
     * Logs in as Ben from the app's start; the journal opens and downloads the child list and the frameworks. A first
     * sync pass runs, as the journal's poll would run it (JournalScreens stops the poll): until one has run, a screen
     * that resumes with a lock mode set asks for the PIN.
     */
    private fun openJournal(): Activity {
        val journal = JournalScreens.openJournal()
        JournalScreens.awaitChildrenAndFrameworks()
        JournalScreens.runScheduledSync()
        return journal
    }

    private fun openForm(intent: Intent) {
        if (::form.isInitialized) form.pause().stop().destroy()
        ShadowChoreographer.setPaused(true)
        form = Robolectric.buildActivity(NewObservationActivity::class.java, intent).setup()
        Screens.idle()
    }

    /**
     * Taps a form button past its one-second guard (the wall clock, which the looper's clock does not move) and opens
     * the screen it starts over the paused form.
     */
    private fun tapAndOpen(id: Int): Activity {
        tap(id)
        form.pause()
        return Screens.start(started)
    }

    /** Taps a form button past its one-second guard; [started] is the intent it starts. */
    private fun tap(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        Thread.sleep((lastTap + 1100 - System.currentTimeMillis()).coerceAtLeast(0))
        lastTap = System.currentTimeMillis()
        form.get().findViewById<View>(id).performClick()
        started = Screens.next(form.get())
    }

    /** The screen has finished: its result (if it was started for one) reaches the form, which resumes. */
    private fun returnTo(screen: Activity) {
        shadowOf(form.get()).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        form.resume()
        Screens.idle()
    }

    /** A new observation opened from the journal, with this title and these children picked. */
    private fun newObservation(journal: Activity, title: String, vararg children: String) {
        openForm(Intent(journal, NewObservationActivity::class.java).putExtra("pageType", 1))
        form.get().findViewById<EditText>(R.id.new_obs_title).setText(title)
        pickChildren(*children)
    }

    /** The child picker the form opens, these children ticked in it, closed with Done. */
    private fun pickChildren(vararg names: String) {
        val picker = tapAndOpen(R.id.new_obs_pick_children)
        val list = picker.findViewById<RecyclerView>(R.id.child_select_items)
        for (name in names) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            JournalScreens.await { (0 until list.childCount).map { list.getChildAt(it) }.singleOrNull { name in texts(it) } }.performClick()
        }
        Screens.idle()
        picker.findViewById<View>(R.id.child_select_menu_done).performClick()
        returnTo(picker)
    }

    /** Saves the form, which closes. */
    private fun save() {
        form.get().findViewById<View>(R.id.new_obs_save).performClick()
        JournalScreens.await { form.get().takeIf { it.isFinishing } }
    }

    /** Saves the form; the one page it queued for the sync. */
    private fun saveQueued(): JSONObject {
        save()
        val queued = StandIn.call { StandIn.koin<QueuedObservationRepository>().getAllQueuedObservations() }.single()
        return JSONObject(AppUtils.unescapeQuotes(queued.getTitle()))
    }

    /** The camera screen (the media issue's) leaves its picture where the form reads it and returns OK. */
    private fun takePhoto() {
        val attached = form.get().mediaItems.size
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val camera = tapAndOpen(R.id.new_obs_camera_icon)
        assertTrue("opened ${camera.javaClass}", camera is CameraActivity)
        File(camera.filesDir, "CAMERA_CAPTURE.jpg").outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        camera.setResult(Activity.RESULT_OK, Intent())
        camera.finish()
        returnTo(camera)
        JournalScreens.await { form.get().mediaItems.takeIf { it.size == attached + 1 } }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
