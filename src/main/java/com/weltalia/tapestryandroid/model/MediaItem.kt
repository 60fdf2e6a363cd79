package com.weltalia.tapestryandroid.model

import com.weltalia.tapestryandroid.objects.Media

/**
 * A captured file as VideoActivity hands it on: its kind ("video"), the file and its thumbnail. It is a
 * Media, as GalleryActivity reads its list: the thumbnail is what the gallery shows (fullSize and
 * thumbnail), the file what it plays (video).
 */
class MediaItem : Media() {
    var thumbnailPath: String?
        get() = fullSize
        set(value) {
            fullSize = value
            thumbnail = value
        }

    var filePath: String?
        get() = video
        set(value) {
            video = value
        }
}
