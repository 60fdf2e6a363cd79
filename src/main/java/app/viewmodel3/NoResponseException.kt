/*
 * Defines an exception type that carries only the message passed to Exception.
 */
package app.viewmodel3

class NoResponseException(message: String) : Exception(message)
