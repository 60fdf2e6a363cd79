package app.savedstate.owner;

import G6.k_2;

import android.view.View;

import o5.q_2;

/**
 * Lookup and storage of the {@link SavedStateRegistryOwner} attached to a view tree.
 */
public abstract class ViewTreeOwners {

    /**
     * A {@link SavedStateRegistryOwner} set for a {@link View} or one if its ancestors.
     *
     * @see #setViewTreeOwner(View, SavedStateRegistryOwner)
     */
    public static final SavedStateRegistryOwner getViewTreeOwner(final View view) {
        q_2.e(view, "<this>");
        // Climbs from this view through its View parents with ParentViewFinder and reads each tag
        // with ViewTreeOwnerFinder.
        return (SavedStateRegistryOwner) k_2.q(k_2.t(k_2.h(view, ParentViewFinder.INSTANCE), ViewTreeOwnerFinder.INSTANCE));
    }

    /**
     * Sets the {@link View}'s {@link SavedStateRegistryOwner}.
     *
     * This uses a <code>setTag(ResourceIds.VIEW_TREE_OWNER_ID)</code>
     * for storing the {@link SavedStateRegistryOwner}.
     *
     * @see #getViewTreeOwner(View) 
     */
    public static final void setViewTreeOwner(final View view, SavedStateRegistryOwner viewTreeSavedStateRegistryOwner) {
        q_2.e(view, "<this>");
        // A null owner replaces the tag, and ViewTreeOwnerFinder then reports null for this view.
        view.setTag(ResourceIds.VIEW_TREE_OWNER_ID, viewTreeSavedStateRegistryOwner);
    }
}
