/*
 * Binds a thirteen-view media layout that declares no variables. The public constructor collects
 * the views into slots and the private one passes them to MediaPagerBinding. The constructor and
 * invalidateAll both go through markDirty, which sets one bit and requests a rebind.
 * hasPendingBindings reports that bit until executeBindings clears it, which is all a binding pass
 * does.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public class MediaDetailBinding
        extends MediaPagerBinding {
    /**
     * Slots 1 to 12 come from view ids; slot 0 is the root view.
     */
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    static {
        viewIdIndex.put(2131298050, 1);
        viewIdIndex.put(2131297936, 2);
        viewIdIndex.put(2131297189, 3);
        viewIdIndex.put(2131297181, 4);
        viewIdIndex.put(2131297187, 5);
        viewIdIndex.put(2131297185, 6);
        viewIdIndex.put(2131297183, 7);
        viewIdIndex.put(2131297186, 8);
        viewIdIndex.put(2131297182, 9);
        viewIdIndex.put(2131297184, 10);
        viewIdIndex.put(2131297188, 11);
        viewIdIndex.put(2131296921, 12);
    }
    public MediaDetailBinding(final DataBindingComponent bindingComponent, final View view) {
        // Thirteen slots: the root at 0 plus the twelve ids in the table.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, null, viewIdIndex));
    }
    private long dirtyFlags = -1L;

    private MediaDetailBinding(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // Slot 9 goes in the controlsLayout position and slot 0 in the containerLayout position,
        // but MediaPagerBinding stores these two crosswise. So here controlsLayout holds the root
        // and containerLayout holds slot 9, and the next line clears the root's tag through
        // controlsLayout.
        super(bindingComponent, view, 0, (ComposeView)bindings[12], (ImageView)bindings[4], (ConstraintLayout)bindings[9], (ImageView)bindings[7], (ImageView)bindings[10], (ImageView)bindings[6], (ImageView)bindings[8], (TextView)bindings[5], (ImageView)bindings[11], (VideoView)bindings[3], (ConstraintLayout)bindings[0], (TabLayout)bindings[2], (ViewPager2)bindings[1]);
        this.controlsLayout.setTag(null);
        this.setRootTag(view);
        this.markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Sets the same single bit as construction does, so repeated invalidations leave the same
     * pending state.
     */
    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Writes nothing to views; a pass only resets the flag, so hasPendingBindings turns false
     * after the first pass.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
            return;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

}
