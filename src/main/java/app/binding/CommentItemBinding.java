/*
 * Inflates comment_item through data binding and returns it typed for CommentAdapter. Both
 * overloads end in ViewDataBinding.inflateInternal; the shorter one supplies DataBindingUtil's
 * default component. The binding declares no view fields, so its subclass passes only the base
 * arguments.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;

/**
 * A comment row of CommentAdapter (comment_item); the adapter finds its views by id.
 */
public abstract class CommentItemBinding extends ViewDataBinding {

  protected CommentItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static CommentItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static CommentItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return (CommentItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.comment_item, root, attachToRoot, bindingComponent);
  }
}
