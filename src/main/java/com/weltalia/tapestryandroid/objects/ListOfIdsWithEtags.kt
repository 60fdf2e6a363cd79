/*
 * Open wrapper for a JSON list of id/etag pairs and the list's own etag.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

open class ListOfIdsWithEtags(
    @SerializedName("list") val list: List<IdWithEtag>,
    @SerializedName("etag") val etag: String
)
