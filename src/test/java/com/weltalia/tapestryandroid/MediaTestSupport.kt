package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.weltalia.tapestryandroid.objects.Media
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import app.sync.StandIn
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** What the media tests (capture, gallery, image editing, picking) share. */
internal object MediaTestSupport {
    /**
     * Runs due work and frames until value gives non-null (20 s). Screens pauses the choreographer, so a
     * view invalidated since the last frame holds a sync barrier on the main looper; StandIn.await, which
     * idles without moving the clock, never gets past it, and Volley's answers queued behind it never come.
     */
    fun <T> settle(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            Screens.idle()
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("nothing arrived in 20 s")
    }

    /** A suspend call off the main thread, as the view models make it, while the screens run on. */
    fun <T> call(block: suspend () -> T): T {
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        settle { job.isCompleted.takeIf { it } }
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        return job.getCompleted()
    }

    /** Lets the screens' background work land. */
    fun quiesce() = repeat(40) {
        Screens.idle()
        Thread.sleep(10)
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        Screens.idle()
    }

    /** The list's row at position, once the list is laid out. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The result the finished screen set, handed to the screen that started it. */
    fun returnResult(parent: Activity, started: Intent, child: Activity) {
        assertTrue("${child.javaClass.simpleName} is still open", child.isFinishing)
        shadowOf(parent).receiveResult(started, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        Screens.idle()
    }

    private val forms = mutableListOf<ActivityController<NewObservationActivity>>()

    /** Logged in as Ben (the journal open), a new observation's form (as Screens.start builds a screen; closed by [tearDown]). */
    fun openForm(): NewObservationActivity {
        JournalScreens.openJournal()
        // The form reads the observation types' statuses, which the journal downloads as it opens.
        settle { app.assessment.AppPreferences().tapestryPageStatuses?.pageDetailsList?.takeIf { it.isNotEmpty() } }
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        val form = Robolectric.buildActivity(NewObservationActivity::class.java,
            Intent(app, NewObservationActivity::class.java).putExtra("pageType", 1))
        forms += form
        return form.setup().get().also { Screens.idle() }
    }

    /**
     * The end of a media test: the screens' background work lands, the forms opened are closed (the host
     * keeps a test's activities alive, and a form's refresh timer would tick on into the next test, after its
     * empty database), the stand-in stops, Koin stops.
     */
    fun tearDown() {
        try {
            quiesce()
            forms.forEach { runCatching { it.pause().stop().destroy() } }
        } finally {
            forms.clear()
            StandIn.stop()
            stopKoin()
        }
    }

    /** The form's media once it holds count of them, as its media line says. */
    fun attached(form: NewObservationActivity, count: Int): List<Media> {
        val media = settle { form.viewModel.mediaLiveData.value?.takeIf { it.size == count } }
        settle { Screens.texts(form).firstOrNull { it.startsWith("Media: $count of") } }
        return media
    }

    /** The device's back lens for the old camera API (Fotoapparat's and VideoActivity's). */
    fun backLens() =
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })

    /** A photo taken from the form: its camera button, CameraActivity's shutter and tick, back in the form. */
    fun takePhoto(form: NewObservationActivity): Media {
        val before = form.viewModel.mediaLiveData.value?.size ?: 0
        Thread.sleep(1_100) // the form takes one tap a second
        click(form, R.id.new_obs_camera_icon)
        val started = Screens.next(form)
        val camera = Screens.start(started)
        click(camera, R.id.camera_fab_camera)
        click(camera, R.id.camera_save)
        returnResult(form, started, camera)
        return attached(form, before + 1).last()
    }

    /** The device's recording in file: its bytes, and what the platform's retriever and player read from it. */
    fun recorded(file: File, durationMs: Long, video: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        file.writeBytes(ByteArray(2048) { it.toByte() })
        for (source in listOf(DataSource.toDataSource(file.path), DataSource.toDataSource(app, Uri.fromFile(file)))) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
            ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(durationMs.toInt(), 0))
            if (video) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
                val frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                ShadowMediaMetadataRetriever.addFrame(source, durationMs * 1000 / 2, frame)
            }
        }
    }
}
