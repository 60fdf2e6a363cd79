package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LabelBindingImpl extends LabelBinding {

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  private long dirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  static {
    viewIdMap.put(2131296342, 1);
  }

  /** Binds a {@code LabelBindingImpl} to an already-constructed view subtree. */
  public LabelBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The count 2 covers the root at index 0 and the single mapped id at index 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2,
        null, viewIdMap));
  }

  /**
   * Assigns 1 rather than OR-ing, so any earlier pending value is replaced. hasPendingBindings() only tests for
   * nonzero.
   */
  public void markDirty() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * Clears every flag, so hasPendingBindings() returns false until the next markDirty.
   */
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

  @Override
  protected boolean onFieldChange(int localFieldId, Object object,
      int fieldId) {
    return false;
  }

  private LabelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
    super(bindingComponent, root, 0
        , (TextView) objects[1]
        );
    this.rootLayout = (ConstraintLayout) objects[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // rebind dirty flags
    markDirty();
  }

  @Override
  public void invalidateAll() {
    markDirty();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
