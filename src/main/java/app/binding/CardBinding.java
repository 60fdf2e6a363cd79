package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/** Card view binding. */
public abstract class CardBinding extends ViewDataBinding {

  public final ImageView iconOne;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * This public rootLayout is a child view at index 2 in CardBindingImpl, not the binding's root.
   * CardBindingImpl keeps the root privately as rootLayout3.
   */
  public final ConstraintLayout rootLayout;

  public final ImageView iconTwo;

  public final TextView valueText;

  public final TextView footerText;

  /**
   * Views are stored as passed, with no null checks. The order must match the casts in
   * CardBindingImpl, where iconOne and iconTwo are both ImageView and could be swapped silently.
   */
  protected CardBinding(
      Object _bindingComponent,
      View _root,
      int _localFieldCount,
      ImageView iconOne,
      TextView titleText,
      TextView subtitleText,
      ConstraintLayout rootLayout,
      ImageView iconTwo,
      TextView valueText,
      TextView footerText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconOne = iconOne;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.rootLayout = rootLayout;
    this.iconTwo = iconTwo;
    this.valueText = valueText;
    this.footerText = footerText;
  }

  /**
   * Inflates and binds the card layout from the given layout inflater.
   *
   * @param inflater the {@link LayoutInflater} used to inflate the layout
   * @param container the optional parent view
   * @param attachToRoot whether to attach the inflated binding root to the parent
   */
  public static CardBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
    // Only this overload looks up the default component, and then it delegates with a null component.
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, container, attachToRoot, null);
  }

  /**
   * Inflates and binds the card layout from the given layout inflater.
   *
   * @param inflater the {@link LayoutInflater} used to inflate the layout
   * @param container the optional parent view
   * @param attachToRoot whether to attach the inflated binding root to the parent
   * @param component the {@link androidx.databinding.DataBindingComponent} used for data binding bridge methods
   */
  public static CardBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot,
      Object component) {
    return inflateInternal(inflater, 2131492960, container, attachToRoot, component);
  }
}
