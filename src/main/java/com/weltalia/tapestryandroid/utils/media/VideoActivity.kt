/*
 * Records one video with the legacy android.hardware.Camera and MediaRecorder APIs, shows a live
 * preview, and passes the result to GalleryActivity. onResume opens a camera, sets up zoom and
 * builds a CameraPreview whose surface callback starts the preview; onPause stops any recording
 * and releases the recorder and camera. A capture click releases the preview camera and reopens it
 * inside prepareRecorder; stopping, by click or by the max-duration listener, ends in
 * finishCapture, which writes a JPEG thumbnail and launches the gallery. The video and thumbnail
 * use fixed names in filesDir, and the gallery's result decides whether the activity finishes or
 * the video is deleted.
 */
package com.weltalia.tapestryandroid.utils.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.weltalia.tapestryandroid.GalleryActivity
import com.weltalia.tapestryandroid.MakeUITestsWait
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.base.BaseCameraHostActivity
import com.weltalia.tapestryandroid.model.MediaItem
import com.weltalia.tapestryandroid.utils.CameraViewModel
import com.weltalia.tapestryandroid.utils.MediaFiles
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class VideoActivity : BaseCameraHostActivity() {

    /**
     * Replaced by openCamera in onResume, switchCamera and prepareRecorder, and set to null by
     * releaseCamera; while recording, the recorder holds this same camera.
     */
    private var camera: Camera? = null
    /**
     * After resetRecorder this holds a fresh, unconfigured MediaRecorder rather than null, so
     * every later resetRecorder call resets and releases it again.
     */
    private var recorder: MediaRecorder? = null
    private var cameraPreview: CameraPreview? = null

    private var hasFlash = false
    /**
     * True from an accepted start click until a stop; onPause and onConfigurationChanged read it
     * to decide whether a capture must be finished or the layout left alone.
     */
    private var recording = false
    /**
     * Kept across camera reopens: openCamera always turns the flash off, so prepareRecorder
     * re-applies the torch from this value.
     */
    private var flashMode: FlashMode = FlashMode.OFF
    private var backCamera = true
    /**
     * Set by openCamera to the CAMERA_FACING constant of the camera it opened; passed as the
     * camera index to getCameraInfo and CamcorderProfile.get.
     */
    private var cameraId = 0
    /**
     * Degrees from setCameraDisplayOrientation, reused by prepareRecorder for the recorder's
     * orientation hint.
     */
    private var displayOrientation = 0

    private lateinit var captureButton: ImageView
    private lateinit var flash: ImageView
    private lateinit var rotateCamera: ImageView
    private lateinit var durationText: TextView
    private lateinit var zoomSeekBar: SeekBar
    private lateinit var zoomText: TextView
    private lateinit var saveFile: File

    private val viewModel: CameraViewModel by viewModels()

    private var lastClickTime: Long = 0L

    private val logTag = "javaClass"

    // Video timer variables
    var timer = Timer()
        private set
    /**
     * Counts the 100 ms ticks of startTimer, so it advances ten times per second.
     */
    var elapsedSeconds = 0

    /**
     * Runs from onCreate and again after every non-recording configuration change, so it looks up
     * every view and rebinds all listeners against the newly inflated layout.
     */
    private fun initViews() {

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        recording = false

        val path = filesDir
        if (!path.exists()) {
            path.mkdir()
        }
        MediaFiles.ensureFile(path, "VIDEO_CAPTURE.mp4")
        // Every recording writes to this same path.
        saveFile = File(path, "VIDEO_CAPTURE.mp4")

        durationText = findViewById(R.id.video_duration_text)

        captureButton = findViewById(R.id.video_fab_camera)
        flash = findViewById(R.id.video_fab_flash)
        rotateCamera = findViewById(R.id.video_fab_switch_camera)
        zoomSeekBar = findViewById(R.id.video_seekbar)
        zoomText = findViewById(R.id.video_zoom_text)

        // Throws if the view model has no settings. With maxDurationSeconds 180 the label reads
        // "0:00 of 3:00"; integer division drops leftover seconds, so 90 gives "1:00".
        val captureSettings = viewModel.getCaptureSettings()!!
        durationText.text = "0:00 of ${captureSettings.maxDurationSeconds / 60}:00"

        captureButton.setOnClickListener {
            val nowClickTime = System.currentTimeMillis()
            Log.d(logTag, "NOW - $nowClickTime")
            Log.d(logTag, "CLICK: $lastClickTime")

            // Clicks within 2000 ms of the last accepted click are ignored; only accepted clicks
            // move lastClickTime.
            if (nowClickTime - lastClickTime > 2000) {
                Log.d(logTag, "CLICK ACCEPTED")
                lastClickTime = nowClickTime
                try {
                    if (recording) {
                        rotateCamera.visibility = View.VISIBLE
                        recorder!!.stop()
                        // Relocks the camera to this process before finishCapture hands control to
                        // the gallery.
                        resetRecorder()
                        timer.cancel()
                        Log.d(logTag, "Recording Stopped - " + saveFile.path)
                        Log.d(logTag, "FILE SIZE: " + saveFile.length())

                        finishCapture()

                        captureButton.setImageResource(R.drawable.start_video)
                        recording = false
                    } else {
                        // The flag is set before the recorder exists; it is cleared again if
                        // preparation fails.
                        recording = true
                        Log.d("StartWaiting", "VideoActivity 141")
                        MakeUITestsWait.delayTest(5000)
                        rotateCamera.visibility = View.INVISIBLE
                        // The preview camera must be released first because prepareRecorder opens
                        // a new instance, and opening an already open camera fails.
                        releaseCamera()
                        if (!prepareRecorder()) {
                            recording = false
                        } else {
                            recorder!!.start()
                            captureButton.setImageResource(R.drawable.stop_video)
                            startTimer()
                        }

                    }
                } catch (e: Exception) {
                    captureButton.setImageResource(R.drawable.start_video)
                    recording = false
                    timer.cancel()
                    resetRecorder()
                }
            }
        }

        flash.setOnClickListener { toggleFlash() }

        rotateCamera.setOnClickListener { switchCamera() }

    }

    /**
     * Does nothing when openCamera found no torch mode. Changes are made on a parameters copy and
     * only take effect when written back through camera.parameters.
     */
    private fun toggleFlash() {
        if (hasFlash) {
            val params = camera!!.parameters
            if (flashMode == FlashMode.TORCH) {
                params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                flashMode = FlashMode.OFF;
                flash.setImageResource(R.drawable.video_flash_off)
            } else {
                params.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                flashMode = FlashMode.TORCH;
                flash.setImageResource(R.drawable.video_flash_on)
            }
            camera!!.parameters = params
        }
    }

    /**
     * Wraps the current camera in a new CameraPreview and replaces whatever preview the frame
     * held; the preview itself starts later, in surfaceCreated.
     */
    private fun setupPreview() {
        try {
            cameraPreview = CameraPreview(this, camera!!, this)
            val preview = findViewById<FrameLayout>(R.id.videoView)
            preview.removeAllViews()
            preview.addView(cameraPreview)
        } catch (e: Exception) {

        }
    }

    /**
     * A front request falls back to the back camera if opening the front one throws. If every open
     * fails the error is only logged, c stays null and c!! throws a NullPointerException to the
     * caller.
     */
    private fun openCamera(): Camera {
        var c: Camera? = null
        try {
            if (backCamera) {
                c = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK)
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK
            } else {
                try {
                    c = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
                    cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT
                } catch (e: Exception) {
                    c = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK)
                    cameraId = Camera.CameraInfo.CAMERA_FACING_BACK
                }
            }
        } catch (e: Exception) {
            Log.e(logTag, "GetCameraInstance Error: " + e.message)
        }

        val params = c!!.parameters

        if (params.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            c.parameters = params
        }

        // Reset on every open so it describes the camera just opened; getSupportedFlashModes
        // returns null on cameras without flash, which lands in the catch and hides the button.
        hasFlash = false
        try {
            if (params.supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                hasFlash = true
                params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                c.parameters = params
                flash.visibility = View.VISIBLE
                flash.setImageResource(R.drawable.video_flash_off)
            } else {
                flash.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            flash.visibility = View.INVISIBLE
        }

        return c

    }

    /**
     * Combines the sensor's mounting angle with the screen rotation. Back camera at 90 with the
     * screen at ROTATION_90: (90 - 90 + 360) % 360 = 0. Front camera at 270 with ROTATION_0: (270
     * + 0) % 360 = 270, then (360 - 270) % 360 = 90, which offsets the front camera's mirroring.
     */
    fun setCameraDisplayOrientation(activity: Activity, cameraId: Int, camera: Camera?) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0

        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360
        } else {
            result = (info.orientation - degrees + 360) % 360
        }

        displayOrientation = result
        try {
            camera!!.setDisplayOrientation(result)
        } catch (e : Exception) {}

    }

    /**
     * Returns false only when prepare throws. The steps follow MediaRecorder's required order: the
     * camera is unlocked before setCamera, the sources come before setProfile, the output file
     * comes after the profile sets the format, and prepare comes last.
     */
    private fun prepareRecorder(): Boolean {

        camera = openCamera()
        if (hasFlash && flashMode == FlashMode.TORCH) {
            val params = camera!!.parameters
            params.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            camera!!.parameters = params
        }

        setCameraDisplayOrientation(this, cameraId, camera)

        recorder?.release()
        recorder = MediaRecorder()
        // Unlocking hands the camera to the recorder; resetRecorder locks it back for preview use.
        camera!!.unlock()

        recorder!!.apply {
            setCamera(camera)
            setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            setVideoSource(MediaRecorder.VideoSource.CAMERA)
            setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH))

            // Runs when the limit from setMaxDuration is hit and repeats the click handler's stop
            // sequence, including finishCapture.
            setOnInfoListener { mr: MediaRecorder?, what: Int, _: Int ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    Log.d(logTag, "Maximum Duration Reached")
                    rotateCamera.visibility = View.VISIBLE
                    captureButton.setImageResource(R.drawable.start_video)
                    mr!!.stop()
                    resetRecorder()
                    timer.cancel()

                    Log.d(logTag, "Recording Stopped - " + saveFile.path)
                    Log.d(logTag, "FILE SIZE: " + saveFile.length())
                    recording = false

                    finishCapture()
                }
            }

            setOutputFile(saveFile.absolutePath)
            // Seconds to milliseconds, e.g. 180 becomes 180000.
            setMaxDuration(viewModel.getCaptureSettings()!!.maxDurationSeconds * 1000)
            // Needs cameraPreview to be set already, which setupPreview does in onResume.
            setPreviewDisplay(cameraPreview!!.holder.surface)

            // For the front camera, 90 and 270 are swapped and 0 or 180 sets no hint. The back
            // camera uses the display angle directly, e.g. a front camera at 90 gets hint 270.
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (displayOrientation == 90) {
                    setOrientationHint(270)
                } else if (displayOrientation == 270) {
                    setOrientationHint(90)
                }
            } else {
                setOrientationHint(displayOrientation)
            }
        }

        // On failure the recorder is reset and the caller clears the recording flag.
        try {
            recorder!!.prepare()
        } catch (e: IllegalStateException) {
            Log.e(logTag, "prepareMediaRecorder Error: " + e.message)
            resetRecorder()
            return false
        } catch (e: IOException) {
            Log.e(logTag, "prepareMediaRecorder Error: " + e.message)
            resetRecorder()
            return false
        }

        return true
    }

    /**
     * Deletes any old thumbnail, builds a new one from the saved video and compresses it as JPEG
     * at quality 50. When createVideoThumbnail returns null, the stream still creates the file but
     * nothing is written to it. The single item is then sent to GalleryActivity through
     * resultLauncher.
     */
    private fun finishCapture() {
        // Fetch thumbnail
        val path = filesDir
        if (!path.isDirectory)
            path.mkdirs()
        val myPath = File(path, "VIDEO_THUMBNAIL.jpg")
        if (myPath.exists()) {
            myPath.delete()
            MediaFiles.scanDeletedFile(myPath.path)
        }
        val bitmap = ThumbnailUtils.createVideoThumbnail(saveFile.path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
        try {
            val out = FileOutputStream(myPath)
            out.use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 50, it) }
        } catch (e: IOException) {
            Log.d(logTag, "Exception: $e")
        } catch (e: NullPointerException) {
            Log.d(logTag, "NullPointerException: $e - Thumbnail not created")
        }

        // Package file up for Gallery view
        val mediaItem: MediaItem = MediaItem()
        mediaItem.type = "video"
        mediaItem.thumbnailPath = myPath.path
        mediaItem.filePath = saveFile.path
        val list: MutableList<MediaItem> = ArrayList()
        list.add(mediaItem)

        intent = Intent(this, GalleryActivity::class.java)
        intent.putExtra("mediaList", ArrayList<MediaItem>(list))
        intent.putExtra("mediaClicked", mediaItem)
        intent.putExtra("observationID", 0)
        intent.putExtra("allowDelete", false)
        intent.putExtra("allowDownload", false)
        intent.putExtra("isNewCapture", true)

        resultLauncher.launch(intent)
    }

    private fun releaseCamera() {
        if (camera != null) {
            camera!!.release()
            camera = null
        }
    }

    /**
     * Does nothing before the first prepareRecorder. Otherwise it swaps in a fresh recorder and
     * locks the camera back; a null camera or a failed lock is ignored.
     */
    private fun resetRecorder() {
        if (recorder != null) {
            recorder!!.reset()
            recorder!!.release()
            recorder = MediaRecorder()
            try {
                camera!!.lock()
            } catch (e: Exception) {

            }
        }
    }

    /**
     * A new Timer is needed on each start because a cancelled Timer cannot schedule again. Ticks
     * run on the timer thread every 100 ms and post the label to the UI thread. Example: 754 ticks
     * gives tenths 4, seconds 75 % 60 = 15 and minutes 754 / 600 = 1, so "1:15.4 of 3:00" for a
     * 180 s limit.
     */
    private fun startTimer() {
        elapsedSeconds = 0
        timer = Timer()
        timer.scheduleAtFixedRate(object: TimerTask() {
            override fun run() {
                val captureSettings = viewModel.getCaptureSettings()!!
                val totalMinutes = captureSettings.maxDurationSeconds / 60
                val tenths = elapsedSeconds % 10
                val seconds = elapsedSeconds / 10 % 60
                val secondsString = if (seconds < 10) "0$seconds" else "$seconds"
                val text = "${elapsedSeconds / (10 * 60)}:$secondsString.$tenths of ${totalMinutes}:00"
                runOnUiThread {
                    durationText.text = text
                }
                elapsedSeconds += 1
            }

        }, 0, 100)
    }

    /**
     * The switch button is hidden during recording, so this runs only against a preview camera,
     * which is fully released and reopened before zoom and preview are rebuilt.
     */
    private fun switchCamera() {
        backCamera = !backCamera
        resetRecorder()
        releaseCamera()
        camera = openCamera()
        setupZoom()
        setupPreview()

    }

    /**
     * The value is a zoom index from 0 to maxZoom. The label is 1 + value / 11, so index 22 shows
     * "3.0 ×".
     */
    private fun setZoom(value: Int) {
        val params = camera!!.parameters
        params.zoom = value
        camera!!.parameters = params
        val zoomString: Float = 1 + value.toFloat() / 11
        zoomText.text = String.format("%.1f \u00D7", zoomString)
    }

    /**
     * The listener reads the seek bar's own progress. setZoom(0) then applies and labels the reset
     * zoom on the newly opened camera.
     */
    private fun setupZoom() {
        val params = camera!!.parameters

        if (params.isZoomSupported) {
            zoomSeekBar.max = params.maxZoom
            zoomSeekBar.visibility = View.VISIBLE
            zoomText.visibility = View.VISIBLE
            zoomSeekBar.progress = 0

            zoomSeekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    setZoom(zoomSeekBar.progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }

            })

            setZoom(0)

        } else {
            zoomSeekBar.visibility = View.GONE
            zoomText.visibility = View.GONE
        }

    }

    /**
     * initViews must run before onResume, because openCamera and setupZoom use the lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        val duration = viewModel.getDefaultDuration()!!
        val quality = viewModel.getDefaultQuality()!!
        initViews()
    }

    /**
     * While recording, the change is ignored so the recording continues. Otherwise the layout is
     * reinflated and the pause/resume sequence runs by hand to reopen the camera against the new
     * views.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (!recording) {
            setContentView(R.layout.activity_video)
            onPause()
            initViews()
            onResume()
        }

    }

    /**
     * Registered as a property initializer so it exists before the activity starts. OK finishes
     * this activity with OK; a cancel deletes the recorded video so it is not kept.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK, Intent())
            finish()
        } else if (result.resultCode == RESULT_CANCELED) {
            if (saveFile.exists()) {
                saveFile.delete()
                MediaFiles.scanDeletedFile(saveFile.path)
            }
        }
    }

    /**
     * Only the thumbnail is removed here; the video file is left in place.
     */
    override fun onDestroy() {
        // Remove thumbnail
        val path = filesDir
        if (path.isDirectory) {
            val myPath = File(path, "VIDEO_THUMBNAIL.jpg")
            if (myPath.exists()) {
                myPath.delete()
                MediaFiles.scanDeletedFile(myPath.path)
            }
        }
        super.onDestroy()
    }

    /**
     * A recording still running is finished and handed to the gallery before the recorder and
     * camera are released, so the camera is free while this activity is paused.
     */
    override fun onPause() {
        if (recording) {
            rotateCamera.visibility = View.VISIBLE
            try {
                recorder!!.stop()
            } catch (e : Exception) {
            }
            timer.cancel()

            Log.d(logTag, "Recording Stopped - " + saveFile.path)
            Log.d(logTag, "FILE SIZE: " + saveFile.length())

            finishCapture()

            captureButton.setImageResource(R.drawable.start_video)
            recording = false
        }
        try {
            resetRecorder()
            releaseCamera()
        } catch (e : Exception) {}
        super.onPause()
    }

    /**
     * The order matters: setupZoom and setupPreview both dereference the camera opened here.
     */
    override fun onResume() {
        super.onResume()
        camera = openCamera()
        setupZoom()
        setupPreview()
    }

    /**
     * Works with the camera it was built with, not the activity's current field, while cameraId is
     * read from the enclosing activity.
     */
    inner class CameraPreview(context: Context, private val camera: Camera, private val activity: Activity): SurfaceView(context), SurfaceHolder.Callback {
        private val surfaceHolder: SurfaceHolder = holder

        init {
            surfaceHolder.addCallback(this)
            // This type is ignored on newer Android versions; the preview still gets its buffers
            // from the camera.
            @Suppress("DEPRECATION")
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }

        /**
         * Orientation must be set before the preview starts; any failure here is swallowed and
         * leaves the preview blank.
         */
        override fun surfaceCreated(holder: SurfaceHolder) {
            try {
                this@VideoActivity.setCameraDisplayOrientation(activity, cameraId, camera)
                camera.setPreviewDisplay(holder)
                camera.startPreview()
            } catch (e: Exception) {
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {

        }

    }
}
