/*
 * Typed access to item_notification: inflating returns a binding whose actionText, messageText and
 * timeText point at the row's three text views. Both inflate overloads reach
 * ViewDataBinding.inflateInternal with R.layout.item_notification; the shorter one uses
 * DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;

/**
 * A notification row (layout item_notification): its message, its time and the action label.
 */
public abstract class ItemNotificationBinding extends ViewDataBinding {

  public final TextView actionText;

  public final TextView messageText;

  public final TextView timeText;

  /**
   * The three TextViews are told apart only by position, so the subclass must pass action, message
   * and time in this order; a swap compiles but shows text in the wrong place.
   */
  protected ItemNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView actionText, TextView messageText, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionText = actionText;
    this.messageText = messageText;
    this.timeText = timeText;
  }

  public static ItemNotificationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static ItemNotificationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object bindingComponent) {
    return (ItemNotificationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_notification, root, attachToRoot, bindingComponent);
  }
}
