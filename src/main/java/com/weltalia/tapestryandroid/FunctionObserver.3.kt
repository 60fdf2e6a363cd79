/*
 * Adapts a plain function into a LiveData Observer that forwards each changed value to it;
 * equality and hash code come from the wrapped function, so two wrappers around the same function
 * compare equal.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) = function(value)

    override val functionDelegate: kotlin.Function<*>
        get() = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int = function.hashCode()
}
