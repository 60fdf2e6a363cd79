package app.assessment

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads the image at url into view; a null view is left alone.
 */
fun loadThumbnail(view: ImageView?, url: String?) {
    if (view == null) return
    Glide.with(view).load(url).into(view)
}

/**
 * Loads the image at url into this view, showing a plain grey placeholder until it arrives.
 */
fun ImageView.loadImageWithPlaceholder(url: String?) {
    Glide.with(this).load(url).placeholder(android.graphics.drawable.ColorDrawable(android.graphics.Color.LTGRAY)).into(this)
}
