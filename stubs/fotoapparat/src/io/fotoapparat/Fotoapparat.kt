package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import io.fotoapparat.capability.Capabilities
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.parameter.Zoom
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

/**
 * Stand-in (see stubs/fotoapparat/README.md) for the library's camera: opens the device's lens
 * that lensPosition picks (android.hardware.Camera), applies the configuration's flash, zooms and
 * takes pictures.
 */
class Fotoapparat(
    private val context: Context,
    private val view: CameraView,
    private val scaleType: ScaleType = ScaleType.CenterCrop,
    private var lensPosition: LensPositionSelector = back(),
    private var cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    private val logger: Logger? = null,
    private val cameraErrorCallback: (CameraException) -> Unit = {}
) {
    private var camera: Camera? = null

    /** The device's lenses, by camera id. */
    private fun lenses(): Map<Int, LensPosition> = (0 until Camera.getNumberOfCameras()).associateWith { id ->
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(id, info)
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) LensPosition.Front else LensPosition.Back
    }

    fun isAvailable(selector: LensPositionSelector): Boolean = lenses().values.selector() != null

    fun start() {
        val lenses = lenses()
        val lens = lenses.values.lensPosition()
        val id = lenses.entries.firstOrNull { it.value == lens }?.key
        if (id == null) {
            cameraErrorCallback(CameraException("No camera for the selected lens"))
            return
        }
        try {
            // Opens the camera and starts its preview on the calling thread, with no display
            // surface, so view and scaleType are never used. The library does this work on its own
            // camera thread and shows the preview in the CameraView.
            camera = Camera.open(id).also { it.startPreview() }
            logger?.log("Camera $id opened ($lens)")
            applyFlash()
        } catch (e: RuntimeException) {
            cameraErrorCallback(CameraException("Camera $id could not be opened", e))
        }
    }

    fun stop() {
        camera?.apply {
            stopPreview()
            release()
        }
        camera = null
    }

    fun switchTo(lensPosition: LensPositionSelector, cameraConfiguration: CameraConfiguration) {
        val running = camera != null
        stop()
        this.lensPosition = lensPosition
        this.cameraConfiguration = cameraConfiguration
        if (running) start()
    }

    fun updateConfiguration(newConfiguration: CameraConfiguration) {
        cameraConfiguration = newConfiguration
        applyFlash()
    }

    /** zoom runs from 0 (none) to 1 (the camera's maximum). */
    fun setZoom(zoom: Float) {
        val camera = camera ?: return
        val parameters = camera.parameters
        if (parameters.isZoomSupported) {
            parameters.zoom = (zoom * parameters.maxZoom).roundToInt()
            camera.parameters = parameters
        }
    }

    fun getCapabilities(): PendingResult<Capabilities> = PendingResult {
        camera?.parameters?.let { parameters ->
            val zoom = if (parameters.isZoomSupported) {
                Zoom.VariableZoom(parameters.maxZoom, parameters.zoomRatios.orEmpty())
            } else Zoom.FixedZoom
            Capabilities(zoom, flashModes(parameters))
        }
    }

    fun takePicture(): PhotoResult {
        var jpeg: ByteArray? = null
        val camera = camera
        if (camera != null) {
            camera.takePicture(null, null) { data, _ -> jpeg = data }
            camera.startPreview()
        } else {
            cameraErrorCallback(CameraException("The camera is not running"))
        }
        val size = camera?.parameters?.pictureSize
        return PhotoResult {
            // If no JPEG bytes have come from the device by the time the result is read, this stub
            // gives a grey frame of the picture size, or 640x480 when that size is unknown. The
            // library's result carries the captured photo.
            jpeg?.takeIf { it.isNotEmpty() } ?: plainFrame(size?.width ?: 640, size?.height ?: 480)
        }
    }

    /** A picture with no image data from the device: one plain grey frame, as JPEG. */
    private fun plainFrame(width: Int, height: Int): ByteArray {
        val frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        frame.eraseColor(Color.GRAY)
        return ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun flashModes(parameters: Camera.Parameters): Set<Flash> =
        parameters.supportedFlashModes.orEmpty().mapNotNull {
            when (it) {
                Camera.Parameters.FLASH_MODE_OFF -> Flash.Off
                Camera.Parameters.FLASH_MODE_ON -> Flash.On
                Camera.Parameters.FLASH_MODE_AUTO -> Flash.Auto
                Camera.Parameters.FLASH_MODE_TORCH -> Flash.Torch
                else -> null
            }
        }.toSet()

    private fun applyFlash() {
        val camera = camera ?: return
        val parameters = camera.parameters
        val flash = cameraConfiguration.flashMode(flashModes(parameters)) ?: return
        parameters.flashMode = when (flash) {
            Flash.On -> Camera.Parameters.FLASH_MODE_ON
            Flash.Auto -> Camera.Parameters.FLASH_MODE_AUTO
            Flash.Torch -> Camera.Parameters.FLASH_MODE_TORCH
            Flash.Off -> Camera.Parameters.FLASH_MODE_OFF
        }
        camera.parameters = parameters
    }
}
