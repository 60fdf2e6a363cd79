/*
 * Pairs the filters array of a response with its etag.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

class FilterList(
    @SerializedName("filters") val filters: List<Filter>,
    @SerializedName("etag") val etag: String,
)
