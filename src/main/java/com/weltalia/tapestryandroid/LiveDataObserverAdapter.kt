/*
 * Adapts a plain function into a LiveData Observer that forwards each value to it.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class LiveDataObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(it: Any?) {
        function(it)
    }

    /**
     * Any Observer that is also a FunctionAdapter counts as equal when it wraps an equal function,
     * so two adapters around one lambda match; hashCode uses that function too.
     */
    override fun equals(other: Any?): Boolean {
        var equal = other is Observer<*> && other is FunctionAdapter
        if (equal)
            equal = getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
        return equal
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
