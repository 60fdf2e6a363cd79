package com.weltalia.tapestryandroid.objects

import N4.c_2

/**
 * Unlike PageDetailsList, both list and etag are non-null here.
 */
class UserListWithEmbeddedUsers(

    @c_2("list") val list : List<OtherUser>,

    @c_2("etag") val etag : String

)
