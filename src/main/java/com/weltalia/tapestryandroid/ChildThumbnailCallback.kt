package com.weltalia.tapestryandroid

import android.widget.ImageView
import app.assessment.loadThumbnail

/**
 * Shows the thumbnail a child's lookup hands back in the child's row. The view model calls it off
 * the main thread, so the picture is loaded on the view's own thread.
 */
internal class ChildThumbnailCallback(private val view: ImageView) : (String?) -> Unit {
    override fun invoke(thumbnail: String?) {
        view.post { loadThumbnail(view, thumbnail) }
    }
}
