/*
 * Records a video with the Camera2 API into a fixed file in app storage, hands it with a JPEG
 * thumbnail to a gallery screen, and finishes when that screen returns OK. onResume starts a
 * background handler thread and opens the camera once the TextureView has a surface. The device
 * callback then builds a preview session. A capture click rebuilds the session with a
 * MediaRecorder surface added, then starts the recorder and a 100 ms on-screen timer. Zoom, flash
 * and lens facing live in fields that are applied whenever a request builder is rebuilt, and a
 * semaphore keeps camera opening and closing from overlapping. onPause stops any recording, closes
 * the device and ends the background thread, so a later resume reopens everything unless a result
 * was already received.
 */
package com.weltalia.tapestryandroid.utils.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.media.ThumbnailUtils
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout

import app.assessment.PreferencesViewModel
import app.assessment.message
import app.master.SecureActivity

import com.weltalia.tapestryandroid.GalleryActivity
import com.weltalia.tapestryandroid.LockScreenActivity
import com.weltalia.tapestryandroid.MakeUITestsWait
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Media

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import runmode.RunModeState
import runmode.RunMode

import kotlin.math.roundToInt
import kotlin.math.max

/**
 * All camera, recorder and view state lives in mutable fields. Some are written from camera
 * session callbacks on backgroundHandler and others from the UI thread.
 */
internal class Camera2VideoActivity : SecureActivity() {
    /**
     * The camera's active pixel array, read in setUpCameraOutputs. Every zoom crop rectangle is
     * computed inside it, and setZoom dereferences it with !! while recording.
     */
    private var sensorArraySize: Rect? = null
    /**
     * The last zoom crop computed for the preview. startRecordingVideo copies it into the record
     * request so the zoom carries over into the recording.
     */
    private var cropRegion: Rect? = null
    private lateinit var storageDir: File
    private lateinit var file: File
    private lateinit var thumbnailFile: File
    private lateinit var durationText: TextView
    private lateinit var captureButton: ImageView
    private lateinit var flash: ImageView
    private lateinit var rotateCamera: ImageView
    private lateinit var zoomSeekBar: SeekBar
    private lateinit var zoomText: TextView
    private lateinit var checkView: ConstraintLayout
    private lateinit var videoView: VideoView
    private lateinit var delete: ImageView
    private lateinit var save: ImageView
    /**
     * Checked in onConfigurationChanged to re-run the thumbnail and gallery step. onDeleteClick
     * clears it.
     */
    private var thumbnailPending = false
    /**
     * Set in onResume when too much time has passed in the background. onDestroy then launches
     * LockScreenActivity.
     */
    private var lockScreenRequired = false
    /**
     * Reset to 0 at each recording start and incremented only by the timer task.
     */
    var recordedSeconds = 0

    /**
     * An [AutoFitTextureView] for camera preview.
     */
    private lateinit var textureView: AutoFitTextureView

    /**
     * A [CameraCaptureSession] for camera preview.
     */
    private var captureSession: CameraCaptureSession? = null

    /**
     * A reference to the opened [CameraDevice].
     */
    private var cameraDevice: CameraDevice? = null

    /**
     * The [android.util.Size] of camera preview.
     */
    private lateinit var previewSize: Size

    /**
     * The [android.util.Size] of video recording.
     */
    private lateinit var videoSize: Size

    /**
     * Whether the app is recording video now
     */
    private var isRecording = false
    /**
     * Becomes true once the gallery returns RESULT_OK. After that, onResume no longer starts the
     * background thread or reopens the camera while the activity finishes.
     */
    private var resultReceived = false

    /**
     * An additional thread for running tasks that shouldn't block the UI.
     */
    private var backgroundThread: HandlerThread? = null

    /**
     * A [Handler] for running tasks in the background.
     */
    private var backgroundHandler: Handler? = null

    /**
     * [CaptureRequest.Builder] for the camera preview
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder

    /**
     * Orientation of the camera sensor
     */
    private var sensorOrientation = 0

    /**
     * The [MediaRecorder] that records the video
     */
    private var mediaRecorder: MediaRecorder? = null

    /**
     * Whether the current camera device supports Flash or not.
     */
    private var flashSupported = false

    /**
     * ID of the current [CameraDevice].
     */
    private var cameraId = ""

    /**
     * Used to limit how many times a capture button can be pressed in a set time span
     */
    private var lastClickTime = 0L
    /**
     * The lens direction wanted by the next openCamera call. switchCamera toggles it between back
     * and front.
     */
    private var cameraFacing = CameraCharacteristics.LENS_FACING_BACK
    /**
     * Only FLASH_MODE_OFF or FLASH_MODE_TORCH are ever stored here. The value reaches the camera
     * only when setAutoFlash copies it into a request builder.
     */
    private var flashMode = CaptureRequest.FLASH_MODE_OFF
    /**
     * The current zoom factor, rounded to one decimal. A value of 1 means the crop covers the
     * whole sensor array.
     */
    private var zoomLevel = 1f
    /**
     * The camera's maximum digital zoom, defaulting to 1. setZoom maps seek bar progress 0..50
     * onto the range 1..maxZoom.
     */
    private var maxZoom = 1f

