package app.errors

import com.android.volley.VolleyError

/**
 * A 200 answer whose body the request could not turn into a result.
 */
class SuccessResponse : VolleyError()
