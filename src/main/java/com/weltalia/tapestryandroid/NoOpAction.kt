/*
 * Zero-argument callback that does nothing, passed where a dismiss action is required.
 */
package com.weltalia.tapestryandroid

object NoOpAction : Function0<Unit> {
    override fun invoke() = noOp()

    fun noOp() {}
}
