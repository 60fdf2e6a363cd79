/*
 * Adapts a plain one-argument function into a LiveData Observer, forwarding each changed value to
 * it unchanged.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverWrapper(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Two observers are equal when both expose equal function delegates, so separate wrappers
     * around the same function compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if ((other is Observer<*>).not()) return false
        return other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    /**
     * Hashes the delegate, keeping it consistent with equals.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
