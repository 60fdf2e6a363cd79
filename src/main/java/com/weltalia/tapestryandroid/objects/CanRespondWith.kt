/*
 * Serializable Gson model of six optional values. Every field is nullable, so any key missing from
 * the JSON leaves its field null, and @Expose keeps each field for Gson builders that skip
 * unexposed ones.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CanRespondWith: Serializable {
    @SerializedName("useChildren")
    @Expose
    var useChildren: Boolean? = null

    @SerializedName("useTitle")
    @Expose
    var useTitle: Boolean? = null

    @SerializedName("linkTo")
    @Expose
    var linkTo: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("createType")
    @Expose
    var createType: Int? = null
}
