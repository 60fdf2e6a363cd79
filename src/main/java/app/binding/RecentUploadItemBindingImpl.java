/*
 * Maps title_text and upload_date_text to slots 1 and 2 and collects them with the root in a
 * 3-slot array. It then passes them to RecentUploadItemBinding. With no variables, a rebind just
 * clears dirtyFlags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.weltalia.tapestryandroid.R;

public class RecentUploadItemBindingImpl extends RecentUploadItemBinding {

  // maps view ids to their index in the bindings array; the root is index 0
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    idIndexMap.put(R.id.title_text, 1);
    idIndexMap.put(R.id.upload_date_text, 2);
  }

  /**
   * All ones until invalidateAll sets 0x1 in the constructor; executeBindings clears it to 0.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

  public RecentUploadItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, idIndexMap));
  }

  private RecentUploadItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    ((View) bindings[0]).setTag(null);
    // Stores this binding on the root under the data binding key, so DataBindingUtil.getBinding
    // can find it from the row view.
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
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
