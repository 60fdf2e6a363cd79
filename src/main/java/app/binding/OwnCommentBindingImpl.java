/*
 * Builds the own_comment binding. The static idIndexMap assigns the twelve view ids slots 1 to 12,
 * and mapBindings fills a 13-slot array from the inflated tree. The private constructor passes
 * slots 1 to 12 to OwnCommentBinding and keeps slot 0, the root ConstraintLayout, as rootLayout.
 * There are no variables or observed fields, so a binding pass only moves dirtyFlags from 0x1 to
 * 0.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.weltalia.tapestryandroid.R;

public class OwnCommentBindingImpl extends OwnCommentBinding {

  // maps view ids to their index in the bindings array
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    idIndexMap.put(R.id.commentCard, 1);
    idIndexMap.put(R.id.iconContainer, 2);
    idIndexMap.put(R.id.userIcon, 3);
    idIndexMap.put(R.id.subtitleView, 4);
    idIndexMap.put(R.id.typeAuthor, 5);
    idIndexMap.put(R.id.dateView, 6);
    idIndexMap.put(R.id.commentView, 7);
    idIndexMap.put(R.id.likeCountIcon, 8);
    idIndexMap.put(R.id.likeCount, 9);
    idIndexMap.put(R.id.likeIcon, 10);
    idIndexMap.put(R.id.like, 11);
    idIndexMap.put(R.id.likedBy, 12);
  }

  /**
   * Holds slot 0. It is separate from commentCard, which is also a ConstraintLayout but comes from
   * slot 1.
   */
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  /**
   * Nonzero means a rebind is pending. The constructor's invalidateAll sets it to 0x1, and
   * executeBindings resets it under the same lock.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

  public OwnCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, idIndexMap));
  }
  private OwnCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Runs last, so the first rebind is requested only after every field of the binding has been
    // assigned.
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
