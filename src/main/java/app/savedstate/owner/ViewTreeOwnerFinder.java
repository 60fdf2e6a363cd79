/*
 * Reads the owner stored in one view's tag under ResourceIds.VIEW_TREE_OWNER_ID, and gives null
 * when the tag is absent or holds another type; Q casts its argument to View and delegates here.
 */
package app.savedstate.owner;

import android.view.View;

import n5.l_2;

import o5.q_2;
import o5.r_2;

final class ViewTreeOwnerFinder extends r_2 implements l_2 {

    public static final ViewTreeOwnerFinder INSTANCE = new ViewTreeOwnerFinder();

    ViewTreeOwnerFinder() {
        super(1);
    }

    public final SavedStateRegistryOwner findViewTreeOwner(final View view) {
        q_2.e(view, "view");
        final Object tag = view.getTag(ResourceIds.VIEW_TREE_OWNER_ID);
        return tag instanceof SavedStateRegistryOwner ? (SavedStateRegistryOwner) tag : null;
    }

    @Override
    public Object Q(final Object p1) {
        return findViewTreeOwner((View) p1);
    }
}
