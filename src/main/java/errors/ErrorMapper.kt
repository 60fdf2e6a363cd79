package errors

import com.android.volley.VolleyError
import com.weltalia.tapestryandroid.errors.TapestryAPIError

object ErrorMapper {

    /**
     * An error answer whose body told nothing: the status alone.
     */
    @JvmStatic
    fun fromStatusCode(statusCode: Int): VolleyError =
        TapestryAPIError(statusCode, "The server answered with status $statusCode")

    fun toMessage(error: Throwable): UiText = error.toUiText()

    /**
     * True when trying again later may work: no answer came, too many requests, or a server fault.
     */
    fun isTransient(error: Throwable): Boolean =
        error !is TapestryAPIError || error.statusCode <= 0 || error.statusCode == 429 || error.statusCode >= 500
}
