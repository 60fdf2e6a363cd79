/*
 * Gson model for a page's settings: comment titles, page id, region, a description, and lists of
 * Status and Tag entries. Every field is nullable, so callers must handle absent keys.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

class PageDetails constructor(

    @SerializedName("addCommentSubTitle") val addCommentSubTitle : String?,

    @SerializedName("addCommentTitle") val addCommentTitle : String?,

    @SerializedName("pageId") val pageId : Int?,

    @SerializedName("region") val region : String?,

    @SerializedName("singularDescription") val singularDescription : String?,

    @SerializedName("statuses") val statuses : List<Status>?,

    @SerializedName("tags") val tags : List<Tag>?


)
