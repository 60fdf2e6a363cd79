/*
 * Gson model for a tag, holding a nullable string id and display name.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

class Tag constructor(

    @SerializedName("id") val id : String?,

    @SerializedName("viewName") val viewName : String?

)
