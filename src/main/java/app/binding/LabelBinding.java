package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** Label view binding. */
public abstract class LabelBinding extends ViewDataBinding {

  public final TextView labelText;

  /**
   * Stores labelText as passed, with no null check. The field is final and never reassigned.
   */
  protected LabelBinding(
      Object _bindingComponent,
      View _root,
      int _localFieldCount,
      TextView labelText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelText = labelText;
  }

  /**
   * Inflates and binds the label layout from the given layout inflater.
   *
   * @param inflater the {@link LayoutInflater} used to inflate the layout
   * @param container the optional parent view
   * @param attachToRoot whether to attach the inflated binding root to the parent
   */
  public static LabelBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
    // Only this overload looks up the default component, and then it delegates with a null component.
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, container, attachToRoot, null);
  }

  /**
   * Inflates and binds the label layout from the given layout inflater.
   *
   * @param inflater the {@link LayoutInflater} used to inflate the layout
   * @param container the optional parent view
   * @param attachToRoot whether to attach the inflated binding root to the parent
   * @param component the {@link androidx.databinding.DataBindingComponent} used for data binding bridge methods
   */
  public static LabelBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot,
      Object component) {
    // The four-argument overload reaches inflateInternal without looking up the default component.
    return inflateInternal(inflater, 2131492959, container, attachToRoot, component);
  }
}
