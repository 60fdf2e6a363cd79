package errors

import android.content.res.Resources
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.errors.TapestryAPIError

/**
 * Text for the screen: a string resource, or a text given as is (such as the server's message).
 */
class UiText(private val resId: Int?, private val text: String = "") {
    fun asString(resources: Resources): String = if (resId != null) resources.getString(resId) else text
}

/**
 * The server's own message for its errors; a fixed text for the lock screen's errors; otherwise
 * the error's message.
 */
fun Throwable.toUiText(): UiText = when (this) {
    is TapestryAPIError -> UiText(null, errorMessage)
    is IncorrectPinException -> UiText(R.string.pin_incorrect)
    is TooManyPinAttemptsException -> UiText(R.string.error_too_many_attempts)
    is OfflineLoginExpiredException -> UiText(R.string.error_offline_login_expired)
    is OfflineLoginNotAllowedException -> UiText(R.string.offlineNoPin5)
    else -> UiText(null, message ?: "")
}
