package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;

/**
 * One filter row (layout filter_item): the tick of a selected recent filter, the filter's title,
 * its label and the check of a choice. Fields are final and set only by the constructor.
 */
public abstract class FilterItemBinding extends ViewDataBinding {

  public final ImageView checkIcon;

  public final TextView labelText;

  public final ImageView selectedIcon;

  public final TextView titleText;

  protected FilterItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView selectedIcon, TextView titleText, TextView labelText, ImageView checkIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectedIcon = selectedIcon;
    this.titleText = titleText;
    this.labelText = labelText;
    this.checkIcon = checkIcon;
  }

  public static FilterItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static FilterItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return (FilterItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.filter_item, root, attachToRoot, bindingComponent);
  }
}