    /**
     * Tag for the [Log].
     */
    private val logTag = "Camera2VideoActivity"

    /**
     * Used for Portrait Mode. Sensor orientation is 90
     */
    private val portraitSensorOrientation = 90

    /**
     * Used for Reverse Portrait Mode. Sensor orientation is 270
     */
    private val reversePortraitSensorOrientation = 270

    /**
     * Recording orientation hints by display rotation for a sensor orientation of 90
     */
    private val backOrientations = SparseIntArray().apply {
        // Used only when sensorOrientation is 90. For example, display rotation ROTATION_0 gives a
        // hint of 90 degrees, so a portrait recording plays upright.
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }

    /**
     * Recording orientation hints by display rotation for a sensor orientation of 270
     */
    private val frontOrientations = SparseIntArray().apply {
        // Used only when sensorOrientation is 270. Display rotation ROTATION_0 here gives a hint
        // of 270 degrees.
        append(Surface.ROTATION_0, 270)
        append(Surface.ROTATION_90, 180)
        append(Surface.ROTATION_180, 90)
        append(Surface.ROTATION_270, 0)
    }

    /**
     * [TextureView.SurfaceTextureListener] handles several lifecycle events of a [TextureView].
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

        // Fires when the TextureView first gets its surface, which is the deferred path for
        // opening the camera when onResume found no surface yet.
        override fun onSurfaceTextureAvailable(
            texture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            openCamera(width, height, cameraFacing)
        }

        // Rebuilds the preview matrix for the new view size. previewSize must already be set for
        // this to work.
        override fun onSurfaceTextureSizeChanged(
            texture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            configureTransform(width, height)
        }

        // Returning true lets the TextureView release the SurfaceTexture itself once it is
        // destroyed.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit

    }

    /**
     * A [Semaphore] to prevent the app from exiting before closing the camera.
     */
    private val cameraOpenCloseLock = Semaphore(1)

    /**
     * [CameraDevice.StateCallback] is called when [CameraDevice] changes its status.
     */
    private val cameraStateCallback = object : CameraDevice.StateCallback() {

        // Releases the lock that openCamera acquired, so a waiting closeCamera can proceed. It
        // then starts the preview now that a device exists.
        override fun onOpened(cameraDevice: CameraDevice) {
            cameraOpenCloseLock.release()
            this@Camera2VideoActivity.cameraDevice = cameraDevice

            createCameraPreviewSession()
            configureTransform(textureView.width, textureView.height)

        }

        // Releases the open lock here too, so closeCamera or a later openCamera is not blocked by
        // a device that never opened. The reference is then cleared.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraOpenCloseLock.release()
            cameraDevice.close()
            this@Camera2VideoActivity.cameraDevice = null

        }

