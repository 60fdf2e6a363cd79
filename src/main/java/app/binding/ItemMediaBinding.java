/*
 * Typed access to item_media: inflating returns a binding that holds the attachment cell's
 * thumbnail and its audio, video and edit icons. Both inflate overloads reach
 * ViewDataBinding.inflateInternal with R.layout.item_media; the shorter one uses DataBindingUtil's
 * default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;

/**
 * Binding of layout item_media: one attachment in the new-observation form's media grid
 * (MediaAdapter). Holds the four image views the adapter shows and hides.
 */
public abstract class ItemMediaBinding extends ViewDataBinding {
  public final ImageView thumbnail;

  public final ImageView audioIcon;

  public final ImageView videoIcon;

  public final ImageView editIcon;

  /**
   * All four arguments are ImageViews, so the compiler cannot check their order: the subclass must
   * pass the thumbnail, audio, video and edit icon in exactly this order.
   */
  protected ItemMediaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView thumbnail, ImageView audioIcon, ImageView videoIcon, ImageView editIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
    this.audioIcon = audioIcon;
    this.videoIcon = videoIcon;
    this.editIcon = editIcon;
  }

  public static ItemMediaBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static ItemMediaBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (ItemMediaBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_media, root, attachToRoot, component);
  }
}
