/*
 * Thrown with no message; toUiText shows error_offline_login_expired for it.
 */
package errors

class OfflineLoginExpiredException : Exception()
