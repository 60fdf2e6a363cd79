/*
 * Concrete binding for the card layout. The public constructor has ViewDataBinding.mapBindings
 * collect eight views into an array. The private constructor hands seven of them to CardBinding
 * and keeps slot 0 as its own root layout. The binding has no variables and no observed fields, so
 * its dirty flag only records that a rebind was asked for, and executeBindings just clears it
 * without writing to any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CardBindingImpl extends CardBinding {

  private static final SparseIntArray viewIdMap = new SparseIntArray();

  /**
   * Starts at -1, with every bit set, so hasPendingBindings is true from construction until the
   * first executeBindings.
   */
  private long dirtyFlags = -1L;

  private final ConstraintLayout rootLayout3;

  static {
    // Each value is a slot in the array mapBindings returns. For example, the view with id
    // 2131297971 lands in slot 1, which the private constructor passes on as footerText.
    viewIdMap.put(2131297971, 1);
    viewIdMap.put(2131296313, 2);
    viewIdMap.put(2131296311, 3);
    viewIdMap.put(2131296314, 4);
    viewIdMap.put(2131296258, 5);
    viewIdMap.put(2131296310, 6);
    viewIdMap.put(2131296315, 7);
  }

  /** Binds a {@code CardBindingImpl} to an already-constructed view subtree. */
  public CardBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8,
        null, viewIdMap));
  }

  public void markDirty() {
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

  @Override
  protected boolean onFieldChange(int localFieldId, Object object,
      int fieldId) {
    return false;
  }

  private CardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
    super(bindingComponent, root, 0
        , (ImageView) objects[5]
        , (TextView) objects[6]
        , (TextView) objects[3]
        , (ConstraintLayout) objects[2]
        , (ImageView) objects[4]
        , (TextView) objects[7]
        , (TextView) objects[1]
        );
    this.rootLayout3 = (ConstraintLayout) objects[0];
    this.rootLayout3.setTag(null);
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
