package com.weltalia.tapestryandroid;

import a5.c_2;

import androidx.lifecycle.Observer;

import n5.l_2;

import o5.k_2;
import o5.q_2;

// Adapts a function to an Observer.
final class FunctionObserver implements Observer, k_2 {
    private final l_2 function;

    FunctionObserver(l_2 function) {
        q_2.e(function, "function");
        this.function = function;
    }

    @Override
    public final c_2 a() {
        return this.function;
    }

    @Override
    public final void onChanged(Object object) {
        this.function.Q(object);
    }

    /**
     * Two observers are equal when they wrap equal functions, even if the other one is a different
     * class implementing both interfaces. hashCode uses the same function, so the two stay
     * consistent.
     */
    public final boolean equals(Object object) {
        boolean bl = false;
        if (object instanceof Observer && object instanceof k_2) {
            bl = q_2.a(this.a(), ((k_2)object).a());
        }
        return bl;
    }

    public final int hashCode() {
        return this.a().hashCode();
    }
}
