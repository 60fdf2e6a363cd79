/*
 * Gives DrinkListAdapter typed access to drink_item: inflating returns a binding whose drinkName
 * and deleteButton fields point at the row's two text views. Both inflate overloads reach
 * ViewDataBinding.inflateInternal, the shorter one with DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;

/**
 * A drink of the day in DrinkListAdapter (drink_item): its name and a delete button.
 */
public abstract class DrinkItemBinding extends ViewDataBinding {

  public final TextView drinkName;

  public final TextView deleteButton;

  /**
   * The two TextViews must arrive in this order; swapping them would still compile but put the
   * name in the delete button.
   */
  protected DrinkItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView drinkName, TextView deleteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drinkName = drinkName;
    this.deleteButton = deleteButton;
  }

  public static DrinkItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static DrinkItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return (DrinkItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.drink_item, root, attachToRoot, bindingComponent);
  }
}
