package com.weltalia.tapestryandroid.errors

import com.android.volley.VolleyError

/**
 * An error the server answered with: its status or error code and its message.
 */
class TapestryAPIError(val statusCode: Int, val errorMessage: String) : VolleyError(errorMessage) {

    /**
     * A 401 asks for a (new) session, such as the second step of a multi-factor login.
     */
    fun requiresSession(): Boolean = statusCode == 401
}
