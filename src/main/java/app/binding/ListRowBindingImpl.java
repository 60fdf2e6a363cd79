/*
 * Binds the list row, which has no variables. mapBindings fills nine slots from the root tag and
 * idIndexMap, and the private constructor casts slots 1–8 into the base fields while keeping slot
 * 0 as rootLayout. markDirty sets a single dirty bit and requests a rebind, invalidateAll goes
 * through markDirty, and executeBindings only clears the bit.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public class ListRowBindingImpl extends ListRowBinding {
  
  // maps view ids to their index in the bindings array
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    // Eight ids take slots 1–8, so mapBindings is sized 9, with slot 0 for the root. For example,
    // the id mapped to 4 becomes iconView, the first view argument in the constructor below.
    idIndexMap.put(2131296852, 1);
    idIndexMap.put(2131296855, 2);
    idIndexMap.put(2131296853, 3);
    idIndexMap.put(2131296391, 4);
    idIndexMap.put(2131296850, 5);
    idIndexMap.put(2131296849, 6);
    idIndexMap.put(2131296856, 7);
    idIndexMap.put(2131296854, 8);
  }
  
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  
  private long dirtyFlags = 0xffffffffffffffffL;
  
  public ListRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, idIndexMap));
  }
  private ListRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.view.View) bindings[8]
        , (android.widget.ImageView) bindings[2]
        , (android.view.View) bindings[7]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }
  
  /**
   * The lock keeps dirtyFlags consistent between the calling thread and the one that later runs
   * executeBindings; requestRebind is called after the lock is released.
   */
  public void markDirty() {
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
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    markDirty();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every variable id, as the row has no variables.
    return false;
  }
}
