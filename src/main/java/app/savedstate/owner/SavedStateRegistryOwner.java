package app.savedstate.owner;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * A class that has an instance of {@link SavedStateRegistry}.
 */
public interface SavedStateRegistryOwner extends LifecycleOwner {
    /**
     * SavedStateRestarter checks the owner's lifecycle state before it attaches or restores.
     */
    SavedStateRegistry getSavedStateRegistry();
}
