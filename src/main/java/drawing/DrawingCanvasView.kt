package drawing

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.weltalia.tapestryandroid.R

/**
 * The transparent layer the image editor draws on, laid over the picture: each touch stroke is
 * drawn with the brush colour and width set at its start. With a smiley brush (1..5) a stroke
 * stamps that brush's shape, brush-width wide, along the finger's path instead of a line.
 * onStrokeFinished gets the number of strokes on the canvas after each stroke.
 */
class DrawingCanvasView(
    context: Context,
    colour: Int,
    width: Float,
    private val onStrokeFinished: (Int) -> Unit
) : View(context) {

    private class Stroke(val paint: Paint, val smileyBrush: Int) {
        val path = Path()
        val points = mutableListOf<PointF>()
    }

    private val strokes = mutableListOf<Stroke>()
    private val placed = mutableListOf<Triple<Bitmap, Int, Int>>()
    private var brushColour = colour
    private var brushWidth = width
    private var smileyBrush = 0
    private var brushDisabled = false

    /** The smiley brushes' shapes, as the tool picker shows them. */
    private val smileyShapes = intArrayOf(
        R.drawable.ic_crop_b_16,
        R.drawable.ic_crop_l_16,
        R.drawable.ic_crop_r_16,
        R.drawable.ic_crop_t_16,
        R.drawable.ic_flip_16
    )

    fun clearCanvas() {
        strokes.clear()
        invalidate()
    }

    /** Clears the strokes and the pictures placed with drawBitmapAt (the body map's drawing layer). */
    fun clear() {
        placed.clear()
        clearCanvas()
    }

    /** Places a picture on the drawing layer with its top left corner at (x, y), under the strokes. */
    fun drawBitmapAt(bitmap: Bitmap, x: Int, y: Int) {
        placed.add(Triple(bitmap, x, y))
        invalidate()
    }

    fun setBrushWidth(width: Float) {
        brushWidth = width
    }

    fun setCanvasColour(colour: Int) {
        brushColour = colour
    }

    /** 0 draws lines; 1..5 stamp a smiley brush's shape. */
    fun setCanvasToUseSmileyBrush(type: Int) {
        smileyBrush = type
    }

    /** While disabled (cropping), touches pass through to the views beneath. */
    fun setBrushIsDisabled(disabled: Boolean) {
        brushDisabled = disabled
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (brushDisabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = brushColour
                    strokeWidth = brushWidth
                    style = Paint.Style.STROKE
                    strokeCap = Paint.Cap.ROUND
                    strokeJoin = Paint.Join.ROUND
                }
                val stroke = Stroke(paint, smileyBrush)
                stroke.path.moveTo(event.x, event.y)
                stroke.points.add(PointF(event.x, event.y))
                strokes.add(stroke)
            }
            MotionEvent.ACTION_MOVE -> {
                val stroke = strokes.lastOrNull() ?: return true
                stroke.path.lineTo(event.x, event.y)
                val last = stroke.points.last()
                // Stamps are spaced one brush width apart.
                if (Math.hypot((event.x - last.x).toDouble(), (event.y - last.y).toDouble()) >= stroke.paint.strokeWidth) {
                    stroke.points.add(PointF(event.x, event.y))
                }
            }
            MotionEvent.ACTION_UP -> onStrokeFinished(strokes.size)
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for ((bitmap, x, y) in placed) canvas.drawBitmap(bitmap, x.toFloat(), y.toFloat(), null)
        for (stroke in strokes) {
            if (stroke.smileyBrush in 1..smileyShapes.size) {
                val shape = ContextCompat.getDrawable(context, smileyShapes[stroke.smileyBrush - 1]) ?: continue
                val half = (stroke.paint.strokeWidth / 2).toInt()
                for (point in stroke.points) {
                    shape.setBounds(point.x.toInt() - half, point.y.toInt() - half, point.x.toInt() + half, point.y.toInt() + half)
                    shape.draw(canvas)
                }
            } else {
                canvas.drawPath(stroke.path, stroke.paint)
                // A tap without movement still leaves a dot.
                if (stroke.points.size == 1) {
                    val point = stroke.points[0]
                    canvas.drawPoint(point.x, point.y, stroke.paint)
                }
            }
        }
    }
}
