package app.savedstate.owner;

/**
 * Resource id used to tag a {@link android.view.View} with its {@link SavedStateRegistryOwner}.
 */
public abstract class ResourceIds {
    /**
     * Shared tag key: setViewTreeOwner writes under it and ViewTreeOwnerFinder reads it back.
     */
    public static final int VIEW_TREE_OWNER_ID = 2131298055;
}
