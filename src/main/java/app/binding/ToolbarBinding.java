/*
 * Holds final references to 35 views of one layout for concrete bindings to use, including Compose
 * hosts, image buttons, texts and constraint layouts. It binds no data and declares no variables.
 * A subclass locates the views and passes them once through the constructor, and the references
 * never change after that.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding
extends ViewDataBinding {

    /**
     * Both Compose hosts arrive as the last two constructor arguments, headerCompose first and
     * then bodyCompose, the reverse of their declaration order here.
     */
    public final ComposeView bodyCompose;
    public final ComposeView headerCompose;
    /**
     * Typed as ImageButton, so backButton, menuButton and settingsButton need button views from
     * the subclass, not plain images.
     */
    public final ImageButton backButton;
    public final ImageButton menuButton;
    public final ImageButton settingsButton;
    public final ConstraintLayout sortLayout;
    public final ConstraintLayout filterLayout;
    public final ConstraintLayout searchLayout;
    public final ConstraintLayout actionLayout;
    public final ImageView shareIcon;
    public final ImageView overflowIcon;
    public final TextView dateText;
    public final TextView moreText;
    public final ImageView closeIcon;
    public final ImageView sortIcon;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView searchText;
    public final TextView countText;
    public final FrameLayout rootFrame;
    public final ConstraintLayout topLayout;
    public final ConstraintLayout cardLayout;
    public final ConstraintLayout innerLayout;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout bottomLayout;
    /**
     * Typed as plain View, so any view class can be passed for it.
     */
    public final View dividerView;
    public final ImageView iconImage;
    public final ImageView actionIcon;
    public final TextView labelText;
    public final ImageView thumbImage;
    public final TextView durationText;
    public final ConstraintLayout progressLayout;
    public final TextView statusText;
    public final ImageView statusIcon;
    public final TextView footnoteText;

    /**
     * Parameters follow a different order from the field declarations, so a subclass must match
     * this signature, not the field list. Same-typed views passed in swapped positions run without
     * error but land in the wrong fields.
     */
    protected ToolbarBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout rootFrame, ImageView iconImage, TextView titleText, ImageView actionIcon, ConstraintLayout topLayout, ConstraintLayout bottomLayout, ImageView closeIcon, TextView subtitleText, ConstraintLayout searchLayout, ImageButton backButton, TextView searchText, ConstraintLayout filterLayout, ConstraintLayout sortLayout, ImageView sortIcon, View dividerView, TextView countText, ImageView shareIcon, ImageView imageFourth, TextView dateText, ImageButton menuButton, TextView moreText, ConstraintLayout cardLayout, ConstraintLayout innerLayout, ConstraintLayout footerLayout, ImageButton settingsButton, TextView labelText, ConstraintLayout actionLayout, ImageView thumbImage, TextView durationText, ConstraintLayout progressLayout, TextView statusText, ImageView statusIcon, TextView footnoteText, ComposeView headerCompose, ComposeView bodyCompose) {
        // localFieldCount tells the base class how many observable fields the subclass will
        // register.
        super(bindingComponent, root, localFieldCount);
        this.rootFrame = rootFrame;
        this.titleText = titleText;
        this.backButton = backButton;
        this.menuButton = menuButton;
        this.settingsButton = settingsButton;
        this.searchLayout = searchLayout;
        this.dateText = dateText;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.cardLayout = cardLayout;
        this.innerLayout = innerLayout;
        this.moreText = moreText;
        this.searchText = searchText;
        this.closeIcon = closeIcon;
        this.subtitleText = subtitleText;
        this.shareIcon = shareIcon;
        // The one renamed argument: imageFourth is stored as overflowIcon.
        this.overflowIcon = imageFourth;
        this.countText = countText;
        this.iconImage = iconImage;
        this.sortLayout = sortLayout;
        this.sortIcon = sortIcon;
        this.filterLayout = filterLayout;
        this.footerLayout = footerLayout;
        this.actionLayout = actionLayout;
        this.actionIcon = actionIcon;
        this.thumbImage = thumbImage;
        this.dividerView = dividerView;
        this.labelText = labelText;
        this.durationText = durationText;
        this.progressLayout = progressLayout;
        this.statusText = statusText;
        this.statusIcon = statusIcon;
        this.footnoteText = footnoteText;
        this.headerCompose = headerCompose;
        this.bodyCompose = bodyCompose;
    }
}
