package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** Thumbnail row view binding. */
public abstract class ThumbnailRowBinding extends ViewDataBinding {

  public final ImageView icon;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * Called only by subclasses. Each view is stored as passed, with no null check, and the public
   * fields never change afterwards.
   */
  protected ThumbnailRowBinding(
      Object _bindingComponent,
      View _root,
      int _localFieldCount,
      ImageView icon,
      TextView titleText,
      TextView subtitleText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Inflates and binds the thumbnail row layout from the given layout inflater.
   *
   * @param inflater the {@link LayoutInflater} used to inflate the layout
   * @param container the optional parent view
   * @param attachToRoot whether to attach the inflated binding root to the parent
   */
  public static ThumbnailRowBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
    // Only this three-argument overload calls f_2.d(). Calling the four-argument overload directly
    // skips that call.
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, container, attachToRoot, null);
  }

  /**
   * Inflates and binds the thumbnail row layout from the given layout inflater.
   *
   * @param inflater the {@link LayoutInflater} used to inflate the layout
   * @param container the optional parent view
   * @param attachToRoot whether to attach the inflated binding root to the parent
   * @param component the {@link androidx.databinding.DataBindingComponent} used for data binding bridge methods
   */
  public static ThumbnailRowBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot,
      Object component) {
    // The integer constant picks what inflateInternal inflates. The component may be null, as the
    // three-argument overload passes.
    return inflateInternal(inflater, 2131492958, container, attachToRoot, component);
  }
}
