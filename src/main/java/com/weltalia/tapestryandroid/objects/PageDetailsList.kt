package com.weltalia.tapestryandroid.objects

import N4.c_2

/**
 * Both the etag and the list may be null.
 */
class PageDetailsList constructor(

    @c_2("etag") val etag : String?,

    @c_2("pageDetailsList") val pageDetailsList : List<PageDetails>?

)
