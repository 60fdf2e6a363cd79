/*
 * Gson-mapped record of a school, a user and their API keys and session, parsed from JSON. Status,
 * session cookie and two-factor message can be changed after parsing; every other field is fixed.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName
import app.model.ValueRange

/**
 * As a data class, equals and hashCode include the mutable status, sessionCookie and twoFAMessage,
 * so changing one changes equality.
 */
data class Authentication(
    @SerializedName("schoolId") val schoolId: Int,
    @SerializedName("schoolUrlName") val schoolUrlName: String? = null,
    @SerializedName("schoolName") val schoolName: String,
    @SerializedName("schoolLogo") val schoolLogo: String,
    @SerializedName("userId") val userId: Int,
    @SerializedName("status") var status: Int,
    @SerializedName("date") val date: String,
    @SerializedName("apiURL") val apiURL: String,
    @SerializedName("apiKey") val apiKey: String? = null,
    @SerializedName("eventKey") val eventKey: String? = null,
    @SerializedName("apiKeyExpires") val apiKeyExpires: String? = null,
    @SerializedName("apiUploadKey") val apiUploadKey: String? = null,
    @SerializedName("canSavePINForOfflineUseUntil") val canSavePINForOfflineUseUntil: String? = null,
    @SerializedName("sessionCookie") var sessionCookie: String? = null,
    @SerializedName("twoFAMessage") var twoFAMessage: String? = null
) : ValueRange {
    /**
     * ValueRange reads userId as the minimum and schoolId as the maximum, so userId 12 and
     * schoolId 7 give min 12 and max 7.
     */
    override val minValue: Int
        get() = userId
    override val maxValue: Int
        get() = schoolId
}
