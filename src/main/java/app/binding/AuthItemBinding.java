/*
 * Describes an authentication row: three views plus an Authentication variable, and static inflate
 * methods that build the row from a fixed layout id. Subclasses supply the binding logic through
 * setAuthentication.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.objects.Authentication;

public abstract class AuthItemBinding extends ViewDataBinding {
  public final TextView nameText;

  public final ImageView avatarImage;

  public final TextView emailText;

  /**
   * Null until a subclass's setAuthentication stores a value; that subclass reads it when bindings
   * execute.
   */
  protected Authentication authentication;

  protected AuthItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameText, ImageView avatarImage, TextView emailText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.emailText = emailText;
  }

  public abstract void setAuthentication(Authentication authentication);

  public static AuthItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // The returned default component is discarded; the call below always passes null as the
    // component.
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static AuthItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Throws ClassCastException if inflateInternal yields a binding of another type.
    return (AuthItemBinding) ViewDataBinding.inflateInternal(inflater, 2131492957, root, attachToRoot, component);
  }
}
