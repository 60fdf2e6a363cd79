/*
 * Declares the sixty views of one screen layout shared by ScreenBindingImpl and
 * ScreenAltBindingImpl, with no data variables or inflate methods. The single constructor takes
 * every view in field order and stores each in a final field once, so a subclass must pass all
 * sixty in exactly that order. Swapping two arguments of the same type still compiles but attaches
 * the wrong view. The types range from buttons and texts to a SwipeRefreshLayout,
 * NestedScrollView, RecyclerView, FlexboxLayout and ComposeView.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;

public abstract class ScreenBinding extends ViewDataBinding {
  /**
   * Both implementations fill this from slot 44, the first view argument.
   */
  public final ImageButton backButton;

  public final TextView titleText;

  public final TextView subtitleText;

  public final LinearLayout contentLayout;

  public final ImageView iconImage;

  public final ImageView avatarImage;

  /**
   * FlexboxLayout from slot 20; neither implementation adds or removes its children.
   */
  public final FlexboxLayout tagsLayout;

  public final ImageView closeImage;

  /**
   * Despite the name, this is slot 24, not the layout root; each implementation keeps the root
   * from slot 0 in its own contentRoot.
   */
  public final ConstraintLayout rootLayout;

  /**
   * Slot 26; neither implementation reads or writes its text.
   */
  public final EditText searchInput;

  public final ImageView searchIcon;

  public final TextView emptyText;

  public final ConstraintLayout headerLayout;

  public final TextView dateText;

  public final TextView timeText;

  public final ConstraintLayout footerLayout;

  public final TextView priceText;

  public final ImageView trailingImage;

  public final TextView countText;

  public final TextView nameText;

  public final TextView descriptionText;

  public final NestedScrollView scrollView;

  public final TextView addressText;

  public final ImageView photoImage;

  /**
   * Slot 28; neither implementation sets an adapter or layout manager on it.
   */
  public final RecyclerView listView;

  public final TextView statusText;

  public final TextView labelText;

  public final ConstraintLayout bottomLayout;

  /**
   * Slot 1, the first id in each implementation's viewIdMap.
   */
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Slot 60, mapped from the same view id that FormBindingImpl uses for its own composeView.
   */
  public final ComposeView composeView;

  public final ConstraintLayout topLayout;

  public final ImageView logoImage;

  public final ImageView thumbImage;

  public final ConstraintLayout mediaLayout;

  public final TextView valueText;

  public final TextView hintText;

  public final ImageButton shareButton;

  public final TextView linkText;

  public final ImageView badgeImage;

  public final TextView detailText;

  public final ConstraintLayout actionLayout;

  public final ImageButton menuButton;

  public final TextView codeText;

  public final ConstraintLayout sectionLayout;

  public final ImageView markerImage;

  /**
   * Typed as plain View and filled from slot 55, so only View methods are available without a
   * cast.
   */
  public final View divider;

  public final TextView totalText;

  public final ImageButton editButton;

  public final TextView typeText;

  public final ImageView flagImage;

  public final TextView infoText;

  public final ConstraintLayout panelLayout;

  public final ImageView bannerImage;

  public final TextView captionText;

  public final ImageButton deleteButton;

  public final TextView sizeText;

  public final TextView rateText;

  public final TextView weightText;

  public final ImageButton saveButton;

  public final TextView extraText;

  /**
   * The parameter order is the contract with both implementations, which pass bindings slots in
   * this order and 0 for _localFieldCount.
   */
  protected ScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, TextView titleText, TextView subtitleText,
      LinearLayout contentLayout, ImageView iconImage, ImageView avatarImage,
      FlexboxLayout tagsLayout, ImageView closeImage, ConstraintLayout rootLayout,
      EditText searchInput, ImageView searchIcon, TextView emptyText, ConstraintLayout headerLayout,
      TextView dateText, TextView timeText, ConstraintLayout footerLayout, TextView priceText,
      ImageView trailingImage, TextView countText, TextView nameText, TextView descriptionText,
      NestedScrollView scrollView, TextView addressText, ImageView photoImage,
      RecyclerView listView, TextView statusText, TextView labelText, ConstraintLayout bottomLayout,
      SwipeRefreshLayout refreshLayout, ComposeView composeView, ConstraintLayout topLayout,
      ImageView logoImage, ImageView thumbImage, ConstraintLayout mediaLayout, TextView valueText,
      TextView hintText, ImageButton shareButton, TextView linkText, ImageView badgeImage,
      TextView detailText, ConstraintLayout actionLayout, ImageButton menuButton, TextView codeText,
      ConstraintLayout sectionLayout, ImageView markerImage, View divider, TextView totalText,
      ImageButton editButton, TextView typeText, ImageView flagImage, TextView infoText,
      ConstraintLayout panelLayout, ImageView bannerImage, TextView captionText,
      ImageButton deleteButton, TextView sizeText, TextView rateText, TextView weightText,
      ImageButton saveButton, TextView extraText) {
    // Java requires super first; the view fields are assigned only after ViewDataBinding has been
    // set up with the root.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.avatarImage = avatarImage;
    this.tagsLayout = tagsLayout;
    this.closeImage = closeImage;
    this.rootLayout = rootLayout;
    this.searchInput = searchInput;
    this.searchIcon = searchIcon;
    this.emptyText = emptyText;
    this.headerLayout = headerLayout;
    this.dateText = dateText;
    this.timeText = timeText;
    this.footerLayout = footerLayout;
    this.priceText = priceText;
    this.trailingImage = trailingImage;
    this.countText = countText;
    this.nameText = nameText;
    this.descriptionText = descriptionText;
    this.scrollView = scrollView;
    this.addressText = addressText;
    this.photoImage = photoImage;
    this.listView = listView;
    this.statusText = statusText;
    this.labelText = labelText;
    this.bottomLayout = bottomLayout;
    this.refreshLayout = refreshLayout;
    this.composeView = composeView;
    this.topLayout = topLayout;
    this.logoImage = logoImage;
    this.thumbImage = thumbImage;
    this.mediaLayout = mediaLayout;
    this.valueText = valueText;
    this.hintText = hintText;
    this.shareButton = shareButton;
    this.linkText = linkText;
    this.badgeImage = badgeImage;
    this.detailText = detailText;
    this.actionLayout = actionLayout;
    this.menuButton = menuButton;
    this.codeText = codeText;
    this.sectionLayout = sectionLayout;
    this.markerImage = markerImage;
    this.divider = divider;
    this.totalText = totalText;
    this.editButton = editButton;
    this.typeText = typeText;
    this.flagImage = flagImage;
    this.infoText = infoText;
    this.panelLayout = panelLayout;
    this.bannerImage = bannerImage;
    this.captionText = captionText;
    this.deleteButton = deleteButton;
    this.sizeText = sizeText;
    this.rateText = rateText;
    this.weightText = weightText;
    this.saveButton = saveButton;
    this.extraText = extraText;
  }
}
