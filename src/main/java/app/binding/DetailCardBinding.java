/*
 * Exposes a detail card's twelve views as public fields and inflates the card through the data
 * binding library. The three-argument inflate forwards to the four-argument one, which hands a
 * fixed resource id to inflateInternal and casts the result to this type. A subclass supplies the
 * views through the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class DetailCardBinding extends ViewDataBinding {
  
  public final ImageView badgeIcon;
  
  public final TextView detailView;
  
  public final ImageView endIcon;
  
  public final View divider;
  
  public final ImageView startIcon;
  
  public final TextView labelView;
  
  public final ConstraintLayout rootLayout;
  
  public final TextView subtitleView;
  
  public final TextView titleView;
  
  public final TextView unitView;
  
  public final TextView valueView;
  
  public final TextView actionText;
  
  /**
   * Fields are set from the parameters in parameter order, which differs from the declaration
   * order above, so a subclass must pass views in parameter order, not field order.
   */
  protected DetailCardBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView labelView, TextView valueView, TextView unitView, View divider, ImageView startIcon, ImageView endIcon, TextView titleView, TextView subtitleView, TextView detailView, ImageView badgeIcon, TextView actionText, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelView = labelView;
    this.valueView = valueView;
    this.unitView = unitView;
    this.divider = divider;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.detailView = detailView;
    this.badgeIcon = badgeIcon;
    this.actionText = actionText;
    this.rootLayout = rootLayout;
  }
  
  public static DetailCardBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // the default component is looked up, but null is passed on
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }
  
  public static DetailCardBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    // If the binding created for that resource is not a DetailCardBinding, this cast throws
    // ClassCastException.
    return (DetailCardBinding)ViewDataBinding.inflateInternal(inflater, 2131492941, root, attachToRoot, bindingComponent);
  }
}
