/*
 * Concrete binding for comment_item that tracks no variables and no child views. Construction maps
 * the view tree to find the root, clears the root's tag, stores the binding on the root and marks
 * itself dirty. executeBindings then only resets the flag, so each requested rebind has nothing to
 * apply.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.weltalia.tapestryandroid.R;

public class CommentItemBindingImpl extends CommentItemBinding {

  // maps view ids to their index in the bindings array
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
  }

  private final android.widget.LinearLayout rootLayout;

  /**
   * All bits set until the constructor's invalidateAll narrows it to 1.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

  public CommentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Size 1 holds only the root at index 0, as idIndexMap is empty.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, idIndexMap));
  }
  private CommentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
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
