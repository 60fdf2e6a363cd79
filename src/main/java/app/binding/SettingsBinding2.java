/*
 * Binds a 44-view layout that declares no variables to PreferencesBinding. The public constructor
 * has the library fill slots from view ids. The private one casts slots 1 to 43 into
 * PreferencesBinding's constructor and keeps slot 0 as its own root reference. A binding pass
 * writes nothing to views: markDirty sets one bit and schedules a pass, executeBindings clears the
 * bit, and hasPendingBindings reports whether that pass is still due.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SettingsBinding2 extends PreferencesBinding  {

    /**
     * Each id maps to a distinct slot from 1 to 43; slot 0 is the root, read separately in the
     * constructor.
     */
    private static final SparseIntArray viewIdIndex = new SparseIntArray();
    static {
        viewIdIndex.put(2131297110, 1);
        viewIdIndex.put(2131297128, 2);
        viewIdIndex.put(2131297129, 3);
        viewIdIndex.put(2131297091, 4);
        viewIdIndex.put(2131297104, 5);
        viewIdIndex.put(2131297105, 6);
        viewIdIndex.put(2131297106, 7);
        viewIdIndex.put(2131297111, 8);
        viewIdIndex.put(2131297109, 9);
        viewIdIndex.put(2131297130, 10);
        viewIdIndex.put(2131297132, 11);
        viewIdIndex.put(2131297131, 12);
        viewIdIndex.put(2131297123, 13);
        viewIdIndex.put(2131297090, 14);
        viewIdIndex.put(2131297124, 15);
        viewIdIndex.put(2131297126, 16);
        viewIdIndex.put(2131297107, 17);
        viewIdIndex.put(2131297108, 18);
        viewIdIndex.put(2131297127, 19);
        viewIdIndex.put(2131297118, 20);
        viewIdIndex.put(2131297117, 21);
        viewIdIndex.put(2131297116, 22);
        viewIdIndex.put(2131297125, 23);
        viewIdIndex.put(2131297112, 24);
        viewIdIndex.put(2131297113, 25);
        viewIdIndex.put(2131297114, 26);
        viewIdIndex.put(2131297115, 27);
        viewIdIndex.put(2131297119, 28);
        viewIdIndex.put(2131297093, 29);
        viewIdIndex.put(2131297094, 30);
        viewIdIndex.put(2131297095, 31);
        viewIdIndex.put(2131297120, 32);
        viewIdIndex.put(2131297096, 33);
        viewIdIndex.put(2131297097, 34);
        viewIdIndex.put(2131297098, 35);
        viewIdIndex.put(2131297121, 36);
        viewIdIndex.put(2131297099, 37);
        viewIdIndex.put(2131297100, 38);
        viewIdIndex.put(2131297101, 39);
        viewIdIndex.put(2131297122, 40);
        viewIdIndex.put(2131297103, 41);
        viewIdIndex.put(2131297092, 42);
        viewIdIndex.put(2131297102, 43);
    }
    public SettingsBinding2(final DataBindingComponent bindingComponent, final View view) {
        // 44 is the slot count, one more than the highest index in the table.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 44, null, SettingsBinding2.viewIdIndex));
    }

    /**
     * Starts nonzero so the binding already counts as pending before markDirty runs.
     */
    private long dirtyFlags = -1L;

    private final ConstraintLayout rootLayout;

    private SettingsBinding2(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // Every slot from 1 to 43 is passed exactly once, five of them as SwitchCompat (14, 17,
        // 18, 8 and 11). The order must follow PreferencesBinding's constructor, and a layout view
        // of another class fails its cast here.
        super(bindingComponent, view, 0, (SwitchCompat)bindings[14], (ConstraintLayout)bindings[4], (TextView)bindings[42], (TextView)bindings[29], (TextView)bindings[30], (TextView)bindings[31], (TextView)bindings[33], (TextView)bindings[34], (TextView)bindings[35], (TextView)bindings[37], (TextView)bindings[38], (TextView)bindings[39], (TextView)bindings[43], (TextView)bindings[41], (TextView)bindings[5], (TextView)bindings[6], (TextView)bindings[7], (SwitchCompat)bindings[17], (SwitchCompat)bindings[18], (TextView)bindings[9], (ConstraintLayout)bindings[1], (SwitchCompat)bindings[8], (FrameLayout)bindings[24], (FrameLayout)bindings[25], (FrameLayout)bindings[26], (FrameLayout)bindings[27], (LinearLayout)bindings[22], (ConstraintLayout)bindings[21], (ScrollView)bindings[20], (LinearLayout)bindings[28], (LinearLayout)bindings[32], (LinearLayout)bindings[36], (LinearLayout)bindings[40], (TextView)bindings[13], (TextView)bindings[15], (ConstraintLayout)bindings[23], (TextView)bindings[16], (TextView)bindings[19], (TextView)bindings[2], (ConstraintLayout)bindings[3], (TextView)bindings[10], (TextView)bindings[12], (SwitchCompat)bindings[11]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        // The root's tag is cleared after mapping; setRootTag then attaches this binding to the
        // view so the library can find it from the view.
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        // Schedules a first pass directly because no field change can ever request one: no fields
        // are registered and onFieldChange always returns false.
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
        // Only the bit is cleared; with nothing to write, a pass costs one lock and one store.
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
