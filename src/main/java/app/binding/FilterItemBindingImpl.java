/*
 * Concrete binding for filter_item with no layout variables. It maps four child views by id into
 * slots 1 to 4 and passes them to FilterItemBinding in slot order. It then clears the root
 * LinearLayout's tag, stores the binding on the root and requests a rebind that only resets the
 * dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.weltalia.tapestryandroid.R;

public class FilterItemBindingImpl extends FilterItemBinding {

  // maps view ids to their index in the bindings array (0 is the root)
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    // Slot order must match the constructor's argument order: selected icon, title, label, check
    // icon. Title and label are both TextViews, so swapping their slots would compile and show the
    // label where the title goes.
    idIndexMap.put(R.id.filter_item_selected_icon, 1);
    idIndexMap.put(R.id.filter_item_title_text, 2);
    idIndexMap.put(R.id.filter_item_label_text, 3);
    idIndexMap.put(R.id.filter_item_check_icon, 4);
  }

  private final android.widget.LinearLayout rootLayout;

  private long dirtyFlags = 0xffffffffffffffffL;

  public FilterItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Size 5 is the root plus the four mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, idIndexMap));
  }
  private FilterItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
