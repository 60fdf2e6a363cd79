/*
 * Gson wrapper pairing an etag with a list of PageDetails; both default to null.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

class PageDetailsList constructor(

    @SerializedName("etag") val etag : String? = null,

    @SerializedName("pageDetailsList") val pageDetailsList : List<PageDetails>? = null

)
