/*
 * Lets the user draw on, rotate, crop and save an image stored in the app's files directory, named
 * by the "filename" extra. The image is held in bitmap and shown in editImageView inside
 * editLayout, and a DrawingCanvasView added to editLayout takes the strokes. Rotate and crop first
 * flatten the layout and strokes into a new bitmap through captureEditLayout, then transform that
 * bitmap and clear the strokes. layoutEditImage fits editLayout inside measureView at aspectRatio
 * and sets editWidth, editHeight and the touch offsets that the crop handle listeners use to turn
 * raw screen coordinates into layout coordinates. TutorialViewModel drives a tutorial overlay and
 * a Compose tool picker, and saving writes the flattened image back to the same file and returns
 * its name.
 */
package com.weltalia.tapestryandroid.utils.media

import app.master.SecureActivity
import com.weltalia.tapestryandroid.R
import app.assessment.AppUtils2
import app.assessment.PreferencesViewModel
import drawing.DrawingCanvasView
import theme.AppTheme
import app.viewmodel3.TutorialViewModel
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.io.FileOutputStream
import kotlin.math.round

/**
 * Implements View.OnTouchListener, and its onTouch returns true for every event, so any view given
 * this activity as its listener consumes its touches.
 */
class ImageEditActivity : SecureActivity(), View.OnTouchListener {
    /**
     * The file in filesDir named by the "filename" extra; loadImageFromFile reads it, and a
     * restart reloads from it.
     */
    private lateinit var saveFile: File
    /**
     * The base image under the strokes; a load, a rotate or a crop replaces it, and
     * layoutEditImage shows it.
     */
    private lateinit var bitmap: Bitmap
    /**
     * A mutable copy of bitmap, taken at each load and at each refresh.
     */
    private lateinit var originalBitmap: Bitmap
    /**
     * Multiplier for the fixed handle sizes and insets used in the crop geometry; it stays 0 until
     * onCreate reads the display metrics.
     */
    private var scaledDensity = 0f
    /**
     * The region whose size bounds editLayout; its width and height are 0 until the first layout
     * pass.
     */
    private lateinit var measureView: View
    private lateinit var editLayout: ConstraintLayout
    private lateinit var canvasView: DrawingCanvasView
    private lateinit var editImageView: ImageView
    private lateinit var rotateLeftButton: ImageView
    private lateinit var rotateRightButton: ImageView
    private lateinit var pencilButton: ImageView
    private lateinit var paletteButton: ImageView
    private lateinit var cropButton: ImageView
    private lateinit var cropContainer: ConstraintLayout
    private lateinit var cropHighlight: View
    private lateinit var cropTopLeft: ImageView
    private lateinit var cropBottomRight: ImageView
    private lateinit var cropSubmit: TextView
    private lateinit var cropDrag: ImageView
    private lateinit var tutorialContainer: ConstraintLayout
    private lateinit var tutorialText: TextView
    private lateinit var tutorialPrevious: TextView
    private lateinit var tutorialNext: TextView
    private lateinit var tutorialClose: TextView
    private lateinit var tutorialCheckBox: CheckBox
    private lateinit var cancel: TextView
    private lateinit var save: TextView
    private lateinit var restart: TextView
    private val tutorialViewModel by viewModel<TutorialViewModel>()
    private val preferencesViewModel: PreferencesViewModel by viewModels()
    private lateinit var vto: ViewTreeObserver
    private var measureWidth = 0
    private var measureHeight = 0
    /**
     * The size of editLayout in pixels as last set by layoutEditImage; the crop clamps are based
     * on it.
     */
    private var editWidth = 0
    private var editHeight = 0
    /**
     * Index passed to applyToolOption: 0 to 9 pick colours and 10 to 14 pick smiley brushes.
     */
    private var currentTool = 0
    /**
     * Crop rectangle edges in editLayout pixel coordinates, kept in step with the handle
     * positions.
     */
    private var cropLeft = 0f
    private var cropTop = 0f
    private var cropRight = 0f
    private var cropBottom = 0f
    private var fileName = ""
    /**
     * Width divided by height of the current image; for example, 4000 by 3000 gives 1.333.
     */
    private var aspectRatio = 1f
    private var smileyBrush = false
    /**
     * True while the normal brush is active; the pencil button flips it through toggleBrushMode.
     */
    private var defaultBrush = true
    private var cropMode = false
    /**
     * True while the tool picker is open; handleBack checks this before crop mode.
     */
    private var loading = false
    /**
     * Makes onResume measure the layout only the first time.
     */
    private var measured = false
    private var bitmapReady = false
    /**
     * Subtracted from raw screen coordinates to turn a finger position into a position inside
     * editLayout.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    /**
     * Holds a colour resource id, not a resolved colour int.
     */
    private var brushColour = R.color.white
    /**
     * The last width chosen through the tutorial step observer; toggleBrushMode restores it after
     * the highlighter.
     */
    private var brushWidth = 120f
    /**
     * While true, the main buttons ignore clicks.
     */
    private var tutorialShowing = false
    /**
     * Tutorial page from 1 to 4; the previous and next buttons hide themselves at each end.
     */
    private var tutorialStep = 1

