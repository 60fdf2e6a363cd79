/*
 * Concrete binding for item_media. The constructor maps the view tree by id into five slots, the
 * root FrameLayout at 0 and the four image views at 1 to 4, and hands those views to
 * ItemMediaBinding. It then clears the root's tag, stores the binding on the root and invalidates;
 * executeBindings only clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.weltalia.tapestryandroid.R;

/**
 * Binds the four image views of item_media by id; no variables, so a rebind only clears the flag.
 */
public class ItemMediaBindingImpl extends ItemMediaBinding {
  private static final SparseIntArray viewIdMap;
  /**
   * -1 has every bit set, so a pending rebind reads as true until the constructor's invalidateAll
   * sets it to 1.
   */
  private long dirtyFlags = -1;

  private final FrameLayout rootLayout;

  static {
    viewIdMap = new SparseIntArray();
    // Slots 1 to 4 follow the base constructor's order of thumbnail, audio, video and edit icon.
    viewIdMap.put(R.id.media_thumbnail, 1);
    viewIdMap.put(R.id.media_audio_icon, 2);
    viewIdMap.put(R.id.media_video_icon, 3);
    viewIdMap.put(R.id.media_edit_icon, 4);
  }

  public ItemMediaBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
  }

  private ItemMediaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (ImageView) bindings[2]
        , (ImageView) bindings[3]
        , (ImageView) bindings[4]
        );
    this.rootLayout = (FrameLayout) bindings[0];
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
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }
}
