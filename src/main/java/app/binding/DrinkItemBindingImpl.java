/*
 * Concrete binding for drink_item with no variables. Its constructor maps the view tree by id,
 * passes the two text views up to DrinkItemBinding, clears the root's tag and stores the binding
 * on the root. It then requests a rebind that only resets the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.weltalia.tapestryandroid.R;

public class DrinkItemBindingImpl extends DrinkItemBinding {

  // maps view ids to their index in the bindings array
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    // Indices 1 and 2 must match the bindings slots the constructor passes to the base; 0 is the
    // root.
    idIndexMap.put(R.id.drink_name, 1);
    idIndexMap.put(R.id.delete_button, 2);
  }

  private final android.widget.LinearLayout rootLayout;

  /**
   * All bits set until the constructor's invalidateAll sets it to 1.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

  public DrinkItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Size 3: the root plus the two mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, idIndexMap));
  }
  private DrinkItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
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
