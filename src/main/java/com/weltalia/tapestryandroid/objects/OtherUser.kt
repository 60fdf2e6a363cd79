/*
 * Gson model for another user, holding id, name, thumbnail, etag and a label that defaults to null
 * when omitted.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

class OtherUser constructor(

    @SerializedName("id")
    val id : Int,

    @SerializedName("name")
    val name : String,

    @SerializedName("thumbnail")
    val thumbnail : String,

    @SerializedName("label")
    val label : String? = null,

    @SerializedName("etag")
    val etag : String

)
