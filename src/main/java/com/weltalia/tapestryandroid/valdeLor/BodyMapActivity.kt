package com.weltalia.tapestryandroid.valdeLor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.weltalia.tapestryandroid.R
import drawing.DrawingCanvasView as CanvasView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.master.SecureActivity
import app.assessment.AppUtils2 as AppUtils
import java.io.File
import java.io.FileOutputStream

// Activity to display and manipulate the body map sketch
class BodyMapActivity : SecureActivity() {

    // Canvas image container
    private lateinit var bodyMapImageContainer: ConstraintLayout

    // Canvas image view
    private lateinit var bodyMapImage: ImageView

    // Thumbnail image view
    private lateinit var bodyMapImageSmall: ImageView

    // Drawing button
    private lateinit var pencilButton: ImageView

    // Canvas view
    private lateinit var canvasView: CanvasView

    // Submit button
    private lateinit var bodyMapSubmit: TextView

    // Restart button
    private lateinit var bodyMapRestart: TextView

    // Cancel button
    private lateinit var bodyMapCancel: TextView

    // These variables are initialised in the code
    private var zoomed: Boolean = false
    private var pencilRaised: Boolean= true
    private var touchX: Float = 0.0f
    private var touchY: Float = 0.0f
    private var fullWidth: Int = 0
    private var fullHeight: Int = 0
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var offsetX: Int = 0
    private var offsetY: Int = 0
    private lateinit var initialBitmap: Bitmap
    private lateinit var currentFullBitmap: Bitmap
    private lateinit var snapshotBitmap: Bitmap
    private lateinit var scaledBitmap: Bitmap
    private var fileName: String = ""

    private fun closeActivity() {
        finish()
    }

    private fun showMagnifiedCrop(imageView: ImageView, xOffset: Int, yOffset: Int) {
        var crop = Bitmap.createBitmap(scaledBitmap, xOffset*3, yOffset*3, fullWidth, fullHeight)
        imageView.setImageBitmap(crop)
    }

