/*
 * Exposes a row's title, subtitle, icon and action icon as public fields and inflates its layout
 * through the data binding library. The three-argument inflate forwards with a null component to
 * the four-argument one, which casts the result of inflateInternal to this type.
 * TwoTextImageBindingImpl fills the fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TwoTextImageBinding extends ViewDataBinding {
  
  public final ImageView actionIcon;
  
  public final ImageView iconView;
  
  public final TextView subtitleView;
  
  public final TextView titleView;
  
  /**
   * Parameter order is title, icon, subtitle, action icon, which differs from the field order, and
   * subclasses must follow it.
   */
  protected TwoTextImageBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, ImageView iconView, TextView subtitleView, ImageView actionIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.actionIcon = actionIcon;
  }
  
  public static TwoTextImageBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // the default component is looked up, but null is passed on
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }
  
  public static TwoTextImageBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return (TwoTextImageBinding)ViewDataBinding.inflateInternal(inflater, 2131492939, root, attachToRoot, bindingComponent);
  }
}
