/*
 * Thrown with no message; toUiText shows error_too_many_attempts for it.
 */
package errors

class TooManyPinAttemptsException : Exception()
