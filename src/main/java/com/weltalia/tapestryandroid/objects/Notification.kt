/*
 * Notification record read from JSON. Every field is a nullable var, so a key missing from the
 * payload stays null.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Notification : Serializable {
    /**
     * Being Boolean?, clicked has three states: true, false, or null when the key was absent.
     */
    @SerializedName("clicked")
    @Expose
    var clicked: Boolean? = null

    @SerializedName("etag")
    @Expose
    var etag: String? = null

    @SerializedName("fallbackURL")
    @Expose
    var fallbackURL: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("time")
    @Expose
    var time: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null
}
