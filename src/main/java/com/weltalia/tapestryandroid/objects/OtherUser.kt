package com.weltalia.tapestryandroid.objects

import N4.c_2

/**
 * Only label is nullable and defaults to null; the other fields are required.
 */
class OtherUser constructor(

    @c_2("id")
    val id : Int,

    @c_2("name")
    val name : String,

    @c_2("thumbnail")
    val thumbnail : String,

    @c_2("label")
    val label : String? = null,

    @c_2("etag")
    val etag : String

)
