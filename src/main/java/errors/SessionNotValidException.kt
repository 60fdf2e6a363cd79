/*
 * Carries no message, so toUiText turns it into empty text.
 */
package errors

class SessionNotValidException : Exception()
