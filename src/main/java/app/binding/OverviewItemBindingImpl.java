/*
 * Wires the overview_item row. idIndexMap gives the fourteen view ids slots 1 to 14, and
 * mapBindings collects them with the root into a 15-slot array. The private constructor hands
 * slots 1 to 14 to the parent and keeps the root FrameLayout for itself. With no variables,
 * executeBindings only resets dirtyFlags, and hasPendingBindings reports whether that reset is
 * still due.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.weltalia.tapestryandroid.R;

public class OverviewItemBindingImpl extends OverviewItemBinding {

  // maps view ids to their index in the bindings array
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    idIndexMap.put(R.id.heading_text, 1);
    idIndexMap.put(R.id.action_text, 2);
    idIndexMap.put(R.id.warning_text, 3);
    idIndexMap.put(R.id.item_layout, 4);
    idIndexMap.put(R.id.status_text, 5);
    idIndexMap.put(R.id.time_icon, 6);
    idIndexMap.put(R.id.time_text, 7);
    idIndexMap.put(R.id.date_icon, 8);
    idIndexMap.put(R.id.date_text, 9);
    idIndexMap.put(R.id.sequence_icon, 10);
    idIndexMap.put(R.id.sequence_text, 11);
    idIndexMap.put(R.id.edit_button, 12);
    idIndexMap.put(R.id.remove_button, 13);
    idIndexMap.put(R.id.details_container, 14);
  }

  private final android.widget.FrameLayout rootLayout;

  /**
   * Starts with all bits set, is narrowed to 0x1 by the constructor's invalidateAll, and drops to
   * 0 once executeBindings runs. Later reads and writes all hold the lock on this.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

  public OverviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 15 is one more than the highest slot, 14, so the array has room for each mapped view plus
    // the root at 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, idIndexMap));
  }
  private OverviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.LinearLayout) bindings[14]
        );
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
    // After slot 0's tag is cleared, setRootTag stores this binding on the root under the data
    // binding key, which is what DataBindingUtil.getBinding reads.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
      synchronized(this) {
          this.dirtyFlags = 0;
      }
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          if (dirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }
}
