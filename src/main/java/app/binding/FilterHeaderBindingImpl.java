/*
 * Concrete binding for filter_header with no layout variables. Construction maps the view tree
 * into a two-slot array, with the root FrameLayout at 0 and the label at 1, and hands the label to
 * FilterHeaderBinding. It then clears the root's tag, stores the binding on the root and requests
 * a rebind; executeBindings only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.weltalia.tapestryandroid.R;

public class FilterHeaderBindingImpl extends FilterHeaderBinding {

  // maps view ids to their index in the bindings array (0 is the root)
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    // Slot 1 is the one the constructor casts to TextView for labelText.
    idIndexMap.put(R.id.filter_header_label_text, 1);
  }

  private final android.widget.FrameLayout rootLayout;

  private long dirtyFlags = 0xffffffffffffffffL;

  public FilterHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, idIndexMap));
  }
  private FilterHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        );
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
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
      // True from an invalidateAll until the next executeBindings clears the flag.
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
