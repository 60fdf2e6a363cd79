/*
 * A do-nothing function, passed where a callback is required but no action is wanted.
 */
package com.weltalia.tapestryandroid.valdeLor

object EmptyDismissAction : Function0<Unit> {
    override fun invoke() {}
}
