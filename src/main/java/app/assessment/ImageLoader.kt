package app.assessment

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.weltalia.tapestryandroid.R

/**
 * Loads the image at url into view; a null view is left alone.
 */
fun loadThumbnail(view: ImageView?, url: String?) {
    if (view == null) return
    Glide.with(view).load(url).into(view)
}

/**
 * Loads the image at url into this view, showing a plain placeholder until it arrives (and when
 * it cannot be had); a null view is left alone. Java calls it as loadImageWithPlaceholder(view, url).
 */
fun ImageView?.loadImageWithPlaceholder(url: String?) {
    if (this == null) return
    Glide.with(this).load(url).placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).into(this)
}
