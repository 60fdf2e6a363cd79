/*
 * Holds the signed-in user's profile and permission flags as Gson reads them from JSON, with each
 * property bound to its key by @SerializedName. Most flags are nullable Booleans, so a key missing
 * from the payload stays null rather than false, and isGPSUser below compares with == true so that
 * null counts as no. The many *Etag strings each carry a tag for one list, kept next to the user's
 * own etag. Only the two prompt settings are var, so they are the only values that can be changed
 * after parsing.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

/**
 * Defaults such as 120 for maximumAgeForCachedItems, 0 for maximumAgeForDraftsAndUnsentUploads,
 * 100 for maximumMediaPerObservation and 180 for maxVideoLength apply when this constructor runs
 * from Kotlin. Several parameters have no default, so there is no no-argument constructor, and
 * Gson then creates the object without running the constructor. In that case a missing key leaves
 * a number at 0, a Boolean at false, and even a non-null String such as mediaLengthWarning at
 * null. The canAdd*WithStatus lists can also be null, which is different from an empty list. The
 * private properties are set by Gson, and in this class only childFiltersEtag is read, through
 * getJSONFilters.
 */
class CurrentUser(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("thumbnail") private val thumbnail: String,
    @SerializedName("label") private val label: String? = null,
    @SerializedName("etag") val etag: String,
    @SerializedName("canUsePin") val canUsePin: Boolean? = null,
    @SerializedName("canFilterObservations") val canFilterObservations: Boolean? = null,
    @SerializedName("canFilterChildren") val canFilterChildren: Boolean? = null,
    @SerializedName("canSwitchSchool") private val canSwitchSchool: Boolean? = null,
    @SerializedName("canAddObservationWithStatus") val canAddObservationWithStatus: List<Int>? = null,
    @SerializedName("canAddNoticeWithStatus") val canAddNoticeWithStatus: List<Int>? = null,
    @SerializedName("canAddReflectionWithStatus") val canAddReflectionWithStatus: List<Int>? = null,
    @SerializedName("canCreatePageLinks") val canCreatePageLinks: Boolean? = null,
    @SerializedName("hasEmail") val hasEmail: Boolean? = null,
    @SerializedName("hasPassword") val hasPassword: Boolean? = null,
    @SerializedName("canSwitchUser") val canSwitchUser: Boolean? = null,
    @SerializedName("canUseAdditionalInformationInNewObs") val canUseAdditionalInformationInNewObs: Boolean? = null,
    @SerializedName("canReceivePushNotifications") val canReceivePushNotifications: Boolean? = null,
    @SerializedName("canPushNotificationsIncludeNames") val canPushNotificationsIncludeNames: Boolean? = null,
    @SerializedName("numberOfUnseenNotifications") val numberOfUnseenNotifications: Int? = null,
    @SerializedName("valdeLorEnabled") val valdeLorEnabled: Boolean? = null,
    @SerializedName("valdeLorAccidentsOnly") private val valdeLorAccidentsOnly: Boolean? = null,
    @SerializedName("valdeLorEnabledForRelatives") private val valdeLorEnabledForRelatives: Boolean? = null,
    @SerializedName("messagingEnabled") val messagingEnabled: Boolean? = null,
    @SerializedName("registerEnabled") val registerEnabled: Boolean? = null,
    @SerializedName("promptAfterNumberOfDaysOnWhichUserLikedObservation") var promptAfterNumberOfDaysOnWhichUserLikedObservation: Int? = null,
    @SerializedName("minimumGapBetweenPrompts") var minimumGapBetweenPrompts: Int? = null,

    @SerializedName("shouldStoreCopiesOfPhotosTakenOnDevice") val shouldStoreCopiesOfPhotosTakenOnDevice: Boolean? = null,

    @SerializedName("maximumAgeForCachedItems") val maximumAgeForCachedItems: Long = 120,
    @SerializedName("maximumAgeForDraftsAndUnsentUploads") val maximumAgeForDraftsAndUnsentUploads: Long = 0,

    @SerializedName("maximumMediaPerObservation") val maximumMediaPerObservation: Int = 100,
    @SerializedName("maxVideoLength") val maxVideoLength: Int = 180,
    @SerializedName("mediaLengthWarning") val mediaLengthWarning: String = "",

    @SerializedName("userListEtag") val userListEtag: String? = null,
    @SerializedName("staffListEtag") val staffListEtag: String? = null,
    @SerializedName("assessmentFrameworkTagsEtag") val assessmentFrameworkTagsEtag: String? = null,
    @SerializedName("assessmentFrameworkStylesEtag") val assessmentFrameworkStylesEtag: String? = null,
    @SerializedName("reflectionFlagsEtag") val reflectionFlagsEtag: String? = null,
    @SerializedName("childListEtag") private val childListEtag: String? = null,
    @SerializedName("observationFiltersEtag") val observationFiltersEtag: String? = null,
    @SerializedName("childFiltersEtag") private val childFiltersEtag: String? = null,
    @SerializedName("authorListEtag") val authorListEtag: String? = null,
    @SerializedName("observationStatusesEtag") val observationStatusesEtag: String? = null,

    @SerializedName("childrenToVerify") val childrenToVerify: Boolean? = null,
)
{
    /** The user's child filters, named by their etag; null when the school offers none. */
    fun getJSONFilters(): String? = childFiltersEtag

    /** Whether the user may filter the child list (the child picker's filter bar). */
    fun isGPSUser(): Boolean = canFilterChildren == true
}
