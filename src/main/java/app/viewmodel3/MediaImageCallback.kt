package app.viewmodel3

import com.weltalia.tapestryandroid.objects.Page

/**
 * Callback that copies the first media thumbnail of a fetched Page onto the held page and loads it
 * into the ImageView.
 */
internal class MediaImageCallback(
    private val page: Page,
    private val view: android.widget.ImageView
) : (Page) -> Unit {
    override fun invoke(response: Page) {
        // A response without media leaves the page and view untouched.
        val media = response.media?.firstOrNull() ?: return
        val thumbnail = media.thumbnail
        page.media?.get(0)?.thumbnail = thumbnail
        app.assessment.loadThumbnail(view, thumbnail)
    }
}
