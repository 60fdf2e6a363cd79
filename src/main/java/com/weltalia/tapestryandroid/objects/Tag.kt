package com.weltalia.tapestryandroid.objects

import N4.c_2

/**
 * Both fields are nullable, and id is a String here.
 */
class Tag constructor(

    @c_2("id") val id : String?,

    @c_2("viewName") val viewName : String?

)
