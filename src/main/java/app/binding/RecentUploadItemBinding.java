/*
 * Keeps the recent_upload_item row's two text views as public fields that the row's adapter fills
 * directly. The inflate overloads inflate that layout through ViewDataBinding.inflateInternal and
 * cast the result. The shorter overload uses the default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;

/**
 * A recent upload row (layout recent_upload_item): the page's title and its upload date.
 */
public abstract class RecentUploadItemBinding extends ViewDataBinding {

  public final TextView titleText;

  public final TextView uploadDateText;

  /**
   * Both views are stored as passed; RecentUploadItemBindingImpl supplies them from slots 1 and 2.
   */
  protected RecentUploadItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, TextView uploadDateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.uploadDateText = uploadDateText;
  }

  public static RecentUploadItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static RecentUploadItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object bindingComponent) {
    return (RecentUploadItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.recent_upload_item, root, attachToRoot, bindingComponent);
  }
}
