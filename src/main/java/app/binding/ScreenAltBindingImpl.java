/*
 * Attaches the sixty views of one screen to ScreenBinding's fields and binds no data. The
 * constructor maps 61 slots from the inflated root, hands slots 1 to 60 to the superclass in field
 * order, clears the root's tag and sets dirty bit 0x1. executeBindings only resets that bit, so a
 * rebind never changes a view, and hasPendingBindings is true only between invalidateAll and the
 * next pass. The view-id table and slot order match ScreenBindingImpl entry for entry; changing
 * one alone would make the two classes put different views into the same field.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;

public class ScreenAltBindingImpl extends ScreenBinding {
  private static final SparseIntArray viewIdMap;
  /**
   * -1 sets every bit until the constructor's invalidateAll replaces it with 0x1.
   */
  private long dirtyFlags = -1;

  /**
   * Slot 0, the layout root; ScreenBinding's rootLayout is a different view, from slot 24.
   */
  private final ConstraintLayout contentRoot;

  static {
    // Each entry sends one view id to one slot from 1 to 60, and every slot appears exactly once.
    viewIdMap = new SparseIntArray();
    viewIdMap.put(2131296892, 1);
    viewIdMap.put(2131296433, 2);
    viewIdMap.put(2131296425, 3);
    viewIdMap.put(2131296443, 4);
    viewIdMap.put(2131296439, 5);
    viewIdMap.put(2131296435, 6);
    viewIdMap.put(2131296436, 7);
    viewIdMap.put(2131297454, 8);
    viewIdMap.put(2131296942, 9);
    viewIdMap.put(2131296944, 10);
    viewIdMap.put(2131296426, 11);
    viewIdMap.put(2131296943, 12);
    viewIdMap.put(2131296440, 13);
    viewIdMap.put(2131296372, 14);
    viewIdMap.put(2131296442, 15);
    viewIdMap.put(2131297138, 16);
    viewIdMap.put(2131297139, 17);
    viewIdMap.put(2131297140, 18);
    viewIdMap.put(2131296350, 19);
    viewIdMap.put(2131296421, 20);
    viewIdMap.put(2131296878, 21);
    viewIdMap.put(2131296437, 22);
    viewIdMap.put(2131296432, 23);
    viewIdMap.put(2131296423, 24);
    viewIdMap.put(2131296422, 25);
    viewIdMap.put(2131296424, 26);
    viewIdMap.put(2131296420, 27);
    viewIdMap.put(2131296866, 28);
    viewIdMap.put(2131297796, 29);
    viewIdMap.put(2131296891, 30);
    viewIdMap.put(2131296890, 31);
    viewIdMap.put(2131297934, 32);
    viewIdMap.put(2131297935, 33);
    viewIdMap.put(2131296434, 34);
    viewIdMap.put(2131296431, 35);
    viewIdMap.put(2131297442, 36);
    viewIdMap.put(2131297443, 37);
    viewIdMap.put(2131297974, 38);
    viewIdMap.put(2131297975, 39);
    viewIdMap.put(2131297878, 40);
    viewIdMap.put(2131297879, 41);
    viewIdMap.put(2131297472, 42);
    viewIdMap.put(2131297473, 43);
    viewIdMap.put(2131296309, 44);
    viewIdMap.put(2131296312, 45);
    viewIdMap.put(2131297190, 46);
    viewIdMap.put(2131297191, 47);
    viewIdMap.put(2131297282, 48);
    viewIdMap.put(2131297249, 49);
    viewIdMap.put(2131297250, 50);
    viewIdMap.put(2131296418, 51);
    viewIdMap.put(2131296419, 52);
    viewIdMap.put(2131297456, 53);
    // The ids for slots 54 and 55 run in reverse order; the constructor gives slot 55 to divider
    // and slot 54 to totalText.
    viewIdMap.put(2131297458, 54);
    viewIdMap.put(2131297457, 55);
    viewIdMap.put(2131297778, 56);
    viewIdMap.put(2131297779, 57);
    viewIdMap.put(2131297867, 58);
    viewIdMap.put(2131297868, 59);
    viewIdMap.put(2131296921, 60);
  }

  public ScreenAltBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 61 is the sixty mapped ids plus slot 0 for the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 61, null, viewIdMap));
  }
  private ScreenAltBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow ScreenBinding's field order, not slot order: backButton takes slot 44,
    // refreshLayout slot 1 and composeView slot 60. Each cast throws ClassCastException if the
    // view in that slot has another type.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[44]
        , (TextView) bindings[45]
        , (TextView) bindings[19]
        , (LinearLayout) bindings[14]
        , (ImageView) bindings[51]
        , (ImageView) bindings[27]
        , (FlexboxLayout) bindings[20]
        , (ImageView) bindings[25]
        , (ConstraintLayout) bindings[24]
        , (EditText) bindings[26]
        , (ImageView) bindings[3]
        , (TextView) bindings[11]
        , (ConstraintLayout) bindings[35]
        , (TextView) bindings[23]
        , (TextView) bindings[52]
        , (ConstraintLayout) bindings[2]
        , (TextView) bindings[34]
        , (ImageView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[22]
        , (TextView) bindings[5]
        , (NestedScrollView) bindings[13]
        , (TextView) bindings[15]
        , (ImageView) bindings[4]
        , (RecyclerView) bindings[28]
        , (TextView) bindings[21]
        , (TextView) bindings[31]
        , (ConstraintLayout) bindings[30]
        , (SwipeRefreshLayout) bindings[1]
        , (ComposeView) bindings[60]
        , (ConstraintLayout) bindings[9]
        , (ImageView) bindings[12]
        , (ImageView) bindings[10]
        , (ConstraintLayout) bindings[16]
        , (TextView) bindings[17]
        , (TextView) bindings[18]
        , (ImageButton) bindings[46]
        , (TextView) bindings[47]
        , (ImageView) bindings[49]
        , (TextView) bindings[50]
        , (ConstraintLayout) bindings[48]
        , (ImageButton) bindings[36]
        , (TextView) bindings[37]
        , (ConstraintLayout) bindings[8]
        , (ImageView) bindings[53]
        , (View) bindings[55]
        , (TextView) bindings[54]
        , (ImageButton) bindings[42]
        , (TextView) bindings[43]
        , (ImageView) bindings[56]
        , (TextView) bindings[57]
        , (ConstraintLayout) bindings[29]
        , (ImageView) bindings[58]
        , (TextView) bindings[59]
        , (ImageButton) bindings[40]
        , (TextView) bindings[41]
        , (TextView) bindings[32]
        , (TextView) bindings[33]
        , (ImageButton) bindings[38]
        , (TextView) bindings[39]
        );
    this.contentRoot = (ConstraintLayout) bindings[0];
    // The tag is cleared once mapping is done; setRootTag then links the root view to this
    // binding.
    this.contentRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // Overwrites rather than ORs; 0x1 is the sole bit this class uses.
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
      // With 0 local fields passed to super, no observable field exists, so every id yields false.
      default: return false;
    }
  }

  @Override
  protected void executeBindings() {
    // Only resets the flag; no view is touched on any pass.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
