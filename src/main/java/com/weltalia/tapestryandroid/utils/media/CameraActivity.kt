/*
 * Runs a camera screen on the Fotoapparat library where the user captures one photo, reviews an
 * upright preview, then keeps or discards it. onCreate builds the camera and binds the views, and
 * onStart and onStop start and stop the camera. Each start or lens switch reads the camera's
 * capabilities asynchronously to show or hide the zoom, flash and lens-switch controls. Each
 * capture is written to one fixed file in the app's files directory. Saving returns RESULT_OK,
 * while Back or having no camera returns RESULT_CANCELED.
 */
package com.weltalia.tapestryandroid.utils.media

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.exifinterface.media.ExifInterface

import com.weltalia.tapestryandroid.MakeUITestsWait
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.base.BaseCameraHostActivity
import com.weltalia.tapestryandroid.utils.CameraViewModel
import com.weltalia.tapestryandroid.utils.MediaFiles

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.log.loggers
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.parameter.Zoom
import io.fotoapparat.selector.back
import io.fotoapparat.selector.front
import io.fotoapparat.selector.off
import io.fotoapparat.selector.torch
import io.fotoapparat.view.CameraView

import java.io.File
import java.io.FileInputStream

import kotlin.math.roundToInt

class CameraActivity : BaseCameraHostActivity() {
    private val viewModel: CameraViewModel by viewModels()

    /**
     * The fixed name means each new capture overwrites the previous one, and bindViews and the
     * delete button remove it.
     */
    private val captureFileName = "CAMERA_CAPTURE.jpg"

    /**
     * onCreate sets this to BACK, and switchCamera and onConfigurationChanged flip it to match the
     * active lens.
     */
    private var facing = CameraFacing.FRONT
    /**
     * Stays null until onCreate sets it to OFF; toggleFlash treats null the same as OFF.
     */
    private var flashMode: FlashMode? = null

    // Camera-specific components.
    private lateinit var fotoapparat: Fotoapparat
    /**
     * Only assigned in setupZoomControls, so applyZoom must not run before that method has been
     * called.
     */
    private lateinit var cameraZoom: Zoom.VariableZoom
    private lateinit var storageDir: File
    private lateinit var saveFile: File

    // Views.
    private lateinit var takePhoto: ImageView
    private lateinit var flash: ImageView
    private lateinit var rotateCamera: ImageView
    private lateinit var zoomSeekBar: SeekBar
    private lateinit var zoomText: TextView
    private lateinit var checkView: ConstraintLayout
    private lateinit var photoView: ImageView
    private lateinit var delete: ImageView
    private lateinit var save: ImageView

    /**
     * Set once a capture is shown for review and cleared on delete; it stops
     * onConfigurationChanged from rebuilding the layout and hiding the review.
     */
    private var photoTaken: Boolean = false