    /**
     * Binds the views, creates and attaches the crop handles and the drawing canvas, loads the
     * image and wires every button; sizing waits for onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_edit)
        val tutorialView: ComposeView = findViewById(R.id.tutorialCompose)
        // The picker composable is shown only while the view model's loading flow is true, which
        // the palette button turns on.
        tutorialView.setContent {
            val tutorialEnabled =
                tutorialViewModel.getLoadingFlow().collectAsState()
            val maxSteps = tutorialViewModel.getMaxStepsFlow().collectAsState()
            val currentStep = tutorialViewModel.getCurrentStepFlow().collectAsState()
            if(tutorialEnabled.value) {
                AppTheme(
                    content = { EditScreenContent(maxSteps = maxSteps, currentStep = currentStep) })
            }
        }

        // The value from this LiveData is stored as currentTool and applied as a tool option
        // straight away.
        tutorialViewModel.getMaxStepsLiveData().observe(this, Observer { max ->
            currentTool = max
            applyToolOption(currentTool)
        })

        // Maps steps 0 to 4 to brush widths of 120, 80, 40, 20 and 10; any other step leaves the
        // width unchanged.
        tutorialViewModel.getCurrentStepLiveData().observe(this, Observer { step ->
            when (step) {
                0 -> setBrushWidth(120f)
                1 -> setBrushWidth(80f)
                2 -> setBrushWidth(40f)
                3 -> setBrushWidth(20f)
                4 -> setBrushWidth(10f)
            }
        })
        onBackPressedDispatcher.addCallback { }
        //get system scaling
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Read before any crop geometry runs; measureLayout reads it again after a configuration
        // change.
        scaledDensity = metrics.scaledDensity

        //container for image
        editLayout = findViewById<View>(R.id.editLayout) as ConstraintLayout
        measureView = findViewById<View>(R.id.measureView) as View
        editImageView = findViewById(R.id.editImageView)
        // The canvas starts with the resolved white colour and a width of 120; its callback
        // ignores the Int it receives.
        canvasView = DrawingCanvasView(
            this,
            ResourcesCompat.getColor(resources, brushColour, null),
            brushWidth
        ) { _: Int -> }
        //receiving a filename and load file
        val extras = intent.extras
        // Both non-null assertions throw if the caller leaves out the "filename" extra, so it is a
        // precondition.
        fileName = extras!!.getString("filename")!!
        val filesDir = filesDir
        if (!filesDir.exists()) {
            filesDir.mkdir()
        }
        saveFile = File(filesDir, fileName)
        // If the file is absent, nothing is loaded and bitmap stays unset until something assigns
        // it.
        if (saveFile.exists()) {
            loadImageFromFile()
        }

        //save image
        save = findViewById(R.id.save)
        save.setOnClickListener {
            if (!tutorialShowing) {
                saveImage()
            }
        }
        cropSubmit = findViewById(R.id.cropSubmit)
        cropSubmit.setOnClickListener {
            cropSubmit()
        }
        restart = findViewById(R.id.restart)
        // Returns to the default brush first, then reloads the file. This drops rotations and
        // crops, because only save writes the file, and it also clears the strokes.
        restart.setOnClickListener {
            if (!tutorialShowing) {
                if (!defaultBrush) {
                    toggleBrushMode()
                }
                loadImageFromFile()
                canvasView.clearCanvas()
            }
        }
        cancel = findViewById(R.id.cancel)
        cancel.setOnClickListener {
            if (!tutorialShowing) {
                handleBack()
            }
        }
        // addView appends the canvas as the last child, so it draws above the children already in
        // editLayout and is included in captureEditLayout.
        editLayout.addView(canvasView)
        paletteButton = findViewById(R.id.palette)
        // Opening the picker sets loading, so that back closes the picker instead of the screen.
        paletteButton.setOnClickListener {
            if (!tutorialShowing) {
                tutorialViewModel.startLoading()
                loading = true
                hideMainButtons()
            }
        }
        cropButton = findViewById(R.id.crop)
        cropButton.setOnClickListener {
            if (!tutorialShowing) {
                showCropUi()
            }
        }
        rotateLeftButton = findViewById(R.id.rotateLeftButton)
        rotateLeftButton.setOnClickListener {
            if (!tutorialShowing) {
                rotateLeft()
            }
        }
        rotateRightButton = findViewById(R.id.rotateRightButton)
        rotateRightButton.setOnClickListener {
            if (!tutorialShowing) {
                rotateRight()
            }
        }
        pencilButton = findViewById(R.id.pencil)
        pencilButton.setOnClickListener {
            if (!tutorialShowing) {
                toggleBrushMode()
            }
        }
        cropContainer = findViewById(R.id.cropLayout)
        cropHighlight = findViewById(R.id.cropHighlight)
        val moveParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The drag icon is created in code, added to editLayout and stays hidden until showCropUi.
        cropDrag = ImageView(this)
        cropDrag.layoutParams = moveParams
        cropDrag.setImageResource(R.drawable.drag)
        editLayout.addView(cropDrag)
        cropDrag.visibility = View.GONE
        // Moves the whole crop rectangle at its current size with the finger at its centre. For
        // example, with width 500, rawX 700 and touchOffsetX 100, dragX is 700 - 100 - 250 = 350,
        // then clamped to between 0 and editWidth - width - 1.
        cropDrag.setOnTouchListener { view: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                val width = cropRight - cropLeft
                val height = cropBottom - cropTop
                var dragX = event.rawX - touchOffsetX - width / 2
                var dragY = event.rawY - touchOffsetY - height / 2
                if (dragX < 0) {
                    dragX = 0f
                }
                if (dragY < 0) {
                    dragY = 0f
                }
                if (dragX >= editWidth - width) {
                    dragX = editWidth - width - 1
                }
                if (dragY >= editHeight - height) {
                    dragY = editHeight - height - 1
                }
                // Centres the drag icon on the rectangle by subtracting half of its 80 scaled
                // units.
                view.x = (dragX + width / 2) - 40 * scaledDensity
                view.y = (dragY + height / 2) - 40 * scaledDensity
                cropTopLeft.x = dragX
                cropTopLeft.y = dragY
                // The bottom-right handle's own position sits 80 scaled units inside the
                // rectangle's corner, matching the cropRight formula in its listener.
                cropBottomRight.x = dragX + width - 80 * scaledDensity
                cropBottomRight.y = dragY + height - 80 * scaledDensity
                cropLeft = dragX
                cropTop = dragY
                cropRight = dragX + width
                cropBottom = dragY + height
                // Only the position of the highlight changes, because the drag keeps the
                // rectangle's size.
                with(cropHighlight) {
                    x = cropLeft
                    y = cropTop
                }
            }
            true
        }
        val topLeftParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        cropTopLeft = ImageView(this)
        cropTopLeft.layoutParams = topLeftParams
        cropTopLeft.setImageResource(R.drawable.handle)
        editLayout.addView(cropTopLeft)
        cropTopLeft.visibility = View.GONE
        // Moves the top-left corner and keeps it at least 160 scaled units above and to the left
        // of the opposite corner. For example, at density 2 with cropRight 900, x cannot pass 580.
        cropTopLeft.setOnTouchListener { view: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                var x = event.rawX - touchOffsetX
                x = x - 30 * scaledDensity
                var y = event.rawY - touchOffsetY
                y = y - 30 * scaledDensity
                if (x < 0) {
                    x = 0f
                }
                if (y < 0) {
                    y = 0f
                }
                if (x > cropRight - 160 * scaledDensity) {
                    x = cropRight - 160 * scaledDensity
                }
                if (y > cropBottom - 160 * scaledDensity) {
                    y = cropBottom - 160 * scaledDensity
                }
                // Rounded to whole pixels, because the rectangle later becomes integer crop
                // bounds.
                x = round(x)
                y = round(y)
                view.x = x
                view.y = y
                cropLeft = x
                cropTop = y
                // Recentres the drag icon on the resized rectangle.
                val offsetX = (cropRight - x) / 2
                val offsetY = (cropBottom - y) / 2
                with(cropDrag) {
                    this.x = cropLeft + offsetX - 40 * scaledDensity
                    this.y = cropTop + offsetY - 40 * scaledDensity
                }
                // Resizes the highlight to the new rectangle through its layout params.
                with(cropHighlight) {
                    this.x = cropLeft
                    this.y = cropTop
                    val params =
                        cropHighlight.layoutParams as ConstraintLayout.LayoutParams
                    params.width = (cropRight - cropLeft).toInt()
                    params.height = (cropBottom - cropTop).toInt()
                    layoutParams = params
                }
            }
            true
        }
        val bottomRightParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        cropBottomRight = ImageView(this)
        cropBottomRight.layoutParams = bottomRightParams
        cropBottomRight.setImageResource(R.drawable.handle)
        editLayout.addView(cropBottomRight)
        cropBottomRight.visibility = View.GONE
        // The handle's x is 80 scaled units left of cropRight, so the finger position is turned
        // into the handle position and cropRight is rebuilt from it.
        cropBottomRight.setOnTouchListener { view: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                var x = event.rawX - touchOffsetX
                x = x - 50 * scaledDensity
                var y = event.rawY - touchOffsetY
                y = y - 50 * scaledDensity
                // Keeps the handle inside editLayout, which stops cropRight and cropBottom from
                // reaching editWidth and editHeight.
                if (x >= editWidth - 80 * scaledDensity) {
                    x = editWidth - 80 * scaledDensity - 1
                }
                if (y >= editHeight - 80 * scaledDensity) {
                    y = editHeight - 80 * scaledDensity - 1
                }
                // Keeps the corner at least 160 scaled units from cropLeft. For example, at
                // density 2 with cropLeft 100, x is at least 260, so cropRight is at least 420.
                if (x < cropLeft + 80 * scaledDensity) {
                    x = cropLeft + 80 * scaledDensity
                }
                if (y < cropTop + 80 * scaledDensity) {
                    y = cropTop + 80 * scaledDensity
                }
                x = round(x)
                y = round(y)
                view.x = x
                view.y = y
                cropRight = x + 80 * scaledDensity
                cropBottom = y + 80 * scaledDensity
                val offsetX = (cropRight - cropLeft) / 2
                val offsetY = (cropBottom - cropTop) / 2
                with(cropDrag) {
                    // Equal to the rectangle's centre minus 40 scaled units, because cropRight -
                    // offsetX is the centre and cropRight is x plus 80 scaled units.
                    this.x = x - offsetX + 40 * scaledDensity
                    this.y = y - offsetY + 40 * scaledDensity
                }
                with(cropHighlight) {
                    this.x = cropLeft
                    this.y = cropTop
                    val params =
                        cropHighlight.layoutParams as ConstraintLayout.LayoutParams
                    params.width = (cropRight - cropLeft).toInt()
                    params.height = (cropBottom - cropTop).toInt()
                    layoutParams = params
                }
            }
            true
        }

        //tutorial
        tutorialContainer = findViewById(R.id.tutorialCon)
        tutorialText = findViewById(R.id.tutorialText)
        tutorialPrevious = findViewById(R.id.tutorialPrevious)
        // Steps back one page; on page 1 it hides itself, so the step cannot go below 1 through
        // the UI.
        tutorialPrevious.setOnClickListener {
                tutorialNext.visibility = View.VISIBLE
                tutorialStep--
                when (tutorialStep) {
                    1 -> {
                        tutorialText.text = resources.getText(R.string.tutorialEdit1)
                        tutorialPrevious.visibility = View.INVISIBLE
                    }
                    2 -> tutorialText.text = resources.getText(R.string.tutorialEdit2)
                    3 -> tutorialText.text = resources.getText(R.string.tutorialEdit3)
                }
            }
        tutorialNext = findViewById(R.id.tutorialNext)
        // Steps forward one page; on page 4 it hides itself.
        tutorialNext.setOnClickListener {
                tutorialPrevious.visibility = View.VISIBLE
                tutorialStep++
                when (tutorialStep) {
                    2 -> tutorialText.text = resources.getText(R.string.tutorialEdit2)
                    3 -> tutorialText.text = resources.getText(R.string.tutorialEdit3)
                    4 -> {
                        tutorialText.text = resources.getText(R.string.tutorialEdit4)
                        tutorialNext.visibility = View.INVISIBLE
                    }
                }
            }
        tutorialClose = findViewById(R.id.tutorialClose)
        with(tutorialClose) {
            // Always turns off the first-run preference, but calls updateImageEdit only when the
            // box is ticked.
            setOnClickListener {
                preferencesViewModel.setShowFirstRunMessage(false)
                if (tutorialCheckBox.isChecked) {
                    tutorialViewModel.updateImageEdit()
                }
                tutorialContainer.visibility = View.GONE
                tutorialShowing = false
            }
        }
        // Bound after the close listener is set, which works because that listener reads the
        // checkbox only when clicked.
        tutorialCheckBox = findViewById(R.id.imageCheckbox)


        // Runs last because it needs the tutorial views bound above.
        showTutorialIfNeeded()
    }

    /**
     * The views have no size yet in onCreate, so measuring waits until here and happens once.
     */
    override fun onResume() {
        super.onResume()
        //view to measure against
        if (!measured) {
            measureLayout()
            measured = true
        }
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * Steps 0 to 9 set solid colours, and 10 to 14 pick smiley types 1 to 5; any other value does
     * nothing.
     */
    private fun applyToolOption(currentStep: Int) {
        when (currentStep) {
            0 -> {
                setColour(R.color.black)
            }
            1 -> {
                setColour(R.color.darkGrey)
            }
            2 -> {
                setColour(R.color.grey)
            }
            3 -> {
                setColour(R.color.lightGrey)
            }
            4 -> {
                setColour(R.color.veryLightGrey)
            }
            5 -> {
                setColour(R.color.white)
            }
            6 -> {
                setColour(R.color.veryLightRed)
            }
            7 -> {
                setColour(R.color.veryLightYellow)
            }
            8 -> {
                setColour(R.color.veryLightGreen)
            }
            9 -> {
                setColour(R.color.veryLightBlue)
            }
            10 -> {
                setSmileyBrush(1)
            }
            11 -> {
                setSmileyBrush(2)
            }
            12 -> {
                setSmileyBrush(3)
            }
            13 -> {
                setSmileyBrush(4)
            }
            14 -> {
                setSmileyBrush(5)
            }
        }
    }

    /**
     * The width is stored as well, so toggleBrushMode can restore it after the highlighter's fixed
     * 80.
     */
    private fun setBrushWidth(width: Float) {
        brushWidth = width
        canvasView.setBrushWidth(width)
    }

    /**
     * set paint brush colour for canvas view
     *
     * @param colour colour to use for brush
     */
    private fun setColour(colour: Int) {
        // Clears the smiley flag and passes type 0 to the canvas, a value applyToolOption never
        // gives setSmileyBrush.
        brushColour = colour
        smileyBrush = false
        canvasView.setCanvasToUseSmileyBrush(0)
        canvasView.setCanvasColour(
            ContextCompat.getColor(this, colour)
        )
    }

    /**
     * Leaves the stored colour as it is, so a later colour pick replaces the smiley.
     */
    private fun setSmileyBrush(smileyType: Int) {
        smileyBrush = true
        canvasView.setCanvasToUseSmileyBrush(smileyType)
    }

    /**
     * The previous button is hidden because tutorialStep starts at page 1.
     */
    private fun showTutorialIfNeeded() {
        if (!tutorialViewModel.checkImageEdit()) {
            tutorialShowing = true
            tutorialContainer.visibility = View.VISIBLE
            tutorialPrevious.visibility = View.INVISIBLE
        }
    }

    /**
     * rotate canvas view
     *
     * @param direction direction to rotate, negative is left, positive is right
     */
    private fun rotate(direction: Int) {
        // Flattens the strokes into the image first, so they rotate with it; refreshEditBitmap
        // captures again and clears the canvas. 270 degrees is a quarter turn the other way, and
        // rotating 800 by 600 gives 600 by 800, so aspectRatio becomes 0.75.
        bitmap = captureEditLayout()
        refreshEditBitmap()
        var degrees = 90f
        if (direction < 0) {
            degrees = 270f
        }
        bitmap = rotateBitmap(bitmap, degrees)
        aspectRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        canvasView.clearCanvas()
        layoutEditImage()
    }

    private fun rotateLeft() = rotate(-1)

    private fun rotateRight() = rotate(1)

    /**
     * load image from save file
     */
    private fun loadImageFromFile() {
        // Decodes the saved file, keeps a mutable copy and refits the layout to the file's
        // proportions.
        bitmap = BitmapFactory.decodeFile(saveFile.path)
        originalBitmap = bitmap.copy(bitmap.config, true)
        updateAspectRatio()
    }

    /**
     * change dimensions of canvas view layout to fit aspect ratio within boundaries of measure view
     */
    private fun layoutEditImage() {
        // Returns early while measureView has no size, so onGlobalLayout has to call it again once
        // layout finishes.
        measureWidth = measureView.width
        measureHeight = measureView.height
        if (measureWidth <= 0 || measureHeight <= 0) {
            return
        }
        val params = editLayout.layoutParams as ConstraintLayout.LayoutParams
        // Both operands are Int. For example, with measureView at 1080 by 1500 and aspectRatio
        // 1.333, 1080 / 1500 gives 0, the first branch applies and the result is 1080 by 810.
        val measureAspect = measureWidth / measureHeight
        val fillWidth: Int
        val fillHeight: Int
        if (measureAspect <= aspectRatio) {
            fillWidth = measureWidth
            fillHeight = (measureWidth / aspectRatio).toInt()
        } else {
            fillHeight = measureHeight
            fillWidth = (measureHeight * aspectRatio).toInt()
        }
        var newWidth: Int
        var newHeight: Int
        newHeight = if (fillWidth > measureWidth) {
            newWidth = measureWidth
            (measureWidth / aspectRatio).toInt()
        } else {
            newWidth = fillWidth
            fillHeight
        }
        // The final clamp keeps the height inside measureView and rescales the width to keep the
        // ratio.
        if (newHeight > measureHeight) {
            newHeight = measureHeight
            newWidth = (measureHeight * aspectRatio).toInt()
        }
        // Centres the image: in the example above, the vertical margin is (1500 - 810) / 2 = 345.
        val marginWidth = (measureWidth - newWidth) / 2f
        val marginHeight = (measureHeight - newHeight) / 2f
        touchOffsetX = (marginWidth + 0 * scaledDensity)
        // The vertical offset adds a fixed 110 scaled units to the margin.
        touchOffsetY = (marginHeight + 110 * scaledDensity)
        params.width = newWidth
        params.height = newHeight
        editLayout.layoutParams = params
        editWidth = params.width
        editHeight = params.height
        editImageView.setImageBitmap(bitmap)
    }

    /**
     * refresh bitmap from current canvas view layout and clear the canvas view drawing
     */
    private fun refreshEditBitmap() {
        // Makes the flattened image the new base and wipes the strokes, so nothing is drawn twice.
        bitmap = captureEditLayout()
        originalBitmap = bitmap.copy(bitmap.config, true)
        editImageView.setImageBitmap(bitmap)
        canvasView.clearCanvas()
        bitmapReady = true
    }

    /**
     * measure canvas view layout, refresh canvas view bitmap and update aspect ratio
     */
    private fun measureLayout() {
        // Rereads the density, then relayouts once after the next layout pass; the listener
        // removes itself, so each call runs it only once.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        scaledDensity = metrics.scaledDensity
        vto = measureView.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                measureView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Crop coordinates refer to the old layout size, so crop mode is left before
                // resizing.
                if (cropMode) {
                    hideCropUi()
                }
                layoutEditImage()
            }
        })
        // Also lays out immediately; this does nothing if measureView has no size yet, and it
        // needs bitmap to be set.
        updateAspectRatio()
    }

    /**
     * get bitmap from canvas view layout
     *
     * @return bitmap of canvas view layout
     */
    private fun captureEditLayout(): Bitmap {
        // Sized from editImageView, and createBitmap throws if either dimension is 0.
        val width: Int = (editImageView.width)
        val height: Int = (editImageView.height)
        val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        val background = editLayout.background
        // Paints the layout background first, or white if there is none, so transparent areas come
        // out opaque.
        if (background != null) {
            background.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        // Draws every visible child, including the image and the canvas strokes.
        editLayout.draw(canvas)
        return resultBitmap
    }

    /**
     * save current canvas view image to file and return the file name to the caller
     */
    private fun saveImage() {
        // Overwrites the source file with the flattened PNG, asks for a media scan, returns the
        // file name under "SavedImage" with RESULT_OK and closes.
        val resultBitmap: Bitmap
        var saveFile: File? = null
        val filesDir = filesDir
        if (!filesDir.exists()) {
            filesDir.mkdir()
        }
        saveFile = File(filesDir, fileName)
        resultBitmap = captureEditLayout()
        if (saveFile.exists()) {
            saveFile.delete()
        }
        FileOutputStream(saveFile).use { out ->
            val quality = 85
            resultBitmap.compress(Bitmap.CompressFormat.PNG, quality, out)

            out.flush()
        }
        AppUtils2.scanMediaFile(saveFile.path)
        val intent = Intent()
        intent.putExtra("SavedImage", fileName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * update aspect ratio for canvas view layout
     */
    private fun updateAspectRatio() {
        // The division is done in floats because height is converted first.
        aspectRatio = bitmap.width / bitmap.height.toFloat()
        layoutEditImage()
    }

    /**
     * consume all touch events on this listener
     *
     * @param view view interacting with touch
     * @param event motion event
     *
     * @return always true
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return true
    }

    /**
     * Disables drawing, hides the main buttons except cancel, refreshes editWidth and editHeight,
     * then places the rectangle 20 scaled units inside each edge. For example, at density 2 and
     * 1080 by 810, it runs from (40, 40) to (1040, 770).
     */
    private fun showCropUi() {
        canvasView.setBrushIsDisabled(true)
        with(cropContainer) { visibility = View.VISIBLE }
        with(cropTopLeft) { visibility = View.VISIBLE }
        with(cropDrag) { visibility = View.VISIBLE }
        with(cropBottomRight) { visibility = View.VISIBLE }
        with(cropSubmit) { visibility = View.VISIBLE }
        cropMode = true
        hideMainButtons()
        restart.visibility = View.GONE
        cancel.visibility = View.VISIBLE
        save.visibility = View.GONE
        layoutEditImage()
        cropLeft = 20 * scaledDensity
        cropTop = 20 * scaledDensity
        cropRight = (editWidth - 20 * scaledDensity)
        cropBottom = (editHeight - 20 * scaledDensity)
        with(cropHighlight) {
            x =  20 * scaledDensity
            y =  20 * scaledDensity
            val params =
                cropHighlight.layoutParams as ConstraintLayout.LayoutParams
            params.width = (cropRight - cropLeft).toInt()
            params.height = (cropBottom - cropTop).toInt()
            layoutParams = params
        }
        with(cropTopLeft) {
            x = 20 * scaledDensity
            y = 20 * scaledDensity
        }
        with(cropDrag) {
            x = editWidth / 2 - 40 * scaledDensity
            y = editHeight / 2 - 40 * scaledDensity
        }
        with(cropBottomRight) {
            // Placed 100 scaled units from the edge, so its 80-unit-wide image ends at cropRight
            // and cropBottom.
            x = editWidth - 100 * scaledDensity
            y = editHeight - 100 * scaledDensity
        }
    }

    /**
     * Re-enables drawing and brings back the main buttons; the crop rectangle values are kept.
     */
    private fun hideCropUi() {
        canvasView.setBrushIsDisabled(false)
        with(cropContainer) { visibility = View.GONE }
        with(cropDrag) { visibility = View.GONE }
        with(cropTopLeft) { visibility = View.GONE }
        with(cropBottomRight) { visibility = View.GONE }
        with(cropSubmit) { visibility = View.GONE }
        cropMode = false
        showMainButtons()
    }

    private fun hideMainButtons() {
        with(paletteButton) { visibility = View.INVISIBLE }
        with(cropButton) { visibility = View.INVISIBLE }
        with(rotateLeftButton) { visibility = View.INVISIBLE }
        with(rotateRightButton) { visibility = View.INVISIBLE }
        with(pencilButton) { visibility = View.INVISIBLE }
        with(restart) { visibility = View.INVISIBLE }
        with(cancel) { visibility = View.INVISIBLE }
        with(save) { visibility = View.INVISIBLE }
    }

    /**
     * Also clears loading, so closing the picker by any path resets the back handling.
     */
    private fun showMainButtons() {
        loading = false
        with(paletteButton) { visibility = View.VISIBLE }
        with(cropButton) { visibility = View.VISIBLE }
        with(rotateLeftButton) { visibility = View.VISIBLE }
        with(rotateRightButton) { visibility = View.VISIBLE }
        with(pencilButton) { visibility = View.VISIBLE }
        with(restart) { visibility = View.VISIBLE }
        with(cancel) { visibility = View.VISIBLE }
        with(save) { visibility = View.VISIBLE }
    }

    /**
     * Priority order: close the picker, then leave crop mode, and only then finish without a
     * result.
     */
    private fun handleBack() {
        if (loading) {
            tutorialViewModel.stopLoading()
            showMainButtons()
        } else if(cropMode) {
            hideCropUi()
        } else {
        finish()
        }
    }

    private fun cropSubmit() {

        // The crop UI is hidden before the capture, because views set to GONE are not drawn, so
        // the handles stay out of the captured image.
        hideCropUi()
        bitmap = captureEditLayout()
        refreshEditBitmap()
        // Clamps the rectangle to the layout. For example, (40, 40) to (1040, 770) gives a 1000 by
        // 730 region and an aspectRatio of about 1.37.
        if (cropLeft < 0) {
            cropLeft = 0f
        }
        if (cropTop < 0) {
            cropTop = 0f
        }
        if (cropRight >= editWidth) {
            cropRight = editWidth - 1.0f
        }
        if (cropBottom >= editHeight) {
            cropBottom = editHeight - 1.0f
        }

        val bitmapWidth = cropRight - cropLeft
        val bitmapHeight = cropBottom - cropTop
        aspectRatio = bitmapWidth / bitmapHeight
        bitmap = Bitmap.createBitmap(
            bitmap,
            cropLeft.toInt(),
            cropTop.toInt(),
            bitmapWidth.toInt(),
            bitmapHeight.toInt()
        )
        canvasView.clearCanvas()
        Log.d("ImageEditor", "cropSubmitPressed bitmapWidth: $bitmapWidth")
        Log.d("ImageEditor", "cropSubmitPressed bitmapHeight: $bitmapHeight")
        layoutEditImage()
    }

    /**
     * With the filter flag set, a 90 or 270 degree rotation returns a bitmap with width and height
     * swapped.
     */
    private fun rotateBitmap(original: Bitmap, degrees: Float): Bitmap {
        val width = original.width
        val height = original.height

        val matrix = Matrix()
        matrix.preRotate(degrees)

        return Bitmap.createBitmap(original, 0, 0, width, height, matrix, true)
    }

    /**
     * Rotates around the view's centre over one second, and fillAfter keeps the final angle
     * showing.
     */
    private fun animateRotation(imageView: ImageView, fromDegrees: Float, toDegrees: Float) {
        val rotate = RotateAnimation(
            fromDegrees,
            toDegrees,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.duration = 1000
        rotate.fillAfter = true
        imageView.startAnimation(rotate)
    }

    /**
     * Switches between the chosen brush and a fixed highlighter in the main colour with a width of
     * 80. Switching back applies tool 0 first, then the stored tool, and then restores the stored
     * width.
     */
    private fun toggleBrushMode() {
        defaultBrush = !defaultBrush
        if (defaultBrush) {
            applyToolOption(0)
            applyToolOption(currentTool)
            setBrushWidth(brushWidth)
            animateRotation(pencilButton,180f, 360f)
        } else {
            canvasView.setCanvasColour(
                ContextCompat.getColor(this, R.color.mainColour)
            )
            canvasView.setBrushWidth(80f)
            animateRotation(pencilButton,0f, 180f)
        }
    }

    /**
     * Measures again after a 100 ms wait on the main thread; measureLayout also leaves crop mode
     * if it is active.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // wait briefly for the new layout before measuring again
        GlobalScope.launch {
            delay(100)
            runOnUiThread {
                measureLayout()
            }
        }
    }

    /** The tool picker's actions (ImageEditContent) reach the tutorial view model through this. */
    @JvmName("tutorialViewModel")
    fun getTutorialViewModel(): TutorialViewModel = tutorialViewModel

    /** The picker's done button (CommitEditAction): true while the default brush is on. */
    val isSaved: Boolean
        get() = defaultBrush

    /** Back from the highlighter to the default brush, so the colour just picked applies. */
    fun saveEdit() = toggleBrushMode()

    /** Closes the picker: the main buttons come back. */
    fun finishEdit() = showMainButtons()
}
