/*
 * Gson data class pairing a school id with a user id.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

import app.model.ValueRange

data class TemporaryUserIdentifier(
        @SerializedName("schoolId") val schoolId: Int,

        @SerializedName("userId") val userId: Int
) : ValueRange {
    override val minValue
        get() = userId
    override val maxValue: Int
        get() = schoolId

}
