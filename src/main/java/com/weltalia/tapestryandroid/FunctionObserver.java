/*
 * Wraps a one-argument function as a lifecycle Observer, forwarding each onChanged value to it.
 * Equality and hashing go by the wrapped function, so two wrappers around the same function are
 * equal and hash alike.
 */
package com.weltalia.tapestryandroid;

import kotlin.Function;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

// Adapts a function to an Observer.
final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    /**
     * Returns the same function as getFunctionDelegate; equals and hashCode read it through here.
     */
    public final Function a() {
        return this.function;
    }

    @Override
    public final void onChanged(Object object) {
        this.function.invoke(object);
    }

    public final boolean equals(Object object) {
        boolean bl = false;
        // Anything that is not both an Observer and a FunctionAdapter, including null, is unequal.
        if (object instanceof Observer && object instanceof FunctionAdapter) {
            bl = Intrinsics.areEqual(this.a(), ((FunctionAdapter)object).getFunctionDelegate());
        }
        return bl;
    }

    public final int hashCode() {
        return this.a().hashCode();
    }
}