    private fun setupZoomControls(zoomLevels: Zoom.VariableZoom) {
        // The seek bar's range 0..maxZoom is also used as an index into zoomRatios in applyZoom,
        // so each position needs a matching ratio.
        zoomSeekBar.max = zoomLevels.maxZoom
        cameraZoom = zoomLevels
        zoomSeekBar.visibility = View.VISIBLE
        zoomSeekBar.progress = 0

        zoomSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for both user drags and programmatic progress changes, because fromUser is
                // ignored.
                applyZoom(zoomSeekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                /* Intentionally blank. */
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                /* Intentionally blank. */
            }
        })

        // The progress is set to 0 before the listener exists, so this call is what resets the
        // camera zoom and the label for a new lens.
        applyZoom(0)
    }

    private fun switchCamera() {
        // Keeps the facing value from before the switch so the flip below is based on the lens
        // that was active.
        val targetFacing = facing
        fotoapparat.switchTo(
            if (facing == CameraFacing.BACK) front() else back(),
            CameraConfiguration()
        )
        facing = if (targetFacing == CameraFacing.BACK) CameraFacing.FRONT else CameraFacing.BACK
        // The new lens may support different zoom and flash, so the controls are rebuilt.
        updateCapabilities()
    }

    private fun takePicture() {
        // Returns at once; the save and the preview below run later in the whenAvailable callback.
        val photoResult = fotoapparat.takePicture()

        // Save the capture, then show a downscaled preview turned upright.
        photoResult
            .saveToFile(saveFile)
            .whenAvailable {
                Log.d("StopWaiting", "CameraActivity 174")
                // Pairs with startWaiting at the end of this method, which runs first because this
                // callback is asynchronous.
                MakeUITestsWait.stopWaiting()
                checkView.visibility = View.VISIBLE
                photoTaken = true
                val exif = ExifInterface(saveFile.path)
                // If the tag is missing the default 0 matches no branch, so the matrix stays
                // unrotated.
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                val matrix = Matrix()
                when (orientation) {
                    // These are the EXIF orientation codes for a photo stored upside down, turned
                    // 90°, and turned 270°.
                    3 -> matrix.postRotate(180f)
                    6 -> matrix.postRotate(90f)
                    8 -> matrix.postRotate(270f)
                }
                val options = BitmapFactory.Options()
                // Reads only the image dimensions without allocating pixel memory, so the sample
                // size can be chosen first.
                options.inJustDecodeBounds = true
                FileInputStream(saveFile).use { BitmapFactory.decodeStream(it, null, options) }
                var imageWidth = options.outWidth
                var imageHeight = options.outHeight
                val max = if (imageHeight > imageWidth) imageHeight else imageWidth
                // A failed bounds decode leaves the dimensions non-positive, and in that case no
                // preview is shown.
                if (imageHeight > 0 && imageWidth > 0) {
                    // For example, a 4032×3024 capture gives 4032 / 1024 = 3. An image under 1024
                    // px gives 0, and the decoder treats that as no downsampling.
                    val sampleSize = max / 1024

                    val rotateOptions = BitmapFactory.Options().apply {
                        inSampleSize = sampleSize
                    }

                    try {
                        // The bitmap is rotated after downsampling, so the filtered copy made by
                        // createBitmap stays small.
                        val sampled = FileInputStream(saveFile).use { BitmapFactory.decodeStream(it, null, rotateOptions) }!!
                        val rotated =
                            Bitmap.createBitmap(sampled, 0, 0, sampled.width, sampled.height, matrix, true)
                        photoView.setImageBitmap(rotated)
                    } catch (e: OutOfMemoryError) {
                        try {
                            System.gc()
                            // The retry asks for half the width and height again, for example 3
                            // becomes 6.
                            rotateOptions.inSampleSize = sampleSize * 2
                            val sampled = FileInputStream(saveFile).use { BitmapFactory.decodeStream(it, null, rotateOptions) }!!
                            val rotated =
                                Bitmap.createBitmap(sampled, 0, 0, sampled.width, sampled.height, matrix, true)
                            photoView.setImageBitmap(rotated)
                        } catch (e: OutOfMemoryError) {
                            // The preview is skipped.
                        }
                    }
                }
            }
        Log.d("StartWaiting", "Camera 229")
        MakeUITestsWait.startWaiting()
    }

    /**
     * proposed is a seek bar position from 0 to maxZoom. The camera gets that position as a
     * fraction, for example 5 of 10 gives 0.5.
     */
    private fun applyZoom(proposed: Int) {
        // 1. Re-apply the zoom to the camera.
        fotoapparat.setZoom(proposed.toFloat() / zoomSeekBar.max)

        // 2. Apply it to the seekbar's sub-label.
        val textValue = cameraZoom.zoomRatios[proposed].toInt()
        // For a ratio of 235, 235 / 10 = 23.5 rounds to 24, and 24 / 10 gives "2.4 ×", so the
        // label shows one decimal place.
        val textContent = String.format("%.1f ×", (textValue.toFloat() / 10.0f).roundToInt() / 10.0f)
        zoomText.text = textContent
    }

    // Binds the views, prepares the save file and wires up the listeners.
    private fun bindViews() {
        // Both view model values must be present.
        viewModel.primaryColor()!!
        viewModel.secondaryColor()!!
        takePhoto = findViewById(R.id.camera_fab_camera)
        flash = findViewById(R.id.camera_fab_flash)
        rotateCamera = findViewById(R.id.camera_fab_switch_camera)
        zoomSeekBar = findViewById(R.id.camera_seekbar)
        zoomText = findViewById(R.id.camera_zoom_text)
        checkView = findViewById(R.id.camera_check_view)
        photoView = findViewById(R.id.camera_photo_view)
        delete = findViewById(R.id.camera_delete)
        save = findViewById(R.id.camera_save)

        // Others.
        val cameraState = CameraRunState.OFF

        // Captures go to the app's private files directory.
        storageDir = this.filesDir
        // Deleting an old capture here means a new screen, or a rebuilt one, always starts without
        // a stale file.
        if (!storageDir.exists()) storageDir.mkdir()

        // Clear out any capture left from an earlier run.
        saveFile = File(storageDir, captureFileName)
        if (saveFile.exists()) {
            saveFile.delete()
            // Removes the old capture from the media store as well as deleting the file.
            MediaFiles.removeFromMediaStore(saveFile.path)
        }

        takePhoto.setOnClickListener {
            takePicture()
        }

        rotateCamera.setOnClickListener {
            switchCamera()
        }

        flash.setOnClickListener {
            toggleFlash()
        }

        delete.setOnClickListener {
            if (saveFile.exists()) {
                saveFile.delete()
                MediaFiles.removeFromMediaStore(saveFile.path)
            }

            checkView.visibility = View.GONE
            photoTaken = false
        }

        save.setOnClickListener {
            val result = Intent()
            // The result intent carries no extras; the kept photo stays at saveFile.
            setResult(RESULT_OK, result)
            finish()
        }
    }

    private fun toggleFlash() {
        val targetFlash = flashMode
        // The command is chosen from the state before the toggle. "On" uses torch mode, so the
        // light stays on continuously rather than firing only at capture.
        fotoapparat.updateConfiguration(
            CameraConfiguration(flashMode = if (targetFlash == FlashMode.ON) off() else torch())
        )

        if (flashMode == FlashMode.ON) {
            flashMode = FlashMode.OFF
            flash.setImageResource(R.drawable.flash_off)
        } else {
            flashMode = FlashMode.ON
            flash.setImageResource(R.drawable.flash_on)
        }
    }

    private fun initCamera() {
        // Looks up the view from the layout currently set, so setContentView must run before this
        // call.
        val cameraView = findViewById<CameraView>(R.id.camera_camera_view)

        // The back lens is tried first.
        fotoapparat = Fotoapparat(
            context = this,
            view = cameraView,
            scaleType = ScaleType.CenterCrop,
            lensPosition = back(),
            logger = loggers(logcat()),
            cameraErrorCallback = { error -> println("Recorder errors: $error") }
        )

        // Fall back to the front camera, or give up when there is none either.
        if (!fotoapparat.isAvailable(back())) {
            if (fotoapparat.isAvailable(front())) {
                fotoapparat = Fotoapparat(
                    context = this,
                    view = cameraView,
                    scaleType = ScaleType.CenterCrop,
                    lensPosition = front(),
                    logger = loggers(logcat()),
                    cameraErrorCallback = { error -> println("Recorder errors: $error") }
                )
            } else {
                val resultCancelled = Intent()
                setResult(RESULT_CANCELED, resultCancelled)
                // finish() does not return early, so the caller still continues afterward.
                finish()
            }
        }
    }

    private fun updateCapabilities() {
        // Capabilities come back asynchronously, so the zoom and flash controls change after this
        // method has already returned.
        fotoapparat
            .getCapabilities()
            .whenAvailable {
                if (it != null) {
                    val camZoom = it.zoom
                    val supportsZoom = camZoom is Zoom.VariableZoom
                    val zoomLevels = if (supportsZoom) camZoom as Zoom.VariableZoom else null
                    if (zoomLevels != null) {
                        setupZoomControls(zoomLevels)
                    } else {
                        zoomSeekBar.visibility = View.GONE
                    }
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    flash.visibility = if (it.flashModes.contains(Flash.Torch)) View.VISIBLE else View.INVISIBLE
                } else {
                    Log.e("Tap Camera", "Couldn't obtain capabilities.")
                }
            }
        // The switch button only makes sense when both lenses exist.
        if (fotoapparat.isAvailable(front()) &&
            fotoapparat.isAvailable(back())) {
            rotateCamera.visibility = View.VISIBLE
        } else {
            rotateCamera.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!photoTaken) {
            // The layout is rebuilt only while no capture is under review. bindViews must run here
            // so the fields point at the new views.
            setContentView(R.layout.activity_camera)
            bindViews()

            // The old instance is stopped before initCamera replaces the reference; otherwise it
            // could no longer be reached to stop it.
            fotoapparat.stop()
            val stoppedState = CameraRunState.OFF
            initCamera()

            fotoapparat.start()
            val startedState = CameraRunState.ON

            updateCapabilities()

            // initCamera always starts on the back lens. If the user was on the front lens,
            // setting BACK and then switching returns to the front lens and leaves facing as
            // FRONT.
            if (facing == CameraFacing.FRONT) {
                facing = CameraFacing.BACK
                switchCamera()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        // Builds fotoapparat before the listeners are bound, so it exists before onStart starts it
        // and before any button can be pressed.
        initCamera()
        bindViews()

        facing = CameraFacing.BACK
        flashMode = FlashMode.OFF
    }

    override fun onStart() {
        super.onStart()

        fotoapparat.start()
        val cameraState = CameraRunState.ON

        updateCapabilities()
    }

    override fun onStop() {
        super.onStop()

        fotoapparat.stop()
        val cameraState = CameraRunState.OFF
    }
}
