package com.weltalia.tapestryandroid.model

import java.io.Serializable

/**
 * A captured file as VideoActivity hands it on: its kind ("video"), the file and its thumbnail.
 */
class MediaItem : Serializable {
    var type: String? = null
    var thumbnailPath: String? = null
    var filePath: String? = null
}
