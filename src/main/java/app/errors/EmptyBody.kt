package app.errors

import com.android.volley.VolleyError

/**
 * A 200 answer without a body.
 */
class EmptyBody : VolleyError()
