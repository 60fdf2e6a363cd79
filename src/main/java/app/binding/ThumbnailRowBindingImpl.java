/*
 * Concrete binding for the thumbnail row: mapBindings collects four views. Slots 1 to 3 become the
 * icon and the two texts, and slot 0 is the root layout. Rebinds are tracked by a single dirty
 * flag that invalidateAll sets and executeBindings clears without writing to any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ThumbnailRowBindingImpl extends ThumbnailRowBinding {

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  /**
   * Starts with every bit set, so the row reports pending bindings even before invalidateAll runs
   * in the constructor.
   */
  private long dirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  static {
    viewIdMap.put(2131297864, 1);
    viewIdMap.put(2131297865, 2);
    viewIdMap.put(2131297866, 3);
  }

  /** Binds a {@code ThumbnailRowBindingImpl} to an already-constructed view subtree. */
  public ThumbnailRowBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Four slots: the three mapped ids in slots 1 to 3, plus slot 0, which is read as the root
    // layout.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
        null, viewIdMap));
  }

  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  /** The row binds no variables. */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object,
      int fieldId) {
    return false;
  }

  private ThumbnailRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
    super(bindingComponent, root, 0
        , (ImageView) objects[1]
        , (TextView) objects[2]
        , (TextView) objects[3]
        );
    // Slot 0 is cast to ConstraintLayout; a root of another type would fail here with a
    // ClassCastException.
    this.rootLayout = (ConstraintLayout) objects[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }
}
