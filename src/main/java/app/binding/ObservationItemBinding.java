/*
 * Typed access to observation_item, the journal row, holding sixteen view references. Both inflate
 * overloads reach ViewDataBinding.inflateInternal with R.layout.observation_item; the shorter one
 * uses DataBindingUtil's default component. Every field is final and assigned once, in the
 * constructor, from the views its subclass found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.weltalia.tapestryandroid.R;

/**
 * A journal row (layout observation_item): thumbnail, type icon, title, date, children, status,
 * draft mark and the assessment, flag, like and comment counts. The root layout is itemLayout.
 */
public abstract class ObservationItemBinding extends ViewDataBinding {

  public final LinearLayout assessmentsLayout;

  public final TextView assessmentsCount;

  public final TextView childrenText;

  public final LinearLayout commentsLayout;

  public final TextView commentsCount;

  public final TextView dateText;

  public final TextView draftIndicator;

  public final LinearLayout flagsLayout;

  public final TextView flagsCount;

  public final LinearLayout itemLayout;

  public final LinearLayout likesLayout;

  public final TextView likesCount;

  public final TextView statusText;

  public final ImageView thumbnailImage;

  public final TextView titleText;

  public final ImageView typeIcon;

  /**
   * Nine of the sixteen views are TextViews and five are LinearLayouts, so a swapped pair still
   * compiles. The subclass must pass them in this exact order, for example assessmentsCount second
   * and childrenText third, or a field shows the wrong view.
   */
  protected ObservationItemBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout assessmentsLayout, TextView assessmentsCount, TextView childrenText, LinearLayout commentsLayout, TextView commentsCount, TextView dateText, TextView draftIndicator, LinearLayout flagsLayout, TextView flagsCount, LinearLayout itemLayout, LinearLayout likesLayout, TextView likesCount, TextView statusText, ImageView thumbnailImage, TextView titleText, ImageView typeIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assessmentsLayout = assessmentsLayout;
    this.assessmentsCount = assessmentsCount;
    this.childrenText = childrenText;
    this.commentsLayout = commentsLayout;
    this.commentsCount = commentsCount;
    this.dateText = dateText;
    this.draftIndicator = draftIndicator;
    this.flagsLayout = flagsLayout;
    this.flagsCount = flagsCount;
    this.itemLayout = itemLayout;
    this.likesLayout = likesLayout;
    this.likesCount = likesCount;
    this.statusText = statusText;
    this.thumbnailImage = thumbnailImage;
    this.titleText = titleText;
    this.typeIcon = typeIcon;
  }

  public static ObservationItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static ObservationItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object bindingComponent) {
    // inflateInternal returns the binding the mapper built for observation_item, and the cast
    // requires it to extend this class.
    return (ObservationItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.observation_item, root, attachToRoot, bindingComponent);
  }
}
