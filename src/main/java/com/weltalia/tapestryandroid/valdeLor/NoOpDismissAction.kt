/*
 * Callback that does nothing, shared as one object wherever an empty action is needed.
 */
package com.weltalia.tapestryandroid.valdeLor

internal object NoOpDismissAction : () -> Unit {
    override fun invoke() = Unit
}
