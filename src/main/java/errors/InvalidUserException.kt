/*
 * Declares a message-less exception type with no members of its own.
 */
package errors

class InvalidUserException : Exception()
