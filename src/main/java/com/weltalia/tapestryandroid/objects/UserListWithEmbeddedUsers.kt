/*
 * Gson wrapper pairing a non-null list of OtherUser entries with an etag.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

class UserListWithEmbeddedUsers(

    @SerializedName("list") val list : List<OtherUser>,

    @SerializedName("etag") val etag : String

)
