/*
 * Returns a view's parent when that parent is itself a View and null otherwise, which ends an
 * upward walk at the root; Q casts its argument to View and forwards it to findParent.
 */
package app.savedstate.owner;

import android.view.View;
import android.view.ViewParent;

import n5.l_2;

import o5.q_2;
import o5.r_2;

final class ParentViewFinder extends r_2 implements l_2 {

    public static final ParentViewFinder INSTANCE = new ParentViewFinder();

    ParentViewFinder() {
        super(1);
    }

    @Override
    public Object Q(Object obj) {
        return findParent((View) obj);
    }

    public final View findParent(View view) {
        q_2.e(view, "view");
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            return (View) parent;
        }
        return null;
    }
}
