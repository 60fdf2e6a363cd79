/*
 * A shared no-argument callback that does nothing when invoked, used where an action is required.
 */
package com.weltalia.tapestryandroid

object NoOpActionC : () -> Unit {
    override fun invoke() = Unit
}
