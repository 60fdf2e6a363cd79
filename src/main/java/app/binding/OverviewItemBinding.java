/*
 * Holds direct references to the fourteen views of the overview_item layout, so an adapter can
 * fill a row without looking views up. The static inflate methods inflate that layout through
 * ViewDataBinding.inflateInternal, which builds the concrete binding and hands it these views. The
 * shorter overload passes the default binding component. OverviewItemBindingImpl evaluates no
 * expressions, so callers write to the public fields themselves.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;

/**
 * A care-diary entry row of OverviewAdapter (overview_item): a section heading, an action or a warning line, or the entry with its type and status, time, date, child, edit and remove buttons and its detail lines.
 */
public abstract class OverviewItemBinding extends ViewDataBinding {

  public final TextView headingText;

  public final TextView actionText;

  public final TextView warningText;

  public final LinearLayout itemLayout;

  public final TextView statusText;

  public final ImageView timeIcon;

  public final TextView timeText;

  public final ImageView dateIcon;

  public final TextView dateText;

  public final ImageView sequenceIcon;

  public final TextView sequenceText;

  public final TextView editButton;

  public final TextView removeButton;

  public final LinearLayout detailsContainer;

  /**
   * Each view argument is stored unchanged in its final field. _localFieldCount is the number of
   * observable fields the subclass watches, which OverviewItemBindingImpl passes as 0.
   */
  protected OverviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView headingText, TextView actionText, TextView warningText, LinearLayout itemLayout, TextView statusText, ImageView timeIcon, TextView timeText, ImageView dateIcon, TextView dateText, ImageView sequenceIcon, TextView sequenceText, TextView editButton, TextView removeButton, LinearLayout detailsContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headingText = headingText;
    this.actionText = actionText;
    this.warningText = warningText;
    this.itemLayout = itemLayout;
    this.statusText = statusText;
    this.timeIcon = timeIcon;
    this.timeText = timeText;
    this.dateIcon = dateIcon;
    this.dateText = dateText;
    this.sequenceIcon = sequenceIcon;
    this.sequenceText = sequenceText;
    this.editButton = editButton;
    this.removeButton = removeButton;
    this.detailsContainer = detailsContainer;
  }

  public static OverviewItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static OverviewItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    // The cast expects the binding built for R.layout.overview_item to be an OverviewItemBinding.
    // With attachToRoot true, the inflated row is also added to root.
    return (OverviewItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.overview_item, root, attachToRoot, bindingComponent);
  }
}
