/*
 * Stateless callback that does nothing. It serves as the biometrics alert's dismiss action.
 */
package com.weltalia.tapestryandroid

object EmptyBiometricsDismissAction : () -> Unit {
    override fun invoke() {
        dismissBiometrics()
    }

    fun dismissBiometrics() {
    }
}
