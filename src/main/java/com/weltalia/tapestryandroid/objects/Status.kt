package com.weltalia.tapestryandroid.objects

import N4.c_2

/**
 * All fields are nullable; id, quickActionWarning and viewName are mutable, unlike the rest.
 */
class Status(

    @c_2("id") var id : Int?,

    @c_2("namedColour") val namedColour : String?,

    @c_2("quickActionDescription") val quickActionDescription : String?,

    @c_2("quickActionToStatus") val quickActionToStatus : Int?,

    @c_2("quickActionWarning") var quickActionWarning : String?,

    @c_2("shouldDisplay") val shouldDisplay : Boolean?,

    @c_2("subTitle") val subTitle : String?,

    @c_2("viewName") var viewName : String?

)
