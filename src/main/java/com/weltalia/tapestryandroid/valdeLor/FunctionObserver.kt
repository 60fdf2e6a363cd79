/*
 * Wraps a plain function as a lifecycle Observer whose equality and hash follow the wrapped
 * function, so two wrappers of one function count as the same observer.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) = function(value)

    /**
     * Matches any Observer that is also a FunctionAdapter with an equal delegate, not only another
     * FunctionObserver.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
