/*
 * Binds the detail card, which has no variables. mapBindings fills a 13-slot array from the root
 * tag and idIndexMap, and the private constructor casts each slot into the base class.
 * invalidateAll sets one dirty bit, and executeBindings clears it without touching a view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public class DetailCardBindingImpl extends DetailCardBinding {
  
  // maps view ids to their index in the bindings array
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    // Twelve ids fill slots 1–12 and slot 0 is kept for the root, giving the count of 13 passed to
    // mapBindings.
    idIndexMap.put(2131296919, 1);
    idIndexMap.put(2131296910, 2);
    idIndexMap.put(2131296904, 3);
    idIndexMap.put(2131296920, 4);
    idIndexMap.put(2131296906, 5);
    idIndexMap.put(2131296913, 6);
    idIndexMap.put(2131296916, 7);
    idIndexMap.put(2131296905, 8);
    idIndexMap.put(2131297272, 9);
    idIndexMap.put(2131296912, 10);
    idIndexMap.put(2131296915, 11);
    idIndexMap.put(2131296914, 12);
  }
  
  /**
   * This is separate from the inherited public rootLayout: this field holds slot 0, while the base
   * field receives slot 9.
   */
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout4;
  
  private long dirtyFlags = 0xffffffffffffffffL;
  
  public DetailCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, idIndexMap));
  }
  private DetailCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's parameter order; for example, labelView comes first
    // and receives slot 3, the id mapped to 3 above.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[5]
        , (android.view.View) bindings[2]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        );
    this.rootLayout4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag on the view in slot 0, then setRootTag records this binding on root so it can
    // be found from the view.
    this.rootLayout4.setTag(null);
    setRootTag(root);
    // This comes after every field is assigned, because requestRebind may lead to executeBindings
    // running on this binding.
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
    // Returns false for every variable id, since the card accepts no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }
}
