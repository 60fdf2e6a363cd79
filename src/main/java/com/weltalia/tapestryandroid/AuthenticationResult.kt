package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser

/**
 * Represents the result of an authentication operation
 */
sealed class AuthenticationResult {
    /**
     * Initial state with no operation performed
     */
    object Initial : AuthenticationResult()

    /**
     * Nothing is in progress
     */
    object Idle : AuthenticationResult()

    /**
     * Operation is in progress
     */
    object Loading : AuthenticationResult()

    /**
     * Session was successfully created
     */
    data class SessionCreated(val authentication: Authentication) : AuthenticationResult()

    /**
     * Two-factor authentication was requested
     */
    data class TwoFactorAuthenticationRequested(val authentication: Authentication) : AuthenticationResult()

    /**
     * A single authentication was received
     */
    data class SingleAuthentication(val authentication: Authentication) : AuthenticationResult()

    /**
     * Several authentications were received
     */
    data class MultipleAuthentications(var authentications: List<Authentication>) : AuthenticationResult()

    /**
     * Authentication operation was successful
     */
    object Success : AuthenticationResult()

    /**
     * Operation was cancelled
     */
    object Cancelled : AuthenticationResult()

    /**
     * Current user was received
     */
    data class CurrentUserReceived(val currentUser: CurrentUser) : AuthenticationResult()

    /**
     * User was logged out
     */
    object LoggedOut : AuthenticationResult()

    /**
     * Authentication operation encountered an error
     */
    data class AuthenticationError(val error: Throwable) : AuthenticationResult()

    /**
     * State has been reset, with an optional message resource and its arguments
     */
    data class Reset(
        val messageId: Int? = null,
        val messageArguments: Array<String> = arrayOf()
    ) : AuthenticationResult() {
        /**
         * A generated data class equals compares arrays by reference, so the arguments are
         * compared element by element here instead.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Reset) return false
            if (messageId != other.messageId) return false
            if (!messageArguments.contentEquals(other.messageArguments)) return false
            return true
        }

        /**
         * Kept consistent with equals by using contentHashCode; a null messageId counts as 0, so
         * Reset() hashes to 31 * 0 + 1 = 1, since an empty array's content hash is 1.
         */
        override fun hashCode(): Int {
            var result = messageId ?: 0
            result = 31 * result + messageArguments.contentHashCode()
            return result
        }
    }
}
