/*
 * An Exception subclass that carries no message or cause of its own.
 */
package app.errors

class MissingAuthenticationError : Exception()
