/*
 * Adapts a one-argument function to a LiveData Observer, passing each changed value straight to
 * that function.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(
    private val function: Function1<T, Unit>
) : Observer<T>, FunctionAdapter {

    // Part of the FunctionAdapter contract
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(
        value: T
    ) {
        function.invoke(value)
    }

    /**
     * Equality and hash both follow the wrapped function, so two wrappers around the same function
     * compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
            other is FunctionAdapter &&
            functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
