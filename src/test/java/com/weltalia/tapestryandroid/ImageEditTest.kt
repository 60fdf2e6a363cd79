package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import app.assessment.AppPreferences
import app.sync.StandIn
import com.weltalia.tapestryandroid.MediaTestSupport.click
import com.weltalia.tapestryandroid.MediaTestSupport.returnResult
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.utils.media.ImageEditActivity
import drawing.DrawingCanvasView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/** ImageEditActivity, opened from the gallery's edit: tutorial, tools, rotation, drawing, crop, save and cancel. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageEditTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val photo get() = File(app.filesDir, "edit.png")

    @Before fun setUp() {
        StandIn.start()
        StandIn.signIn("ben@acorns.example", "Ben-2024!", 1001)
        writePhoto()
    }

    /** A landscape red photo, its top-left quarter blue. */
    private fun writePhoto() {
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        for (x in 0 until 200) for (y in 0 until 100) bitmap.setPixel(x, y, Color.BLUE)
        FileOutputStream(photo).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @After fun tearDown() = MediaTestSupport.tearDown()

    /** The editor on the photo, as the gallery opens it (first run: the tutorial is offered). */
    private fun openEditor(): ImageEditActivity {
        AppPreferences().showFirstRunMessage = true
        return Screens.start(ImageEditActivity::class.java, Intent().putExtra("filename", photo.name)).also { Screens.idle() }
    }

    private fun editor(activity: Activity) = activity.findViewById<ViewGroup>(R.id.editLayout)

    /** Closes the tutorial, ticking "don't show again" when asked. */
    private fun closeTutorial(activity: Activity, never: Boolean) {
        activity.findViewById<CheckBox>(R.id.imageCheckbox).isChecked = never
        click(activity, R.id.tutorialClose)
    }

    /** A finger stroke from (x1, y1) to (x2, y2) on the view. */
    private fun stroke(view: View, x1: Float, y1: Float, x2: Float, y2: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0))
        Screens.idle()
    }

    /** The tool picker's buttons in order: colours 0-9, stamps 10-14, brush widths 15-19, done 20. */
    private fun tools(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            if (node.config.getOrNull(SemanticsActions.OnClick) != null) out += node
            node.children.forEach(::walk)
        }
        val compose = activity.findViewById<ComposeView>(R.id.tutorialCompose)
        walk((compose.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    private fun tapTool(activity: Activity, index: Int) {
        MediaTestSupport.settle { tools(activity).takeIf { it.size > index } }[index].config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
    }

    private fun saved(): Bitmap = BitmapFactory.decodeFile(photo.path)

    @Test fun aPhotoRotatedAndDrawnOnInTheGalleryIsSavedOverItsFile() {
        val media = Media().apply { id = 1; type = "photo"; fullSize = photo.path; thumbnail = photo.path }
        val gallery = Screens.start(GalleryActivity::class.java, Intent().putExtra("mediaList", arrayListOf(media))
            .putExtra("mediaClicked", media).putExtra("allowEdit", true).putExtra("allowDelete", true))
        click(gallery, R.id.gallery_edit)
        val opened = Screens.next(gallery)
        assertEquals(photo.name, opened.getStringExtra("filename"))
        val edit = Screens.start(opened) as ImageEditActivity
        Screens.idle()

        // The tutorial's four steps, forward and back.
        val text = edit.findViewById<TextView>(R.id.tutorialText)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.tutorialCon).visibility)
        repeat(3) { click(edit, R.id.tutorialNext) }
        assertEquals(app.getString(R.string.tutorialEdit4), text.text.toString())
        assertEquals(View.INVISIBLE, edit.findViewById<View>(R.id.tutorialNext).visibility)
        click(edit, R.id.tutorialPrevious)
        assertEquals(app.getString(R.string.tutorialEdit3), text.text.toString())
        closeTutorial(edit, never = true)

        // Rotated right, then a black line 40 wide (not the default white, 120 wide) across the middle.
        click(edit, R.id.rotateRightButton)
        Screens.idle()
        click(edit, R.id.palette)
        tapTool(edit, 0)  // black
        tapTool(edit, 17) // the middle brush width
        tapTool(edit, 20) // done
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.save).visibility)
        val layer = (0 until editor(edit).childCount).map { editor(edit).getChildAt(it) }.single { it is DrawingCanvasView }
        stroke(layer, 0f, layer.height / 2f, layer.width.toFloat(), layer.height / 2f)
        click(edit, R.id.save)

        val out = saved()
        assertTrue("turned upright: ${out.width}x${out.height}", out.height > out.width)
        assertEquals(Color.BLACK, out.getPixel(out.width / 2, out.height / 2 - 10))
        assertTrue(out.getPixel(out.width / 2, out.height / 2 - 40) != Color.BLACK)
        assertEquals(Color.RED, out.getPixel(out.width / 4, out.height - 5))
        assertEquals(photo.name, shadowOf(edit).resultIntent.getStringExtra("SavedImage"))
        // The gallery hands the saved name on and closes.
        returnResult(gallery, opened, edit)
        assertTrue(gallery.isFinishing)
        assertEquals(photo.name, shadowOf(gallery).resultIntent.getStringExtra("SavedImage"))
        // Ticked "don't show again": the next edit opens without the tutorial.
        assertEquals(View.GONE, openEditor().findViewById<View>(R.id.tutorialCon).visibility)
    }

    @Test fun cancelLeavesThePhotoAsItWas() {
        val before = photo.readBytes()
        val edit = openEditor()
        closeTutorial(edit, never = false)
        click(edit, R.id.rotateLeftButton)
        stroke(editor(edit), 10f, 10f, 100f, 100f)
        click(edit, R.id.cancel)
        assertTrue(edit.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).resultCode)
        assertArrayEquals(before, photo.readBytes())
        // Without the tick the tutorial comes back.
        assertEquals(View.VISIBLE, openEditor().findViewById<View>(R.id.tutorialCon).visibility)
    }

    @Test fun rotationTurnsTheSavedPhotoTheWayTapped() {
        // Right (clockwise): the blue top-left quarter goes to the top right. Left: to the bottom left.
        for ((button, blueAt) in listOf(R.id.rotateRightButton to (0.75f to 0.25f), R.id.rotateLeftButton to (0.25f to 0.75f))) {
            writePhoto()
            val edit = openEditor()
            closeTutorial(edit, never = false)
            click(edit, button)
            click(edit, R.id.save)
            val out = saved()
            assertTrue(out.height > out.width)
            assertEquals(Color.BLUE, out.getPixel((out.width * blueAt.first).toInt(), (out.height * blueAt.second).toInt()))
            assertEquals(Color.RED, out.getPixel((out.width * (1 - blueAt.first)).toInt(), (out.height * (1 - blueAt.second)).toInt()))
        }
    }

    /** A handle dragged with the finger at raw screen position (x, y). */
    private fun drag(handle: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0))
        Screens.idle()
    }

    @Test fun cropHandlesStopAtThePhotosEdges() {
        val edit = openEditor()
        closeTutorial(edit, never = false)
        click(edit, R.id.crop)
        // The crop box's move handle and its two corner handles, laid over the picture.
        val (move, topLeft, bottomRight) = (0 until editor(edit).childCount).map { editor(edit).getChildAt(it) }
            .filter { it is android.widget.ImageView && it.id == View.NO_ID }
        // Dragged far past the picture's corners, and the box moved past the far corner: all stop at the edges.
        drag(topLeft, -500f, -500f)
        drag(bottomRight, 5000f, 5000f)
        drag(move, 5000f, 5000f)
        drag(topLeft, -500f, -500f)
        drag(bottomRight, 5000f, 5000f)
        click(edit, R.id.cropSubmit)
        click(edit, R.id.save)

        // The box held the whole picture: the same shape, the blue quarter still top left.
        val out = saved()
        assertEquals(2.0, out.width.toDouble() / out.height, 0.05)
        assertEquals(Color.BLUE, out.getPixel(out.width / 4, out.height / 4))
        assertEquals(Color.RED, out.getPixel(out.width * 3 / 4, out.height * 3 / 4))
    }
}
