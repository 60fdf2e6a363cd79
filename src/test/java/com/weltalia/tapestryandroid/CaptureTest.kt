package com.weltalia.tapestryandroid

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.CamcorderProfile
import android.util.Size
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import app.sync.StandIn
import com.weltalia.tapestryandroid.MediaTestSupport.attached
import com.weltalia.tapestryandroid.MediaTestSupport.backLens
import com.weltalia.tapestryandroid.MediaTestSupport.click
import com.weltalia.tapestryandroid.MediaTestSupport.openForm
import com.weltalia.tapestryandroid.MediaTestSupport.recorded
import com.weltalia.tapestryandroid.MediaTestSupport.returnResult
import com.weltalia.tapestryandroid.MediaTestSupport.settle
import com.weltalia.tapestryandroid.MediaTestSupport.takePhoto
import com.weltalia.tapestryandroid.utils.media.CameraActivity
import com.weltalia.tapestryandroid.utils.media.VideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.File

/**
 * Capture from the new observation form: a photo (CameraActivity on the Fotoapparat stand-in), a video
 * (Camera2VideoActivity) and a recording (AudioActivity) come back attached, the last two through their review
 * in the gallery; and VideoActivity, which nothing starts, records on the device camera into the gallery.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CaptureTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        StandIn.start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @After fun tearDown() = MediaTestSupport.tearDown()

    @Test fun photoTakenInCameraActivityIsAttachedToTheForm() {
        backLens()
        val form = openForm()
        click(form, R.id.new_obs_camera_icon)
        val started = Screens.next(form)
        assertEquals(CameraActivity::class.java.name, started.component!!.className)
        val camera = Screens.start(started)
        click(camera, R.id.camera_fab_camera)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.camera_check_view).visibility)
        click(camera, R.id.camera_save)
        returnResult(form, started, camera)

        val photo = attached(form, 1).single()
        assertEquals("photo", photo.type)
        assertTrue(BitmapFactory.decodeFile(photo.fullSize).width > 0)
        assertTrue(File(photo.thumbnail!!).exists())
        // The capture file was taken in, not left behind.
        assertFalse(File(form.filesDir, "CAMERA_CAPTURE.jpg").exists())
    }

    @Test fun recordingMadeInAudioActivityIsAttachedToTheForm() {
        val form = openForm()
        click(form, R.id.new_obs_audio_icon)
        val started = Screens.next(form)
        val recorder = Screens.start(started)
        assertEquals(AudioActivity::class.java, recorder.javaClass)
        click(recorder, R.id.videoFabCamera)
        recorded(File(recorder.filesDir, "AUDIO_CAPTURE.mp3"), 4_000, video = false)
        Thread.sleep(1_100) // the button takes one tap a second
        click(recorder, R.id.videoFabCamera)

        // The recording opens in the gallery as a new capture: it plays there, and the tick keeps it.
        val review = Screens.next(recorder)
        val gallery = Screens.start(review) as GalleryActivity
        click(gallery, R.id.gallery_play)
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.gallery_audio).visibility)
        assertTrue(gallery.isPlaying)
        click(gallery, R.id.gallery_save_new)
        returnResult(recorder, review, gallery)
        returnResult(form, started, recorder)

        val audio = attached(form, 1).single()
        assertEquals("audio", audio.type)
        assertEquals(2048L, File(audio.video!!).length())
    }

    /** The host's back camera for Camera2: its facing, sensor and stream sizes (JPEG, and the preview and recorder surfaces). */
    private fun camera2() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* BLOB: JPEG */, Size(1280, 720))
                .addOutputSize(0x22 /* IMPLEMENTATION_DEFINED: surfaces */, Size(1280, 720))
                .build())
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    }

    /** The preview surface comes up, as the platform's compositor (which the host lacks) hands it to the view. */
    private fun surfaceReady(view: TextureView) {
        val surface = SurfaceTexture(0)
        view.setSurfaceTexture(surface)
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(surface, view.width, view.height)
        Screens.idle()
    }

    @Test fun videoRecordedInCamera2VideoActivityIsAttachedToTheForm() {
        camera2()
        val form = openForm()
        click(form, R.id.new_obs_video_icon)
        val started = Screens.next(form)
        val camera = Screens.start(started)
        surfaceReady(camera.findViewById(R.id.textureView))
        click(camera, R.id.captureButton)
        // The recording session is configured and the recorder runs: its timer counts.
        val duration = camera.findViewById<TextView>(R.id.durationText)
        settle { duration.text.takeIf { it.endsWith(":00") } }
        recorded(File(camera.filesDir, "VIDEO_CAPTURE.mp4"), 5_000, video = true)
        Thread.sleep(2_100) // the button takes one tap in two seconds
        click(camera, R.id.captureButton)

        // The review shows the recording's frame and plays the recording; the tick keeps it.
        val review = Screens.next(camera)
        val gallery = Screens.start(review) as GalleryActivity
        val frame = settle { (gallery.findViewById<ImageView>(R.id.frg_media_video)?.drawable as? BitmapDrawable)?.bitmap }
        assertEquals(320, frame.width)
        click(gallery, R.id.gallery_play)
        assertEquals(File(camera.filesDir, "VIDEO_CAPTURE.mp4").path, shadowOf(gallery.findViewById<VideoView>(R.id.gallery_video)).videoPath)
        click(gallery, R.id.gallery_save_new)
        returnResult(camera, review, gallery)
        returnResult(form, started, camera)

        val video = attached(form, 1).single()
        assertEquals("video", video.type)
        assertEquals(2048L, File(video.video!!).length())
        // The form makes its own thumbnail from its copy of the file (which the host's retriever does not know).
        assertTrue(File(video.thumbnail!!).exists())
    }

    @Test fun videoActivityRecordsOnTheDeviceCameraIntoTheGallery() {
        backLens()
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
            ShadowCamcorderProfile.createProfile(5, 1, 2, 2, 10_000_000, 30, 640, 480, 3, 64_000, 44_100, 1))
        JournalScreens.openJournal()
        val camera = Screens.start(VideoActivity::class.java)
        click(camera, R.id.video_fab_camera)
        recorded(File(camera.filesDir, "VIDEO_CAPTURE.mp4"), 5_000, video = true)
        Thread.sleep(2_100)
        click(camera, R.id.video_fab_camera)

        val review = Screens.next(camera)
        val gallery = Screens.start(review) as GalleryActivity
        assertFalse(gallery.isFinishing)
        click(gallery, R.id.gallery_play)
        assertEquals(File(camera.filesDir, "VIDEO_CAPTURE.mp4").path, shadowOf(gallery.findViewById<VideoView>(R.id.gallery_video)).videoPath)
        click(gallery, R.id.gallery_save_new)
        returnResult(camera, review, gallery)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
    }
}
