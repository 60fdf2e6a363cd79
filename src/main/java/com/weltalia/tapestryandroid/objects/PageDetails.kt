package com.weltalia.tapestryandroid.objects

import N4.c_2

/**
 * Every field is nullable, so callers must handle any value being absent, including both lists.
 */
class PageDetails constructor(

    @c_2("addCommentSubTitle") val addCommentSubTitle : String?,

    @c_2("addCommentTitle") val addCommentTitle : String?,

    @c_2("pageId") val pageId : Int?,

    @c_2("region") val region : String?,

    @c_2("singularDescription") val singularDescription : String?,

    @c_2("statuses") val statuses : List<Status>?,

    @c_2("tags") val tags : List<Tag>?


)
