/*
 * Binds an app bar layout that has no variables. The public constructor has mapBindings locate the
 * views through idIndexMap, and the private one casts them into the base fields. A single dirty
 * bit drives rebinds, and a rebind only clears that bit.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public class AppBarRecyclerBindingImpl extends AppBarRecyclerBinding {
  
  // maps view ids to their index in the bindings array
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    // Slot 0 is kept for the tagged root and these ids fill slots 1–3, which is why mapBindings is
    // given 4 slots.
    idIndexMap.put(2131296358, 1);
    idIndexMap.put(2131297976, 2);
    idIndexMap.put(2131297805, 3);
  }
  
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  
  /**
   * Starts as all ones, so the binding counts as pending until the constructor sets the single bit
   * it uses.
   */
  private long dirtyFlags = 0xffffffffffffffffL;
  
  public AppBarRecyclerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, idIndexMap));
  }
  private AppBarRecyclerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields matches onFieldChange, which observes nothing. A view at a mapped id that
    // is not of its cast type throws ClassCastException here; for example, slot 3 must be a
    // RecyclerView.
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (androidx.appcompat.widget.Toolbar) bindings[2]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }
  
  public void markDirty() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  
  @Override
  public void invalidateAll() {
    markDirty();
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Reports true for any variable id and value, though nothing is stored or bound.
    return true;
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
}
