/*
 * Attaches the form views to FormBinding without binding any data. The constructor maps fourteen
 * slots, clears the root's tag and marks one dirty bit. executeBindings only clears that bit, so
 * each pass leaves every view as inflated, and hasPendingBindings turns false afterwards.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

public class FormBindingImpl extends FormBinding {
  private static final SparseIntArray viewIdMap;
  private long dirtyFlags = -1;

  private final ConstraintLayout formRoot;

  static {
    // Thirteen ids fill slots 1 to 13; slot 0 is the root, hence the size 14 given to mapBindings.
    viewIdMap = new SparseIntArray();
    viewIdMap.put(2131296793, 1);
    viewIdMap.put(2131296801, 2);
    viewIdMap.put(2131296790, 3);
    viewIdMap.put(2131296796, 4);
    viewIdMap.put(2131296795, 5);
    viewIdMap.put(2131296792, 6);
    viewIdMap.put(2131296791, 7);
    viewIdMap.put(2131296798, 8);
    viewIdMap.put(2131296797, 9);
    viewIdMap.put(2131296800, 10);
    viewIdMap.put(2131296794, 11);
    viewIdMap.put(2131296799, 12);
    viewIdMap.put(2131296921, 13);
  }

  public FormBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, viewIdMap));
  }
  private FormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow field order, not slot order: rootLayout gets slot 3, middleLayout slot 1,
    // actionText slot 2 and composeView slot 13.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[3]
        , (EditText) bindings[7]
        , (TextView) bindings[6]
        , (ConstraintLayout) bindings[1]
        , (TextView) bindings[11]
        , (EditText) bindings[5]
        , (TextView) bindings[4]
        , (EditText) bindings[9]
        , (TextView) bindings[8]
        , (TextView) bindings[12]
        , (ImageView) bindings[10]
        , (TextView) bindings[2]
        , (ComposeView) bindings[13]
        );
    this.formRoot = (ConstraintLayout) bindings[0];
    this.formRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag bit this class uses.
      dirtyFlags = 0x1L;
    }
    requestRebind();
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
    switch (localFieldId) {
      // No local fields are registered, so no change is ever handled.
      default: return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
