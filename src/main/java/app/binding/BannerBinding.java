/*
 * Binds a four-view layout that declares no variables. The public constructor has the library
 * collect the views into slots. The private one passes slots 1 to 3 to IconLabelBinding and keeps
 * slot 0 as the root layout. A binding pass only clears a dirty flag, so the flag merely tells the
 * framework whether a pass is still due.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BannerBinding
        extends IconLabelBinding {

    /**
     * Maps view ids to slot numbers in the array that mapBindings fills; slot 0 is the root, read
     * separately in the constructor.
     */
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    static {
        viewIdIndex.put(2131297998, 1);
        viewIdIndex.put(2131298000, 2);
        viewIdIndex.put(2131297999, 3);
    }

    public BannerBinding(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, BannerBinding.viewIdIndex));
    }
    private long dirtyFlags = -1L;

    private final ConstraintLayout rootLayout;
    private BannerBinding(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // Slot 1 becomes the leading icon, slot 3 the title and slot 2 the trailing icon; a view
        // of another class in any slot fails its cast here at construction.
        super(bindingComponent, view, 0, (ImageView)bindings[1], (TextView)bindings[3], (ImageView)bindings[2]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        // Sets the single dirty bit, so hasPendingBindings reports true until the first
        // executeBindings pass clears it.
        this.markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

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