    // Render the container, including its background, into a new bitmap
    private fun captureContainer(): Bitmap {
        val width = bodyMapImageContainer.width
        val height = bodyMapImageContainer.height
        // The bitmap matches the container size, so this needs the container to be laid out.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (bodyMapImageContainer.background != null) {
            bodyMapImageContainer.background.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE) // default, just in case it isn't set
        }
        bodyMapImageContainer.draw(canvas)
        return bitmap
    }

    // If we are zoomed in, take a snapshot of the container. If we were not zoomed in, capture the
    // current image and show a magnified crop around the touch point.
    private fun handleCanvasTouch(view: View, event: MotionEvent): Boolean {
        val touch = event.action
        if (touch == MotionEvent.ACTION_DOWN) {
            if (zoomed) {
                snapshotBitmap = captureContainer()
            } else {
                currentFullBitmap = captureContainer()
                // The copy is three times the size so that a fullWidth by fullHeight crop of it
                // shows a third of the image magnified 3x.
                scaledBitmap = Bitmap.createScaledBitmap(currentFullBitmap, fullWidth*3, fullHeight*3, false)

                // Clear the drawing layer
                canvasView.clear()

                touchX = event.x
                touchY = event.y

                // The user has touched the small view at (touchX, touchY). We have created a bitmap
                // three times the size of the image. Where should we put the top left corner of the large
                // image? Call this offsetX and offsetY.
                offsetX = ((touchX * fullWidth) / viewWidth).toInt() - (fullWidth / 6)
                if (offsetX < 0) offsetX = 0
                // The crop starts at offsetX*3 in a bitmap 3*fullWidth wide and is fullWidth wide,
                // so offsetX above two thirds of fullWidth would run past its right edge.
                val xMax = (fullWidth * 2) / 3
                if (offsetX > xMax) offsetX = xMax
                offsetY = ((touchY * fullHeight) / viewHeight).toInt() - (fullHeight / 6)
                if (offsetY < 0) offsetY = 0
                val yMax = (fullHeight * 2) / 3
                if (offsetY > yMax) offsetY = yMax

                showMagnifiedCrop(bodyMapImage, offsetX, offsetY)
            }
        }

        // Dragging moves the lens only while the zoomed view has not yet taken over the image.
        if (event.action == MotionEvent.ACTION_MOVE &&!zoomed) {
            touchX = event.x
            touchY = event.y
            offsetX = ((touchX * fullWidth) / viewWidth).toInt() - (fullWidth / 6)
            if (offsetX < 0) offsetX = 0
            val xMax = (fullWidth * 2) / 3
            if (offsetX > xMax) offsetX = xMax
            offsetY = ((touchY * fullHeight) / viewHeight).toInt() - (fullHeight / 6)
            if (offsetY < 0) offsetY = 0
            val yMax = (fullHeight * 2) / 3
            if (offsetY > yMax) offsetY = yMax
            showMagnifiedCrop(bodyMapImage, offsetX, offsetY)
        }

        // The user has raised their finger from the screen: leave or enter zoom mode.
        if (event.action == MotionEvent.ACTION_UP) {
            if (zoomed) {
                drawSmallPreview()
                if (pencilRaised) canvasView.setBrushWidth(2.0f)
            } else {
                if (pencilRaised) canvasView.setBrushWidth(6.0f)
            }
            zoomed = !zoomed
        }

        return true
    }

    // Click on the 'pencil' button
    private fun onPencilClick(view: View) {
        togglePencil()
    }

    // Click on the submit button
    private fun onSubmitClick(view: View) {
        saveSnapshot()
    }

    // Click on the restart button
    private fun onRestartClick(view: View) {
        // Zoom is cleared before the pencil is set back to black so the brush width returns to the unzoomed value.
        zoomed = false
        if (!pencilRaised) {
            togglePencil()
        } else {
            canvasView.setBrushWidth(2.0f)
        }
        canvasView.clear()
        bodyMapImage.setImageBitmap(initialBitmap)
    }

    // Click on the cancel button
    private fun onCancelClick(view: View) {
        closeActivity()
    }

    // Switch between the red and the black state
    private fun togglePencil() {
        if (pencilRaised)
        {
            // switch to red
            canvasView.setCanvasColour(ContextCompat.getColor(this,R.color.red_medium))
            canvasView.setBrushWidth(30.0f)
            rotateView(pencilButton,0f,180f)
        }
        else
        {
            // switch to black
            canvasView.setCanvasColour(ContextCompat.getColor(this,R.color.black))
            // The black brush width follows the zoom state, as on finger release.
            if (zoomed) {
                canvasView.setBrushWidth(6.0f)
            } else {
                canvasView.setBrushWidth(2.0f)
            }

            rotateView(pencilButton,180f,360f)
        }
        pencilRaised = !pencilRaised
    }

    private fun rotateView(imageView: ImageView, startDegrees: Float, endDegrees: Float) {
        val rotate = RotateAnimation(
            startDegrees, endDegrees,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.duration = 1000
        // fillAfter keeps the button at its end angle after the animation.
        rotate.fillAfter = true
        imageView.startAnimation(rotate)
    }

    // Adjust the canvas image and the canvas to fill the smallest dimension. Clear the canvas and save a
    // bitmap of the plain paper.
    private fun fitCanvasToView() {
        GlobalScope.launch {

            // Wait a while
            delay(10L)

            // Get view size
            fullWidth = bodyMapImage.width
            fullHeight = bodyMapImage.height

            // Before layout the view width is 0, so this retries after another 10 ms until it has
            // a size.
            if (fullWidth>0) {

                // Adjust layout so that the image view fills the screen and maintain aspect ratio
                viewWidth = bodyMapImageSmall.width
                viewHeight = bodyMapImageSmall.height
                val params = bodyMapImageContainer.layoutParams
                // The container keeps a 1860:1100 width to height ratio and shrinks whichever side
                // is too long. Example: 1000x800 gives 1352 by height, which exceeds 1000, so the
                // height becomes 591 and the width 999.
                val cWidthByHeight = (fullHeight * 1860) / 1100
                val cHeightByWidth = (fullWidth * 1100) / 1860
                if (cWidthByHeight <= fullWidth) {
                    params.width = cWidthByHeight
                    fullWidth = cWidthByHeight
                    fullHeight = (fullWidth * 1100) / 1860
                } else {
                    params.height = cHeightByWidth
                    fullHeight = cHeightByWidth
                    fullWidth = (fullHeight * 1860) / 1100
                }
                // Layout parameters are applied on the UI thread.
                runOnUiThread {
                    bodyMapImageContainer.layoutParams = params
                    // Posted so the capture runs after the new size has been laid out.
                    bodyMapImageContainer.post {
                        canvasView.clear()
                        // This blank capture is what restart restores, replacing any image loaded in
                        // onCreate.
                        initialBitmap = captureContainer()
                    }
                }

            } else {

                // Try again
                fitCanvasToView()

            }
        }
    }

    // Save the container contents as a PNG under the given file name and close
    private fun saveSnapshot() {
        // A zoomed view is folded back first so the saved file is always the unzoomed image.
        if (zoomed) drawSmallPreview()
        val path = filesDir
        if (!path.exists()) path.mkdir()
        val picToSave = File(path,fileName)
        // An older file of the same name is replaced.
        if (picToSave.exists()) picToSave.delete()
        val fOut = FileOutputStream(picToSave)
        // PNG is lossless, so the quality value has no effect.
        captureContainer().compress(Bitmap.CompressFormat.PNG, 85, fOut)
        fOut.flush()
        fOut.close()
        AppUtils.scanMediaFile(picToSave.path)
        finish()
    }

    // Zoomed is being turned off. Draw the part of the image that had a magnifying lens on it in the correct place.
    private fun drawSmallPreview() {

        // Capture the zoomed image
        val fullSizeAlt = captureContainer()

        // Display the unzoomed image
        bodyMapImage.setImageBitmap(currentFullBitmap)

        // Create a scaled down version
        val smallBitmap = Bitmap.createScaledBitmap(fullSizeAlt, fullWidth/3, fullHeight/3, false)

        // Show it in the correct place
        canvasView.clear()
        // The lens contents become part of the drawing layer over the unzoomed image.
        canvasView.drawBitmapAt(smallBitmap, offsetX, offsetY)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_form)

        // The caller must pass a "filename" extra; without it the !! throws.
        fileName = intent.extras!!.getString("filename")!!

        // Create references to UI components and set up handlers
        bodyMapImageContainer = findViewById<ConstraintLayout>(R.id.bodyMapImageContainer)
        bodyMapImage = findViewById<ImageView>(R.id.bodyMapImage)
        val path = filesDir
        if (!path.exists()) path.mkdir()
        val savedImage = File(path,fileName)
        // An earlier save is reloaded as the starting image when present.
        if (savedImage.exists()) {
            initialBitmap = BitmapFactory.decodeFile(savedImage.absolutePath)
            bodyMapImage.setImageBitmap(initialBitmap)
        }

        // Touches on the small image view drive the magnifier
        bodyMapImageSmall = findViewById<ImageView>(R.id.bodyMapImageSmall)
        bodyMapImageSmall.setOnTouchListener { v, event ->  handleCanvasTouch(v,event) }
        pencilButton = findViewById<ImageView>(R.id.pencilButton)
        pencilButton.setOnClickListener { view -> onPencilClick(view) }
        bodyMapSubmit = findViewById<TextView>(R.id.bodyMapSubmit)
        bodyMapSubmit.setOnClickListener { view -> onSubmitClick(view) }
        bodyMapRestart = findViewById<TextView>(R.id.bodyMapRestart)
        bodyMapRestart.setOnClickListener { view -> onRestartClick(view) }
        bodyMapCancel = findViewById<TextView>(R.id.bodyMapCancel)
        bodyMapCancel.setOnClickListener { view -> onCancelClick(view) }

        // Create and add the drawing view
        canvasView = CanvasView(this, ResourcesCompat.getColor(resources, R.color.black, null), 2.0f) {}
        bodyMapImageContainer.addView(canvasView)

        fitCanvasToView()

    }
}
