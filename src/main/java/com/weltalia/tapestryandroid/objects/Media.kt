/*
 * Media item fields as Gson maps them from JSON. Serializable lets instances be written with Java
 * serialization, for example into a Bundle.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class Media : Serializable {
    @SerializedName("document")
    @Expose
    var document: String? = null

    @SerializedName("fullSize")
    @Expose
    var fullSize: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("isEditable")
    @Expose
    var isEditable: Boolean = false

    @SerializedName("thumbnail")
    @Expose
    var thumbnail: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("video")
    @Expose
    var video: String? = null
}
