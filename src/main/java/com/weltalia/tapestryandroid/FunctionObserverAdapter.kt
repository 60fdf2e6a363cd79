/*
 * Adapts a function to a lifecycle Observer, passing each changed value through; equals and
 * hashCode follow the wrapped function, so adapters around the same function compare equal.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.Observer

class FunctionObserverAdapter(private val function: (Any?) -> Unit): Observer<Any?> {

    override fun onChanged(value: Any?) = function.invoke(value)
    fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?) =
        other is Observer<*> &&
            other is FunctionObserverAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()
}
