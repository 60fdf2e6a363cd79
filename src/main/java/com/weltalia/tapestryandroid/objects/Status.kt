/*
 * Gson model for one status entry: colour name, subtitle, display flag and quick-action text and
 * target.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable; id, quickActionWarning and viewName are var, so they can be reassigned
 * after parsing.
 */
class Status(

    @SerializedName("id") var id : Int?,

    @SerializedName("namedColour") val namedColour : String?,

    @SerializedName("quickActionDescription") val quickActionDescription : String?,

    @SerializedName("quickActionToStatus") val quickActionToStatus : Int?,

    @SerializedName("quickActionWarning") var quickActionWarning : String?,

    @SerializedName("shouldDisplay") val shouldDisplay : Boolean?,

    @SerializedName("subTitle") val subTitle : String?,

    @SerializedName("viewName") var viewName : String?

)
