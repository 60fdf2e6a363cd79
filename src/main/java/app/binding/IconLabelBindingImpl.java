/*
 * Concrete binding for icon_label with no layout variables. Construction maps the view tree into
 * four slots and passes slots 1 to 3 as ImageView, TextView, ImageView to IconLabelBinding. It
 * then clears the root's tag and stores the binding on the root; the rebind it requests only
 * resets the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.weltalia.tapestryandroid.R;

/**
 * The binding of icon_label: the row's root, then its leading icon, title and trailing icon.
 */
public class IconLabelBindingImpl extends IconLabelBinding {

  // maps view ids to their index in the bindings array
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    // These slot numbers decide which view lands in each constructor argument; putting the title
    // id in slot 1 or 3 would fail the ImageView cast at runtime.
    idIndexMap.put(R.id.icon_label_leading, 1);
    idIndexMap.put(R.id.icon_label_title, 2);
    idIndexMap.put(R.id.icon_label_trailing, 3);
  }

  private final android.widget.LinearLayout rootLayout;

  private long dirtyFlags = 0xffffffffffffffffL;

  public IconLabelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, idIndexMap));
  }
  private IconLabelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[3]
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
      // Nonzero between an invalidateAll and the next executeBindings.
      synchronized(this) {
          if (dirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variables exist, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }
}
