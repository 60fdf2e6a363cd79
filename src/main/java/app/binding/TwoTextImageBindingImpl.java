/*
 * Binds the two-text row, which has no variables. mapBindings fills five slots, and the private
 * constructor casts slots 1–4 into the base fields while keeping slot 0 as rootLayout.
 * invalidateAll sets the single dirty bit that executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public class TwoTextImageBindingImpl extends TwoTextImageBinding {
  
  // maps view ids to their index in the bindings array
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    // The first three ids also appear in the list row tables with the same slots 1–3. Here slot 1
    // becomes iconView, slot 2 actionIcon, slot 3 subtitleView and slot 4 titleView.
    idIndexMap.put(2131296852, 1);
    idIndexMap.put(2131296855, 2);
    idIndexMap.put(2131296853, 3);
    idIndexMap.put(2131296851, 4);
  }
  
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  
  private long dirtyFlags = 0xffffffffffffffffL;
  
  public TwoTextImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, idIndexMap));
  }
  private TwoTextImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidateAll sets dirtyFlags to 1 and requests a rebind, so the first pass is scheduled
    // once construction is done.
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
    // Returns false for every variable id, since the row defines none.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }
}
