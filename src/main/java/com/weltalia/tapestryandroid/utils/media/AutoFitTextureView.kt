package com.weltalia.tapestryandroid.utils.media

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

class AutoFitTextureView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyle: Int = 0) : TextureView(context, attrs, defStyle) {

    private var aspectWidth = 0
    private var aspectHeight = 0

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling `setAspectRatio(2, 3)` and `setAspectRatio(4, 6)` make the same result.
     *
     * @param width Relative horizontal size
     * @param height Relative vertical size
     */
    fun setAspectRatio(width: Int, height: Int) {
        // Zero is allowed and turns off ratio fitting in onMeasure; negatives throw.
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        aspectWidth = width
        aspectHeight = height
        // Remeasures now, so the new ratio applies without waiting for another layout pass.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        // A zero in either part means no ratio is set, so the view fills the given size.
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(width, height)
        } else {
            // Fits the view inside the available space while keeping the aspect ratio
            if (width < height * aspectWidth / aspectHeight) {
                // E.g. 1080x1920 space at ratio 3:4: 1080 < 1440, so 1080x1440.
                setMeasuredDimension(width, aspectHeight * width / aspectWidth)
            } else {
                // E.g. 2000x1000 space at ratio 16:9 gives 1777x1000; integer division truncates.
                setMeasuredDimension(aspectWidth * height / aspectHeight, height)
            }
        }
    }
}
