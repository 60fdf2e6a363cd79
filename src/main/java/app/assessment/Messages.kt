package app.assessment

import android.content.Context

/**
 * Shows text to the user as a long toast (AppUtils.showLongMessage), for Kotlin screens that call
 * it as an extension of their context.
 */
fun Context.message(text: CharSequence) {
    AppUtils.showLongMessage(this, text)
}
