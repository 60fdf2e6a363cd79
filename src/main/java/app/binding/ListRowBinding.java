/*
 * Exposes the eight views of a list row as public fields and inflates the row layout through the
 * data binding library. The three-argument inflate forwards to the four-argument one with a null
 * component, and that overload casts what inflateInternal returns to this type. ListRowBindingImpl
 * and ListRowSecondBindingImpl both fill the fields through the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ListRowBinding extends ViewDataBinding {
  
  public final ImageView arrowIcon;
  
  public final ImageView chevron;
  
  public final View divider;
  
  public final ImageView iconView;
  
  public final TextView nameView;
  
  public final View separator;
  
  public final TextView statusView;
  
  public final TextView valueView;
  
  /**
   * Parameters run icon, name, value, arrow, status, divider, chevron, separator; subclasses must
   * pass views in exactly this order.
   */
  protected ListRowBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, TextView nameView, TextView valueView, ImageView arrowIcon, TextView statusView, View divider, ImageView chevron, View separator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.nameView = nameView;
    this.valueView = valueView;
    this.arrowIcon = arrowIcon;
    this.statusView = statusView;
    this.divider = divider;
    this.chevron = chevron;
    this.separator = separator;
  }
  
  public static ListRowBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // the default component is looked up, but null is passed on
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }
  
  public static ListRowBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return (ListRowBinding)ViewDataBinding.inflateInternal(inflater, 2131492940, root, attachToRoot, bindingComponent);
  }
}
