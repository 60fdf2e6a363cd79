package com.weltalia.tapestryandroid

import android.content.Context

/**
 * The text of a Reset state for the login form: its message resource formatted with its
 * arguments, or an empty text when it has no message (or no context is at hand).
 */
object ResetMessages {
    fun format(state: AuthenticationResult.Reset, context: Context?): String {
        val messageId = state.messageId ?: return ""
        return context?.getString(messageId, *state.messageArguments) ?: ""
    }
}
