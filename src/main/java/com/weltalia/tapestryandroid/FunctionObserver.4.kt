/*
 * Adapts a plain (Any?) -> Unit function into a lifecycle Observer: each onChanged hands the value
 * straight to the function, and equality and hashing both come from that wrapped function, so
 * equal observers always hash alike.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(p1: Any?) {
        function.invoke(p1)
    }

    // Two observers are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

}
