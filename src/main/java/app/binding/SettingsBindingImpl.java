/*
 * Concrete binding for the settings screen: mapBindings walks the root and fills a 47-slot array.
 * The private constructor casts 46 of those slots into SettingsBinding's fields and keeps slot 0
 * as the root layout, so each slot from 0 to 46 is read exactly once. The binding holds no
 * variables or observed fields. markDirty sets the dirty flag, j() clears it without touching any
 * view, and p() reports whether it is nonzero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SettingsBindingImpl extends SettingsBinding {

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  private long dirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  static {
    // Each entry maps a view id to an array slot. The slots run from 1 to 46 with no gaps, but the
    // entries do not follow the field order, so check the cast list in the private constructor
    // against this table when views are added.
    viewIdMap.put(2131297062, 1);
    viewIdMap.put(2131297082, 2);
    viewIdMap.put(2131297083, 3);
    viewIdMap.put(2131297045, 4);
    viewIdMap.put(2131297058, 5);
    viewIdMap.put(2131297059, 6);
    viewIdMap.put(2131297060, 7);
    viewIdMap.put(2131297063, 8);
    viewIdMap.put(2131297061, 9);
    viewIdMap.put(2131297087, 10);
    viewIdMap.put(2131297089, 11);
    viewIdMap.put(2131297088, 12);
    viewIdMap.put(2131297076, 13);
    viewIdMap.put(2131297071, 14);
    viewIdMap.put(2131297077, 15);
    viewIdMap.put(2131297079, 16);
    viewIdMap.put(2131297080, 17);
    viewIdMap.put(2131297081, 18);
    viewIdMap.put(2131297084, 19);
    viewIdMap.put(2131297085, 20);
    viewIdMap.put(2131297086, 21);
    viewIdMap.put(2131297070, 22);
    viewIdMap.put(2131297069, 23);
    viewIdMap.put(2131297068, 24);
    viewIdMap.put(2131297078, 25);
    viewIdMap.put(2131297064, 26);
    viewIdMap.put(2131297065, 27);
    viewIdMap.put(2131297066, 28);
    viewIdMap.put(2131297067, 29);
    viewIdMap.put(2131297072, 30);
    viewIdMap.put(2131297047, 31);
    viewIdMap.put(2131297048, 32);
    viewIdMap.put(2131297049, 33);
    viewIdMap.put(2131297073, 34);
    viewIdMap.put(2131297050, 35);
    viewIdMap.put(2131297051, 36);
    viewIdMap.put(2131297052, 37);
    viewIdMap.put(2131297074, 38);
    viewIdMap.put(2131297053, 39);
    viewIdMap.put(2131297054, 40);
    viewIdMap.put(2131297055, 41);
    viewIdMap.put(2131297075, 42);
    viewIdMap.put(2131297057, 43);
    viewIdMap.put(2131297046, 44);
    viewIdMap.put(2131297056, 45);
    viewIdMap.put(2131296921, 46);
  }

  /** Binds a {@code SettingsBindingImpl} to an already-constructed view subtree. */
  public SettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 47 is one more than the highest slot, 46. Slot 0 is absent from viewIdMap and is read as the
    // root layout.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 47,
        null, viewIdMap));
  }

  public void markDirty() {
    synchronized (this) {
      // Stores 2 rather than 1. p() only tests for nonzero, so either value reports a pending
      // rebind, and j() resets it to 0.
      dirtyFlags = 2L;
    }
    y();
  }

  @Override
  protected void j() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }

  @Override
  public boolean p() {
    synchronized (this) {
      if (dirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean u(int localFieldId, Object object,
      int fieldId) {
    return false;
  }

  private SettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
    // Worked example: the id 2131296921 maps to slot 46, and objects[46] is the first argument,
    // cast to ComposeView and stored as composeView; likewise, slot 4 becomes headerLayout.
    // Swapping two arguments of the same type still compiles but binds the wrong view.
    super(bindingComponent, root, 0
        , (ComposeView) objects[46]
        , (ConstraintLayout) objects[4]
        , (TextView) objects[44]
        , (TextView) objects[31]
        , (TextView) objects[32]
        , (TextView) objects[33]
        , (TextView) objects[35]
        , (TextView) objects[36]
        , (TextView) objects[37]
        , (TextView) objects[39]
        , (TextView) objects[40]
        , (TextView) objects[41]
        , (TextView) objects[45]
        , (TextView) objects[43]
        , (TextView) objects[5]
        , (TextView) objects[6]
        , (TextView) objects[7]
        , (TextView) objects[9]
        , (ConstraintLayout) objects[1]
        , (SwitchCompat) objects[8]
        , (FrameLayout) objects[26]
        , (FrameLayout) objects[27]
        , (FrameLayout) objects[28]
        , (FrameLayout) objects[29]
        , (LinearLayout) objects[24]
        , (ConstraintLayout) objects[23]
        , (ScrollView) objects[22]
        , (SwitchCompat) objects[14]
        , (LinearLayout) objects[30]
        , (LinearLayout) objects[34]
        , (LinearLayout) objects[38]
        , (LinearLayout) objects[42]
        , (TextView) objects[13]
        , (TextView) objects[15]
        , (ConstraintLayout) objects[25]
        , (TextView) objects[16]
        , (TextView) objects[17]
        , (TextView) objects[18]
        , (TextView) objects[2]
        , (ConstraintLayout) objects[3]
        , (TextView) objects[19]
        , (TextView) objects[20]
        , (TextView) objects[21]
        , (TextView) objects[10]
        , (TextView) objects[12]
        , (SwitchCompat) objects[11]
        );
    // Slot 0 is cast to ConstraintLayout, and its tag is cleared before A(root) runs with the
    // original root view.
    this.rootLayout = (ConstraintLayout) objects[0];
    this.rootLayout.setTag(null);
    A(root);
    // rebind dirty flags
    markDirty();
  }
}
