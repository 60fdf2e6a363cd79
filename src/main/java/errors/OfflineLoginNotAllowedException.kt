/*
 * Thrown with no message; toUiText shows the string offlineNoPin5 for it.
 */
package errors

class OfflineLoginNotAllowedException : Exception()
