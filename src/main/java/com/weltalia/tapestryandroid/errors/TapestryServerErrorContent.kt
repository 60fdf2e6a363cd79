/*
 * Gson-mapped body of a server error, whose code and message toServerError turns into a
 * TapestryAPIError.
 */
package com.weltalia.tapestryandroid.errors

import com.google.gson.annotations.SerializedName

class TapestryServerErrorContent (
    @SerializedName("error") private val error: Int,
    @SerializedName("error_message") private val error_message: String
) {
    fun toServerError(): TapestryAPIError = TapestryAPIError(error, error_message)
}
