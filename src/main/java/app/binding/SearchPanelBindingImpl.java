/*
 * Concrete binding for the search panel: mapBindings gathers eight views, seven reach
 * SearchPanelBinding's fields, and slot 0 is kept as the root layout. markDirty sets the dirty
 * flag to 1. j() clears the flag without writing anything to the views, and p() reports whether it
 * is nonzero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class SearchPanelBindingImpl extends SearchPanelBinding {

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  private long dirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  static {
    viewIdMap.put(2131296429, 1);
    viewIdMap.put(2131296430, 2);
    viewIdMap.put(2131296998, 3);
    viewIdMap.put(2131296427, 4);
    viewIdMap.put(2131296438, 5);
    viewIdMap.put(2131296428, 6);
    viewIdMap.put(2131296441, 7);
  }

  /** Binds a {@code SearchPanelBindingImpl} to an already-constructed view subtree. */
  public SearchPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The length 8 must stay one above the highest slot in viewIdMap, which is 7. Slot 0 is left
    // out of the map and is read as the root layout below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8,
        null, viewIdMap));
  }

  public void markDirty() {
    synchronized (this) {
      dirtyFlags = 1L;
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

  private SearchPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
    // Arguments go in SearchPanelBinding's parameter order, not slot order. For example, slot 4
    // becomes searchInput and slot 1 becomes searchLayout.
    super(bindingComponent, root, 0
        , (EditText) objects[4]
        , (RecyclerView) objects[6]
        , (ConstraintLayout) objects[1]
        , (TextView) objects[2]
        , (Button) objects[5]
        , (ImageView) objects[7]
        , (RecyclerView) objects[3]
        );
    this.rootLayout = (ConstraintLayout) objects[0];
    this.rootLayout.setTag(null);
    A(root);
    // rebind dirty flags
    markDirty();
  }
}
