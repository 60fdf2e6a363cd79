/*
 * One option of a Filter, an id paired with its label.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

class FilterChoice (
    @SerializedName("id") val id: String,
    @SerializedName("label") val label: String,
)
