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