        // Handled exactly like a disconnect: the lock is released, the device closed and the
        // reference cleared. The error code is ignored.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            cameraOpenCloseLock.release()
            cameraDevice.close()
            this@Camera2VideoActivity.cameraDevice = null

        }

    }

    /**
     * currentUserObject supplies maxVideoLength for both the on-screen timer and the recorder's
     * duration limit. The !! at each use throws if no user is loaded.
     */
    private val viewModel : PreferencesViewModel by viewModels()

    /**
     * Runs after every camera open, so each open or switch starts back at zoom 1.0 with the bar at
     * 0.
     */
    private fun setupZoomSeekBar() {
        zoomSeekBar.max = 50
        zoomLevel = 1.0f
        zoomSeekBar.visibility = View.VISIBLE
        zoomSeekBar.progress = 0

        zoomSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Reads the bar's own progress, so user drags and programmatic changes take the
                // same path.
                setZoom(zoomSeekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // zoomLevel was just set to 1.0, and progress 0 also computes to 1.0. setZoom therefore
        // sees no change and does not rebuild the session here.
        setZoom(0)
    }

    /**
     * Starts a background thread and its [Handler].
     */
    private fun startBackgroundThread() {
        // The handler is bound to this thread's looper, and camera session callbacks and repeating
        // requests run on it. It is created in onResume and torn down in onPause.
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread?.looper!!)

    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(result)
        }

    /**
     * On OK, resultReceived is set first so the onResume that follows the gallery's return does
     * not reopen the camera. The activity then finishes. On cancel, only the recorded file is
     * deleted, and the camera comes back through the normal onResume path.
     */
    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            resultReceived = true
            setResult(Activity.RESULT_OK, Intent())
            closeWithResult()
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
            if(file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Creates a new [CameraCaptureSession] for camera preview.
     */
    private fun createCameraPreviewSession() {
        // Both the device and the texture surface are needed. Whichever arrives last triggers this
        // again, either onOpened or the surface listener through openCamera.
        if (null == cameraDevice || !textureView.isAvailable) return

        try {
            // A camera device holds only one active session, so any earlier preview or recording
            // session is closed before the new one is created.
            closePreviewSession()
            // Sizing the texture buffer to previewSize makes the stream a size the camera reported
            // for SurfaceTexture output.
            val texture = textureView.surfaceTexture!!.apply {
                setDefaultBufferSize(previewSize.width, previewSize.height)
            }

            /**
             * This is the output Surface we need to start preview.
             */
            val previewSurface = Surface(texture)

            // Set up Preview Request Builder.
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            // The flash mode is applied once here and again in onConfigured, after the autofocus
            // mode is set on the same builder.
            setAutoFlash(previewRequestBuilder)
            previewRequestBuilder.addTarget(previewSurface)

            cameraDevice?.createCaptureSession(listOf(previewSurface),
                object : CameraCaptureSession.StateCallback() {

                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        try {
                            previewRequestBuilder.set(
                                CaptureRequest.CONTROL_AF_MODE,
                                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                            )
                            setAutoFlash(previewRequestBuilder)

                            // The crop is recomputed from zoomLevel each time, so a rebuilt
                            // session keeps the current zoom. For a 4000x3000 array at zoom 2.0,
                            // the center is (2000, 1500) and the deltas are 1000 and 750, giving
                            // Rect(1000, 750, 3000, 2250).
                            cropRegion = Rect()
                            if (sensorArraySize != null) {
                                val centerX = sensorArraySize!!.width() / 2
                                val centerY = sensorArraySize!!.height() / 2
                                val deltaX = (0.5f * sensorArraySize!!.width() / zoomLevel).toInt()
                                val deltaY = (0.5f * sensorArraySize!!.height() / zoomLevel).toInt()
                                cropRegion!!.set(centerX - deltaX, centerY - deltaY, centerX + deltaX, centerY + deltaY)
                                previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
                            }
                        }
                        catch (e : Exception) {
                            Log.e(logTag, e.toString())
                        }
                        // Runs even if setting the focus mode or crop failed, so the preview still
                        // starts with whatever the builder holds.
                        updatePreview()
                    }

                    // A failed session configuration ends the activity instead of retrying.
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        message(getString(R.string.camera_open_failed))
                        closeWithResult()
                    }
                }, backgroundHandler
            )
        } catch (e: CameraAccessException) {
            message(getString(R.string.camera_open_failed))
            closeWithResult()
        }

    }

    /**
     * Starts recording video.
     */
    private fun startRecordingVideo() {
        // Clears the flag that onCaptureClick set early, so the next click tries to start again
        // instead of stopping.
        if (null == cameraDevice || !textureView.isAvailable) {
            isRecording = false
            return
        }

        durationText.visibility = View.VISIBLE
        flash.visibility = View.GONE
        rotateCamera.visibility = View.GONE

        try {
            // The preview-only session must be closed before a new session can include the
            // recorder's surface.
            closePreviewSession()
            // The recorder must be prepared before this point, because its input surface only
            // exists after prepare().
            setUpMediaRecorder()

            val texture = textureView.surfaceTexture!!.apply {
                setDefaultBufferSize(previewSize.width, previewSize.height)
            }

            // Set up Surface for camera preview and MediaRecorder
            val previewSurface = Surface(texture)
            // The same capture session feeds both surfaces, so the screen keeps showing a preview
            // while frames are encoded.
            val recorderSurface = mediaRecorder!!.surface
            val surfaces = ArrayList<Surface>().apply {
                add(previewSurface)
                add(recorderSurface)
            }

            // Start a capture session
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
                addTarget(previewSurface)
                addTarget(recorderSurface)

                // Reuses the preview's crop, so the recording starts at the zoom already on
                // screen.
                setAutoFlash(this)
                set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
            }

            cameraDevice?.createCaptureSession(surfaces, 
                                                object : CameraCaptureSession.StateCallback() {

                // This callback runs on backgroundHandler. The button image, the timer and
                // MediaRecorder.start are posted to the UI thread, and the repeating request is
                // issued before the recorder starts.
                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    captureSession = cameraCaptureSession
                    updatePreview()

                    runOnUiThread {
                        captureButton.setImageResource(R.drawable.ic_record_video_stop)
                        startRecordingTimer()
                        isRecording = true
                        mediaRecorder?.start()
                    }
                }

                // If the recording session fails, isRecording is reset and the activity finishes
                // without saving anything.
                override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    isRecording = false
                    message(getString(R.string.camera_open_failed))
                    closeWithResult()
                }
            }, backgroundHandler)

        } catch (e: CameraAccessException) {
            Log.e(logTag, e.toString())
            isRecording = false
            message(getString(R.string.camera_open_failed))
            closeWithResult()
        } catch (e: IOException) {
            Log.e(logTag, e.toString())
            isRecording = false
            message(getString(R.string.camera_open_failed))
            closeWithResult()
        }
    }

    /**
     * Formats the elapsed and limit times from the user's maxVideoLength in seconds.
     */
    private fun startRecordingTimer() {
        val user = viewModel.currentUserObject!!

        // For a 90 second limit, w = 1 and limitSs = 30, so the suffix reads "of 1:30" and the
        // text pins at "1:30.0" once the count reaches 900 tenths.
        val w = user.maxVideoLength / 60
        val limitSs = user.maxVideoLength % 60
        val limitSecondsString = if (limitSs < 10) "0$limitSs" else "$limitSs"

        recordedSeconds = 0
        // A java.util.Timer cannot be rescheduled after cancel, so each recording gets a fresh
        // Timer.
        recordTimer = Timer()
        recordTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // recordedSeconds counts tenths of a second, because the timer fires every 100 ms.
                // For example, 754 gives tenths 4, ss = 75 % 60 = 15 and minutes = 754 / 600 = 1,
                // shown as "1:15.4 of" the limit in minutes and seconds.
                var tenths = recordedSeconds % 10
                // Whole seconds within the current minute, zero-padded below 10 so 5 shows as
                // "05".
                val ss = (recordedSeconds / 10) % 60
                var secondsString = "$ss"
                if(ss < 10) secondsString = "0$ss"
                var minutes = recordedSeconds / 600
                // Once the count reaches the limit, the text is pinned to the full length
                // instead of showing a partial second.
                if(recordedSeconds >= user.maxVideoLength * 10){
                    // Duration reached - show the full length
                    minutes = w
                    secondsString = limitSecondsString
                    tenths = 0
                }
                val stringTime = "$minutes:${secondsString}.$tenths of $w:$limitSecondsString"
                // The task runs on the Timer's own thread, so the view update is posted to the UI
                // thread.
                runOnUiThread {
                    durationText.text = stringTime
                }

                recordedSeconds++
            }
        }, 0L, 100L)
    }

    /**
     * Replaced in startRecordingTimer and cancelled in stopRecordingVideo.
     */
    private var recordTimer = Timer()

    /**
     * Stops the background thread and its [Handler].
     */
    private fun stopBackgroundThread() {
        // quitSafely lets already queued camera messages finish, and join then waits for the
        // thread to end. If join is interrupted, the fields keep their old values.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            Log.e(logTag, e.toString())
        }
    }

    /**
     * Stop the video recording.
     */
    private fun stopRecordingVideo() {
        // Cleared first, so onBackPressed and onConfigurationChanged see the new state right away.
        isRecording = false
        durationText.visibility = View.GONE
        captureButton.setImageResource(R.drawable.ic_record_video_start)
        recordTimer.cancel()
        // Stop recording
        mediaRecorder?.apply {
            // stop finalizes the MP4 file, and reset returns the recorder to its idle state. Full
            // release happens only in closeCamera.
            stop()
            reset()
        }
        // The thumbnail is made from the finished file, so this must follow stop.
        saveThumbnailAndOpenGallery()
    }

    /**
     * Switch the camera between back and front
     */
    private fun switchCamera() {
        // Only back and front are toggled. setUpCameraOutputs hides the button unless both kinds
        // of camera exist.
        cameraFacing = if(cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
            CameraCharacteristics.LENS_FACING_FRONT
        } else {
            CameraCharacteristics.LENS_FACING_BACK
        }
        // Closing first frees the device and the open lock before the other lens is opened.
        closeCamera()
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height, cameraFacing)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    /**
     * If no thumbnail was made yet, reading the lateinit field throws, and the empty catch
     * swallows it so finish still runs.
     */
    private fun closeWithResult() {
        try {
            if(thumbnailFile.exists()) {
                thumbnailFile.delete()
            }
        } catch(e : Exception) {
        }

        finish()
    }

    /**
     * Update the camera preview.
     */
    private fun updatePreview() {
        // Without a device there is no session to repeat requests on.
        if (cameraDevice == null)
            return

        try {
            setAutoControlMode(previewRequestBuilder)
            HandlerThread("CameraPreview").apply { start() }.quitSafely()
            // A repeating request keeps sending frames to every target on the builder. It is
            // called again after any builder change, such as zoom.
            captureSession?.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler)
        }
        catch (e: Exception) {
            Log.e(logTag, e.toString())
        }
    }

    /**
     * The formula is progress / 50 * (maxZoom - 1) + 1, rounded to one decimal. With maxZoom 4,
     * progress 25 gives 2.5 and progress 17 gives 2.02, which rounds to 2.0.
     */
    private fun setZoom(progress: Int) {
        val currentValue = zoomLevel
        val fZoomSeekBar = progress.toFloat() / 50 * (maxZoom - 1) + 1
        zoomLevel = (fZoomSeekBar * 10f).roundToInt()/10f
        zoomText.text = String.format("%.1f", zoomLevel)

        // Nothing is rebuilt if rounding leaves the zoom unchanged, so small drags within the same
        // tenth cost nothing.
        if(zoomLevel != currentValue) {
            cropRegion = Rect()
            // While recording, the session cannot be rebuilt without interrupting the recorder, so
            // only the crop on the current builder is changed and re-sent.
            if(isRecording) {
                val centerX = sensorArraySize!!.width() / 2
                val centerY = sensorArraySize!!.height() / 2
                val deltaX = (0.5f * sensorArraySize!!.width() / zoomLevel).toInt()
                val deltaY = (0.5f * sensorArraySize!!.height() / zoomLevel).toInt()
                cropRegion!!.set(centerX - deltaX, centerY - deltaY, centerX + deltaX, centerY + deltaY)
                previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)

                updatePreview()
            }
            else {
                // Outside recording, the whole preview session is rebuilt, and its onConfigured
                // computes the new crop from zoomLevel.
                createCameraPreviewSession()
            }
        }
    }

    /**
     * Whether the display rotation swaps the sensor's width and height
     */
    private fun areDimensionsSwapped(displayRotation: Int): Boolean {
        // The answer is true when the sensor is rotated a quarter turn relative to the display. A
        // sensor at 90 with display ROTATION_0 gives true, and the same sensor with ROTATION_90
        // gives false.
        var swappedDimensions = false
        when (displayRotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> {
                if (sensorOrientation == 90 || sensorOrientation == 270) {
                    swappedDimensions = true
                }
            }
            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                if (sensorOrientation == 0 || sensorOrientation == 180) {
                    swappedDimensions = true
                }
            }
            else -> {
                Log.e(logTag, "Display rotation is invalid: $displayRotation")
            }
        }
        return swappedDimensions
    }

    /**
     * When the flash button is clicked
     */
    private fun toggleFlashMode() {
        // This changes only the field and the icon. The new mode reaches the camera the next time
        // setAutoFlash builds a request, such as the next preview session or recording start.
        if (flashMode == CaptureRequest.FLASH_MODE_OFF) {
            flash.setImageResource(R.drawable.ic_flash_on)
            flashMode = CaptureRequest.FLASH_MODE_TORCH
        } else {
            flash.setImageResource(R.drawable.ic_flash_off)
            flashMode = CaptureRequest.FLASH_MODE_OFF
        }
    }

    /**
     * Chooses the narrowest size at least 640 wide, preferring a 16:9, then 16:10, then 4:3
     * aspect ratio, and falls back to the first choice.
     *
     * @param choices The list of available sizes
     * @return The video size
     */
    private fun chooseVideoSize(choices: List<Size>) = choices.filter {
            // The ratio test uses integer math on the height. For example, 720 * 16 / 9 = 1280
            // matches 1280x720. Given 1920x1080, 1280x720 and 640x480, the 16:9 filter yields
            // 1280x720, and 640x480 would only win at the 4:3 step.
            it.width == it.height * 16 / 9 && it.width >= 640 }.minByOrNull { it.width } ?:
            choices.filter { it.width == it.height * 16 / 10 && it.width >= 640
        }.minByOrNull { it.width } ?:
        choices.filter { it.width == it.height * 4 / 3 && it.width >= 640
        }.minByOrNull { it.width } ?:
        choices.filter { it.width >= 640
        }.minByOrNull { it.width } ?: choices[0]


    /**
     * Close the [CameraDevice].
     */
    private fun closeCamera() {
        // acquire waits until a pending open has reached its device callback, so closing never
        // races an open in progress. The finally block always gives the permit back.
        try {
            cameraOpenCloseLock.acquire()
            closePreviewSession()
            cameraDevice?.close()
            cameraDevice = null
            // The recorder is released with the camera, so each recording builds a new one in
            // setUpMediaRecorder.
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            cameraOpenCloseLock.release()
        }
    }

    /**
     * Called before every new session and in closeCamera. Closing a null session is a no-op.
     */
    private fun closePreviewSession() {
        captureSession?.close()
        captureSession = null
    }

    /**
     * Configures the necessary [Matrix] transformation to `textureView`.
     * This method should be called after the camera preview size is determined in
     * setUpCameraOutputs and also the size of `textureView` is fixed.
     *
     * @param viewWidth  The width of `textureView`
     * @param viewHeight The height of `textureView`
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        // Maps the preview buffer onto the view so the preview stays upright and fills the view
        // when the display is sideways.
        val activity = this
        val rotation = activity.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())

        // Width and height are swapped because the sensor buffer is landscape relative to a
        // portrait-natural display.
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())

        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()

        // At ROTATION_0 and ROTATION_180 the matrix stays identity. At 90 or 270, the buffer is
        // centered on the view, scaled to cover it and rotated.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = max(
                viewHeight.toFloat() / previewSize.height,
                viewWidth.toFloat() / previewSize.width
            )
            // For a 1920x1080 view and a 1280x720 preview, scale = max(1080/720, 1920/1280) = 1.5.
            matrix.postScale(scale, scale, centerX, centerY)
            // The Surface.ROTATION_90 constant is 1 and ROTATION_270 is 3, so the rotation comes
            // out as -90 and 90 degrees respectively.
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    /**
     * Opens the camera specified by [Camera2VideoActivity.cameraId].
     */
    @SuppressLint("MissingPermission", "Deprecation")
    private fun openCamera(width: Int, height: Int, cameraState : Int) {

        // Must run before configureTransform, which reads previewSize, and before the open, which
        // uses the cameraId chosen here.
        setUpCameraOutputs(width, height, cameraState)
        configureTransform(width, height)

        val manager = getSystemService(CAMERA_SERVICE) as CameraManager

        try {

            // The permit is held from here until a device callback or a failure path releases it.
            // Waiting more than 2.5 s for a close throws.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw RuntimeException("Time out waiting to lock camera opening.")
            }

            val characteristics = manager.getCameraCharacteristics(cameraId)

            val map = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?:
                run {
                    cameraOpenCloseLock.release()
                    throw RuntimeException("Cannot get available preview/video sizes")
                }

            // The recording size comes from the sizes supported for MediaRecorder, separately from
            // the preview size.
            videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java).toList())

            // With a null handler, the device callbacks run on the calling thread's looper, which
            // is the UI thread here.
            manager.openCamera(cameraId, cameraStateCallback, null)

        } catch (e: CameraAccessException) {
            cameraOpenCloseLock.release()
            message(getString(R.string.camera_open_failed))
            closeWithResult()
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera opening.")
        }
        // Reached even after a failed open, so the zoom bar is reset either way.
        setupZoomSeekBar()

    }

    private fun saveThumbnailAndOpenGallery()
    {

        // Thumbnails go in internal files storage next to the video.
        val directory = filesDir
        if (!directory.isDirectory) {
            directory.mkdirs()
        }

        try {
            // Deletes the previous recording's thumbnail before a new name is picked. The first
            // time, the lateinit read throws and is ignored.
            if(thumbnailFile.exists()) {
                thumbnailFile.delete()
            }
        }
        catch(e: Exception) {
        }

        val uuid = UUID.randomUUID().toString()
        // A fresh random name each time avoids clashing with a thumbnail the gallery may still
        // hold. Hyphens are stripped from the UUID.
        val thumbnailFilename = uuid.replace("-", "") + "_VIDEO_THUMBNAIL.jpg"
        thumbnailFile = File(directory, thumbnailFilename)

        // If this returns null, the safe call skips compress and the output stream leaves an empty
        // file at thumbnailFile.
        var bitmap = ThumbnailUtils.createVideoThumbnail(
                file.path,
                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
        try {
            FileOutputStream(thumbnailFile).use { out ->
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 50, out)
            }
        } catch (e: IOException) {
            Log.d(logTag, "Exception: $e")
        } catch(e: NullPointerException)
        {
            Log.d(logTag, "NullPointerException: $e - Thumbnail not created")
        }

        // The gallery receives a single video item whose full-size image is the thumbnail.
        val media = Media()
        media.type = "video"
        media.fullSize = thumbnailFile.path
        media.video = file.path
        val mediaList = ArrayList<Media>()
        mediaList.add(media)

        intent = Intent(this, GalleryActivity::class.java)
        intent.putExtra("mediaList", mediaList)
        intent.putExtra("mediaClicked", media)
        intent.putExtra("observationID", 0)
        intent.putExtra("allowDelete", false)
        intent.putExtra("allowDownload", false)
        intent.putExtra("allowEdit", false)
        intent.putExtra("isNewCapture", true)
        // Its result comes back to handleActivityResult, which decides between finishing and
        // deleting the file.
        galleryLauncher.launch(intent)
    }

    /**
     * The mode is written only for cameras that report a flash unit. Other cameras keep the
     * template default.
     */
    private fun setAutoFlash(requestBuilder: CaptureRequest.Builder) {
        if (flashSupported) {
            requestBuilder.set(
                CaptureRequest.FLASH_MODE,
                flashMode
            )
        }
    }

    private fun setupClickListeners() {
        captureButton.setOnClickListener { onCaptureClick(it) }
        flash.setOnClickListener { onFlashClick(it) }
        rotateCamera.setOnClickListener { onRotateClick(it) }
        delete.setOnClickListener { onDeleteClick(it) }
        save.setOnClickListener { onSaveClick(it) }
    }

    private fun onCaptureClick(view: View) {
        val now = System.currentTimeMillis()
        Log.d(logTag, "NOW - $now")
        Log.d(logTag, "CLICK: $lastClickTime")
        // Clicks less than 2 s after the last accepted one are ignored, which covers both start
        // and stop.
        if (now - lastClickTime > 2000) {
            Log.d(logTag, "CLICK ACCEPTED")
            lastClickTime = now
            try {
                if (isRecording) {
                    stopRecordingVideo()
                    Log.d(logTag, "Recording Stopped - " + file.path)
                    Log.d(logTag, "FILE SIZE: " + file.length())
                } else {
                    // Start Recording
                    isRecording = true
                    Log.d("StartWaiting", "VideoActivity 141")
                    MakeUITestsWait.delayTest(5000)
                    // Removes the old recording so MediaRecorder writes to a fresh file.
                    if (file.exists()) file.delete()
                    startRecordingVideo()
                }
            } catch (e: Exception) {
                // On any error, the flag is cleared and the partial file is dropped. The camera is
                // then closed and reopened to restore a clean preview.
                Log.e(logTag, e.toString())
                isRecording = false
                if (file.exists()) file.delete()
                closeCamera()
                if (textureView.isAvailable) openCamera(textureView.width, textureView.height, cameraFacing)
            }
        }
    }

    private fun onFlashClick(view: View) {
        toggleFlashMode()
    }

    private fun onRotateClick(view: View) {
        switchCamera()
    }

    private fun onDeleteClick(view: View) {
        // Update the UI
        val mediaFile = File(storageDir, "VIDEO_CAPTURE.mp4")
        if (mediaFile.exists()) {
            mediaFile.delete()
        }
        checkView.visibility = View.GONE
        thumbnailPending = false
    }

    private fun onSaveClick(view: View) {
        // Returns OK with an empty intent. The video path is not passed back.
        setResult(Activity.RESULT_OK, Intent())
        closeWithResult()
    }

    override fun onBackPressed() {
        // The back key does nothing while a recording runs.
        if (!isRecording) super.onBackPressed()
    }

    /**
     * A recording in progress keeps its current layout. Otherwise the layout is inflated again and
     * the camera reopened for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if(!isRecording) {
            setContentView(R.layout.activity_custom_camera)

            // The new layout creates new view objects, so every lateinit view field and listener
            // must be bound again before the camera code touches them.
            bindViews()
            setupClickListeners()
            closeCamera()
            if (textureView.isAvailable) {
                openCamera(textureView.width, textureView.height, cameraFacing)
            } else {
                textureView.surfaceTextureListener = surfaceTextureListener
            }

            // Show the thumbnail again if one was pending
            if (thumbnailPending)
                saveThumbnailAndOpenGallery()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_camera)

        storageDir = filesDir
        // A fixed file name means each recording overwrites the previous one.
        file = File(storageDir, "VIDEO_CAPTURE.mp4")
        bindViews()
        setupClickListeners()
    }

    override fun onDestroy() {
        val directory = filesDir
        if (directory.isDirectory) {
            // If no thumbnail was created, a fixed default name is checked instead, so the
            // lateinit is never read uninitialized.
            val oldThumbnailFile = if (::thumbnailFile.isInitialized) thumbnailFile else File(directory, "VIDEO_THUMBNAIL.jpg")
            if(oldThumbnailFile.exists()) {
                oldThumbnailFile.delete()
            }
        }
        super.onDestroy()

        // The lock screen starts only after this activity's own teardown.
        if (lockScreenRequired) {
            val intent = Intent(this, LockScreenActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onPause() {
        // An active recording is stopped and finalized before the camera is closed, and this also
        // opens the gallery with the partial video.
        if (isRecording) {
            // Stop recording
            stopRecordingVideo()
        }
        // closeCamera must precede stopBackgroundThread, so session callbacks still have a live
        // handler while the session closes.
        closeCamera()

        stopBackgroundThread()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val u = RunModeState
        // Reads the stored background time and timeout, and flags the lock screen when the gap is
        // longer than the timeout.
        u.setRunMode(RunMode.NONE)
        val timeNow = System.currentTimeMillis()
        val timeout = u.getTimeoutDuration()
        if(timeNow - u.getBackgroundTime() > timeout) {
            lockScreenRequired = true
        }

        if(!resultReceived) {
            // The background thread must exist before opening, because session callbacks and
            // repeating requests are posted to backgroundHandler.
            startBackgroundThread()
            // When the screen is turned off and turned back on, the SurfaceTexture is already
            // available, and "onSurfaceTextureAvailable" will not be called. In that case, we can open
            // a camera and start preview from here (otherwise, we wait until the surface is ready in
            // the SurfaceTextureListener).
            if (textureView.isAvailable) {
                openCamera(textureView.width, textureView.height, cameraFacing)
            } else {
                textureView.surfaceTextureListener = surfaceTextureListener
            }
        }
    }

    /**
     * Scans every camera, noting whether a back and a front camera exist, and configures the first
     * one whose facing matches cameraState or reports no facing.
     */
    private fun setUpCameraOutputs(width: Int, height: Int, cameraState : Int) {
        val manager = getSystemService(CAMERA_SERVICE) as CameraManager
        var backCameraAvailable = false
        var frontCameraAvailable = false
        var selectedCamera = false

        try {
            for (id in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(id)

                // Check which way this camera faces
                val camera = characteristics.get(CameraCharacteristics.LENS_FACING)
                if(camera == CameraCharacteristics.LENS_FACING_BACK) backCameraAvailable = true
                if(camera == CameraCharacteristics.LENS_FACING_FRONT) frontCameraAvailable = true

                // A camera with no LENS_FACING value is accepted for either direction.
                if(camera == null || camera == cameraState) {

                    // Only the first matching camera is used.
                    if (selectedCamera) continue
                    val map = characteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
                    ) ?: continue

                    // Choose a size for JPEG output.
                    val largest = chooseVideoSize(map.getOutputSizes(ImageFormat.JPEG).toList())

                    // Find out if we need to swap dimension to get the preview size relative to sensor
                    // coordinate.
                    val rotation = windowManager.defaultDisplay.rotation

                    /**
                     * Orientation of the camera sensor
                     */
                    sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
                    val swappedDimensions = areDimensionsSwapped(rotation)

                    val displaySize = Point()
                    windowManager.defaultDisplay.getSize(displaySize)

                    // The preview size uses the same preference order as video, drawn from the
                    // sizes supported for SurfaceTexture.
                    previewSize = chooseVideoSize(
                        map.getOutputSizes(SurfaceTexture::class.java).toList()
                    )

                    Log.d(logTag, "Swapped Dimension: $swappedDimensions")
                    Log.d(logTag, "PreviewSize - Width: ${previewSize.width}")
                    Log.d(logTag, "PreviewSize - Height: ${previewSize.height}")
                    val orientation = resources.configuration.orientation
                    // The TextureView is given the ratio in the current screen orientation. A
                    // 1280x720 preview gets 1280:720 in landscape and 720:1280 in portrait.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        textureView.setAspectRatio(previewSize.width, previewSize.height)
                    } else {
                        textureView.setAspectRatio(previewSize.height, previewSize.width)
                    }

                    // Each camera selection starts with the flash off, so torch mode never carries
                    // over after switching lenses.
                    flashMode = CameraMetadata.FLASH_MODE_OFF
                    flash.setImageResource(R.drawable.ic_flash_off)
                    // Check if the flash is supported.
                    flashSupported =
                        characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true

                    if (flashSupported) flash.visibility = View.VISIBLE
                    else flash.visibility = View.GONE

                    // When the camera reports no value, zoom is limited to 1 and the seek bar has
                    // no effect.
                    maxZoom = (characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
                        ?: 1f)
                    sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)

                    // Stored only after every field above is set, and selectedCamera then makes
                    // later matches skip.
                    cameraId = id
                    selectedCamera = true
                }
            }
        }
        catch (e: CameraAccessException) {
            // If the camera service fails while listing, the activity finishes. The rotate button
            // visibility below is still set.
            message(getString(R.string.camera_open_failed))
            closeWithResult()
        }
        // The rotate button appears only if both a back and a front camera were found.
        if(frontCameraAvailable && backCameraAvailable) {
            rotateCamera.visibility = View.VISIBLE
        }
        else
        {
            rotateCamera.visibility = View.GONE
        }
    }

    private fun setAutoControlMode(builder: CaptureRequest.Builder?) {
        // Auto mode lets the camera handle exposure, focus and white balance for every repeating
        // request.
        builder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
    }

    @Throws(IOException::class)
    private fun setUpMediaRecorder() {
        mediaRecorder = MediaRecorder()
        val rotation = windowManager.defaultDisplay.rotation
        // A hint is set only for sensors at 90 or 270. Other orientations record with no rotation
        // hint.
        when(sensorOrientation) {
            portraitSensorOrientation -> {
                mediaRecorder?.setOrientationHint(backOrientations.get(rotation))
            }
            reversePortraitSensorOrientation -> {
                mediaRecorder?.setOrientationHint(frontOrientations.get(rotation))
            }
        }
        mediaRecorder?.apply {
            // MediaRecorder expects this order: sources, then output format, then file, encoders
            // and size, then prepare. Changing the order makes its calls fail.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)

            setOutputFile(file.absolutePath)

            // Encodes at 10 Mbit/s and 30 frames per second at the size chosen in openCamera.
            setVideoEncodingBitRate(10000000)
            setVideoFrameRate(30)
            setVideoSize(videoSize.width, videoSize.height)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

            val user = viewModel.currentUserObject!!

            // The limit is in milliseconds, so a 90 second maxVideoLength becomes 90000.
            setMaxDuration(user.maxVideoLength * 1000)
            setOnInfoListener { recorder, what, extra ->
                // MediaRecorder has stopped recording as the duration has been reached
                // Stop recording
                when (what) {
                    // Reaching the limit stops the recording the same way a stop click does, which
                    // also opens the gallery.
                    MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED -> {
                        Log.d(logTag, "Maximum Duration Reached")
                        stopRecordingVideo()
                    }
                }
            }
            prepare()
        }
    }

    private fun bindViews() {
        durationText = findViewById(R.id.durationText)
        // Hidden until recording starts, because bindViews also runs again after a configuration
        // change.
        durationText.visibility = View.GONE

        captureButton = findViewById(R.id.captureButton)
        flash = findViewById(R.id.flashButton)
        rotateCamera = findViewById(R.id.rotateButton)
        zoomSeekBar = findViewById(R.id.zoomSeekBar)
        zoomText = findViewById(R.id.zoomText)
        checkView = findViewById(R.id.checkView)
        videoView = findViewById(R.id.videoView)
        delete = findViewById(R.id.deleteButton)
        save = findViewById(R.id.saveButton)
        textureView = findViewById(R.id.textureView)
    }

    companion object
}
