/*
 * Gives one SavedStateRegistryOwner a new SavedStateRegistry of its own and connects it to that
 * owner's lifecycle. performAttach must run while the lifecycle is still INITIALIZED.
 * performRestore attaches first if that has not happened, and must run before the owner reaches
 * STARTED. performSave writes into an outgoing bundle without any state check.
 */
package app.savedstate.owner;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import o5.h_2;
import o5.q_2;

public final class SavedStateRestarter {
    public static final Companion Companion = new Companion(null);
    private final SavedStateRegistryOwner owner;
    private final SavedStateRegistry registry;
    /**
     * Becomes true only after performAttach passes its state check and wires up the Recreator and
     * the registry; performRestore reads it to decide whether to attach.
     */
    private boolean registered;

    public SavedStateRestarter(SavedStateRegistryOwner savedStateRegistryOwner, h_2 marker) {
        this(savedStateRegistryOwner);
    }

    private SavedStateRestarter(SavedStateRegistryOwner savedStateRegistryOwner) {
        this.owner = savedStateRegistryOwner;
        this.registry = new SavedStateRegistry();
    }

    public static final SavedStateRestarter create(SavedStateRegistryOwner savedStateRegistryOwner) {
        return Companion.create(savedStateRegistryOwner);
    }

    public final SavedStateRegistry getRegistry() {
        return this.registry;
    }

    public final void performAttach() {
        final Lifecycle lifecycle = this.owner.getLifecycle();

        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
        }

        lifecycle.a(new Recreator(owner));
        this.registry.e(lifecycle);
        this.registered = true;
    }

    public final void performRestore(Bundle bundle) {
        if (!this.registered) {
            performAttach();
        }
        final Lifecycle lifecycle = this.owner.getLifecycle();

        // Fails when the state is STARTED or later: called in CREATED the restore proceeds, called
        // in RESUMED it throws.
        if (!(!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED))) {
            throw new IllegalStateException(("performRestore cannot be called when owner is " + lifecycle.getCurrentState()).toString());
        }
        this.registry.f(bundle);
    }

    public final void performSave(Bundle bundle) {
        q_2.e(bundle, "outBundle");
        this.registry.g(bundle);
    }

    public static final class Companion {
        public Companion(h_2 marker) {
            this();
        }

        private Companion() {
        }

        public final SavedStateRestarter create(SavedStateRegistryOwner savedStateRegistryOwner) {
            // Every call creates a separate restarter with its own registry, so two calls for one
            // owner share no saved state.
            q_2.e(savedStateRegistryOwner, "owner");
            return new SavedStateRestarter(savedStateRegistryOwner, null);
        }
    }
}
