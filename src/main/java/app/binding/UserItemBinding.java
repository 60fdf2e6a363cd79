/*
 * Declares the item_user row's three views and its one bound value, user, which the subclass's
 * setUser assigns and getUser returns. The inflate overloads inflate item_user through
 * ViewDataBinding.inflateInternal and cast the result. They use the default binding component when
 * none is given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;
import com.weltalia.tapestryandroid.objects.OtherUser;

/**
 * Row of the lock screen's staff list (layout item_user), with one bound variable, user: the
 * member of staff's picture, name and label.
 */
public abstract class UserItemBinding extends ViewDataBinding {
  public final ImageView avatarImage;

  public final TextView nameText;

  public final TextView labelText;

  /**
   * Null until setUser is first called; getUser returns whatever was last stored, including null.
   */
  protected OtherUser user;

  protected UserItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, TextView nameText, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.labelText = labelText;
  }

  /**
   * In UserItemBindingImpl, this stores the value and schedules a rebind that copies its fields
   * into the views.
   */
  public abstract void setUser(OtherUser user);

  public OtherUser getUser() {
    return user;
  }

  public static UserItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static UserItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (UserItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_user, root, attachToRoot, component);
  }
}
