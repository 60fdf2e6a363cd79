/*
 * Typed access to filter_header: inflating returns a binding whose labelText points at the
 * header's text view. Both inflate overloads reach ViewDataBinding.inflateInternal with
 * R.layout.filter_header; the three-argument one uses DataBindingUtil's default component. The
 * cast expects the binding made for that layout to extend this class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;

/**
 * A section title in the filter list (layout filter_header). The field is final and set only by
 * the constructor.
 */
public abstract class FilterHeaderBinding extends ViewDataBinding {

  public final TextView labelText;

  protected FilterHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelText = labelText;
  }

  public static FilterHeaderBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static FilterHeaderBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return (FilterHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.filter_header, root, attachToRoot, bindingComponent);
  }
}
