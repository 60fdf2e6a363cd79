/*
 * Tests MediaPickActivity and MediaOptionsActivity under Robolectric. DeviceMedia, a content
 * provider registered under the media authority in setUp, answers MediaStore queries from a fixed
 * file list, so the picker's grid is built from known paths. setUp also grants
 * READ_EXTERNAL_STORAGE before any screen starts. The helpers lay the grid out at a fixed size so
 * its view holders exist, read each cell's name, tap cells, and read the picked paths back from
 * the result intent, grouped under type keys. The options test checks both the stored preference
 * and the tick that is shown.
 */
package com.weltalia.tapestryandroid

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppPreferences
import com.vincent.filepicker.filter.entity.BaseFile
import com.weltalia.tapestryandroid.MediaTestSupport.click
import app.sync.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** MediaPickActivity over the device's MediaStore, and MediaOptionsActivity; nothing in this version starts either. */
@RunWith(RobolectricTestRunner::class)
class PickTest {
    /** The device's MediaStore: its audio, video and image files, as the test gives them (newest first). */
    class DeviceMedia : ContentProvider() {
        /**
         * Returns true, so the provider counts as loaded.
         */
        override fun onCreate() = true

        /**
         * Ignores projection, selection, args and order. Rows are chosen only by a URI path that
         * starts with /external/ plus the type word. Within one type, ids count up from 1 and
         * date_added falls from 100, so the images are tower.jpg with id 1 and date 100, paint.jpg
         * with id 2 and date 99, and CAMERA_CAPTURE.jpg with id 3 and date 98. Every file is given
         * a size of 1000.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
            val cursor = MatrixCursor(arrayOf("_id", "_data", "_display_name", "_size", "date_added"))
            files.filter { uri.path!!.startsWith("/external/${it.first}") }.forEachIndexed { i, (_, path) ->
                cursor.addRow(arrayOf(i + 1L, path, path.substringAfterLast('/'), 1000L, 100L - i))
            }
            return cursor
        }

        /**
         * Writes and type lookups do nothing here: getType and insert give null, while delete and
         * update report 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Each pair holds a MediaStore path segment and a file path. The last image lies under
             * the app's own files folder.
             */
            val files = listOf(
                "audio" to "/sdcard/Recordings/song.m4a",
                "video" to "/sdcard/Movies/walk.mp4",
                "images" to "/sdcard/DCIM/Camera/tower.jpg",
                "images" to "/sdcard/DCIM/Camera/paint.jpg",
                "images" to "/sdcard/Android/data/com.weltalia.tapestryandroid/files/CAMERA_CAPTURE.jpg")
        }
    }

    /**
     * Read on each access, so it always gives the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        StandIn.start()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registers DeviceMedia under the media authority, so MediaStore content URIs resolve to
        // it.
        Robolectric.setupContentProvider(DeviceMedia::class.java, "media")
    }

    @After fun tearDown() {
        StandIn.stop()
        stopKoin()
    }

    /** The picker as its caller opens it: with the folder list (the file picker's base needs it to show its folders). */
    private fun openPicker(extras: Intent = Intent()) =
        Screens.start(MediaPickActivity::class.java, extras.putExtra("isNeedFolderList", true))

    /**
     * Measures and lays out the RecyclerView at 900 by 3000 px, so it binds view holders that
     * findViewHolderForAdapterPosition can return.
     */
    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_file_pick).apply {
        measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 900, 3000)
    }

    /**
     * Takes the second child of each cell as its name TextView, so the test depends on the cell
     * layout keeping that order.
     */
    private fun names(activity: Activity): List<String> = grid(activity).let { grid ->
        (0 until grid.adapter!!.itemCount).map { (grid.findViewHolderForAdapterPosition(it)!!.itemView as android.view.ViewGroup).getChildAt(1).let { v -> (v as TextView).text.toString() } }
    }

    private fun pick(activity: Activity, name: String) {
        // indexOf gives -1 for an unknown name; no holder is found for it, and the !! then fails.
        grid(activity).findViewHolderForAdapterPosition(names(activity).indexOf(name))!!.itemView.performClick()
        Screens.idle()
    }

    /**
     * The result intent holds one parcelable list per type key, and each element is cast to
     * BaseFile to read its path.
     */
    private fun picked(activity: Activity, type: String): List<String> =
        shadowOf(activity).resultIntent.getParcelableArrayListExtra<Parcelable>(type)!!.map { (it as BaseFile).path }

    @Test fun twoPickedFilesComeBackUnderTheirTypes() {
        val picker = openPicker()
        // Audio, then videos, then images; the app's own files are left out.
        assertEquals(listOf("song.m4a", "walk.mp4", "tower.jpg", "paint.jpg"), names(picker))
        pick(picker, "walk.mp4")
        pick(picker, "paint.jpg")
        // The label reads picked over maximum; with no MaxNumber extra the maximum shown is 9.
        assertEquals("2/9", picker.findViewById<TextView>(R.id.tv_count).text.toString())
        click(picker, R.id.rl_done)

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Each type key holds only its own picks, and AUDIO is present but empty.
        assertEquals(listOf("/sdcard/Movies/walk.mp4"), picked(picker, "VIDEO"))
        assertEquals(listOf("/sdcard/DCIM/Camera/paint.jpg"), picked(picker, "IMAGE"))
        assertEquals(emptyList<String>(), picked(picker, "AUDIO"))
    }

    @Test fun picksStopAtTheMaximumAndUnpickingFreesOne() {
        // A MaxNumber of 2 caps the picks at two files.
        val picker = openPicker(Intent().putExtra("MaxNumber", 2))
        pick(picker, "song.m4a")
        pick(picker, "tower.jpg")
        pick(picker, "paint.jpg") // a third is refused
        // The label stays at 2/2 because the third pick was refused.
        assertEquals("2/2", picker.findViewById<TextView>(R.id.tv_count).text.toString())
        pick(picker, "song.m4a")  // unpicked
        pick(picker, "paint.jpg")
        click(picker, R.id.rl_done)
        // Unpicking song.m4a frees a slot, so paint.jpg gets in, and the images come back as tower
        // then paint.
        assertEquals(listOf("/sdcard/DCIM/Camera/tower.jpg", "/sdcard/DCIM/Camera/paint.jpg"), picked(picker, "IMAGE"))
        assertEquals(emptyList<String>(), picked(picker, "AUDIO"))
    }

    @Test fun mediaOptionsStoreTheChosenOption() {
        val options = Screens.start(MediaOptionsActivity::class.java)
        val browserTick = R.id.media_options_tick_1
        val galleryTick = R.id.media_options_tick_2
        click(options, R.id.galleryButton)
        // Each tap is stored at once in AppPreferences.mediaOption, which a new AppPreferences
        // reads back.
        assertEquals("gallery", AppPreferences().mediaOption)
        assertEquals(View.VISIBLE, options.findViewById<View>(galleryTick).visibility)
        click(options, R.id.browserButton)
        assertEquals("browser", AppPreferences().mediaOption)
        // Choosing browser hides the gallery tick.
        assertEquals(View.GONE, options.findViewById<View>(galleryTick).visibility)
        // Opened again, it shows the stored choice.
        val again = Screens.start(MediaOptionsActivity::class.java)
        // A newly started screen shows the browser tick and hides the gallery one, matching the
        // stored choice.
        assertEquals(View.VISIBLE, again.findViewById<View>(browserTick).visibility)
        assertEquals(View.GONE, again.findViewById<View>(galleryTick).visibility)
    }
}
