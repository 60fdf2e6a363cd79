/*
 * Connects an inflated observation row to its binding. The static table gives each view id a slot,
 * mapBindings fills a 16-slot array from the root's view tree, and the private constructor casts
 * the slots into the parent's view fields. No variables exist, so setVariable and onFieldChange
 * refuse everything and executeBindings only clears dirtyFlags. Row content is written through the
 * view fields directly. The constructor ends with invalidateAll, so a new binding reports pending
 * bindings until its first executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.weltalia.tapestryandroid.R;

public class ObservationItemBindingImpl extends ObservationItemBinding {

  // maps view ids to their index in the bindings array; the root is index 0
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    idIndexMap.put(R.id.assessments_layout, 1);
    idIndexMap.put(R.id.assessments_count, 2);
    idIndexMap.put(R.id.children_text, 3);
    idIndexMap.put(R.id.comments_layout, 4);
    idIndexMap.put(R.id.comments_count, 5);
    idIndexMap.put(R.id.date_text, 6);
    idIndexMap.put(R.id.draft_indicator, 7);
    idIndexMap.put(R.id.flags_layout, 8);
    idIndexMap.put(R.id.flags_count, 9);
    idIndexMap.put(R.id.likes_layout, 10);
    idIndexMap.put(R.id.likes_count, 11);
    idIndexMap.put(R.id.status_text, 12);
    idIndexMap.put(R.id.thumbnail_image, 13);
    idIndexMap.put(R.id.title_text, 14);
    idIndexMap.put(R.id.type_icon, 15);
  }

  /**
   * All bits are set until the constructor's invalidateAll narrows this to 0x1. Any nonzero value
   * means a rebind is still pending.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

  public ObservationItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // The 16 slots are one more than the highest index in idIndexMap, 15. A view mapped to 16 or
    // higher would fall outside the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, idIndexMap));
  }

  private ObservationItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The root, slot 0, is passed between slot 9 and slot 10. Argument order, not slot order,
    // decides which parent field receives each view, and the root must be a LinearLayout or the
    // cast throws.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.ImageView) bindings[15]
        );
    ((View) bindings[0]).setTag(null);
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
