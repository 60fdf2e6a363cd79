/*
 * Defines a message-less exception and a helper testing a throwable's type.
 */
package errors

class IncorrectPinException : Exception()

fun isIncorrectPin(exception: Throwable): Boolean = exception is IncorrectPinException
