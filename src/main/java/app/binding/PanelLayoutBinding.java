/*
 * Binds a panel layout of 34 id-mapped views plus the root into ToolbarBinding, with no variables.
 * The public constructor has mapBindings fill 35 slots, and the private one casts each slot into
 * the superclass constructor, then sets one dirty bit and requests a rebind. executeBindings only
 * clears that bit and writes to no view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public class PanelLayoutBinding extends ToolbarBinding {
  
  // maps view ids to their index in the bindings array
  private static final SparseIntArray idIndexMap = new SparseIntArray();
  static {
    // Ids take slots 1–34, each used once, and slot 0 is the root, which is why mapBindings gets
    // 35. Changing a value here changes which view lands in which superclass parameter.
    idIndexMap.put(2131297381, 1);
    idIndexMap.put(2131297400, 2);
    idIndexMap.put(2131297390, 3);
    idIndexMap.put(2131297379, 4);
    idIndexMap.put(2131297395, 5);
    idIndexMap.put(2131297396, 6);
    idIndexMap.put(2131297394, 7);
    idIndexMap.put(2131297412, 8);
    idIndexMap.put(2131297409, 9);
    idIndexMap.put(2131297399, 10);
    idIndexMap.put(2131297397, 11);
    idIndexMap.put(2131297398, 12);
    idIndexMap.put(2131297389, 13);
    idIndexMap.put(2131297387, 14);
    idIndexMap.put(2131297388, 15);
    idIndexMap.put(2131297406, 16);
    idIndexMap.put(2131297404, 17);
    idIndexMap.put(2131297405, 18);
    idIndexMap.put(2131297629, 19);
    idIndexMap.put(2131297375, 20);
    idIndexMap.put(2131297402, 21);
    idIndexMap.put(2131297630, 22);
    idIndexMap.put(2131297384, 23);
    idIndexMap.put(2131297382, 24);
    idIndexMap.put(2131297383, 25);
    idIndexMap.put(2131297377, 26);
    idIndexMap.put(2131297378, 27);
    idIndexMap.put(2131297391, 28);
    idIndexMap.put(2131297393, 29);
    idIndexMap.put(2131297392, 30);
    idIndexMap.put(2131297407, 31);
    idIndexMap.put(2131297408, 32);
    idIndexMap.put(2131297415, 33);
    idIndexMap.put(2131297416, 34);
  }
  
  private long dirtyFlags = 0xffffffffffffffffL;
  
  public PanelLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // The null argument means no included layouts are listed for mapBindings to place.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 35, null, idIndexMap));
  }
  private PanelLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Every slot from 0 to 34 is passed exactly once, in the superclass's parameter order rather
    // than slot order. Slot 0, the root, goes in as the fifth argument and must be a
    // ConstraintLayout. Slots 19 and 22 must be ComposeViews and slot 20 a FrameLayout, or the
    // cast throws ClassCastException during construction.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[20]
        , (android.widget.ImageView) bindings[26]
        , (android.widget.TextView) bindings[27]
        , (android.widget.ImageView) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.ImageView) bindings[24]
        , (android.widget.TextView) bindings[25]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
        , (android.widget.ImageButton) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.ImageView) bindings[28]
        , (android.view.View) bindings[30]
        , (android.widget.TextView) bindings[29]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageButton) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
        , (android.widget.ImageButton) bindings[17]
        , (android.widget.TextView) bindings[18]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
        , (android.widget.ImageView) bindings[31]
        , (android.widget.TextView) bindings[32]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (android.widget.ImageView) bindings[33]
        , (android.widget.TextView) bindings[34]
        , (androidx.compose.ui.platform.ComposeView) bindings[19]
        , (androidx.compose.ui.platform.ComposeView) bindings[22]
        );
    // rootLayout is not declared in this class, so it comes from the ToolbarBinding chain. Its tag
    // is cleared before setRootTag records this binding on root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Leaves dirtyFlags at 1, so hasPendingBindings reports true until the first executeBindings
    // runs.
    markDirty();
  }
  
  public void markDirty() {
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
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // Returns false for any field id, since zero local fields were registered and nothing is
    // observed.
    return false;
  }
}
