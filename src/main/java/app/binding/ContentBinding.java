/*
 * Declares final, typed references to the 51 views of one layout, plus a slot for a
 * LockScreenViewModel, and leaves the binding logic to subclasses. A subclass such as
 * ProfileBinding locates the views, passes them to the constructor and implements setViewModel.
 * Its executeBindings then reads LiveData from the stored view model and writes into a few of
 * these views. Every reference is assigned once in the constructor and stays fixed for the life of
 * the binding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel3.LockScreenViewModel;

public abstract class ContentBinding
extends ViewDataBinding {
    /**
     * Written only by a subclass's setViewModel and null until then; ProfileBinding's
     * executeBindings copes with null by reading no LiveData and binding null values.
     */
    protected LockScreenViewModel viewModel;
    public final ComposeView composeHeader;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ConstraintLayout headerLayout;
    public final ImageView avatarImage;
    public final TextView nameText;
    public final TextView emailText;
    public final TextView phoneText;
    public final TextView addressText;
    public final TextView birthdateText;
    public final TextView genderText;
    public final TextView occupationText;
    public final TextView companyText;
    public final TextView websiteText;
    public final TextView noteText;
    public final TextView tagText;
    public final TextView statusText;
    public final TextView typeText;
    public final ImageView iconImage;
    public final ConstraintLayout contentLayout;
    public final TextView actionText;
    public final ConstraintLayout actionLayout;
    public final ImageView arrowImage;
    public final LinearLayout rowContainer;
    public final FrameLayout frameOne;
    public final FrameLayout frameTwo;
    public final FrameLayout frameThree;
    public final FrameLayout frameFour;

    public final LinearLayout linearOne;
    public final LinearLayout linearTwo;
    public final LinearLayout linearThree;
    public final LinearLayout linearFour;
    public final LinearLayout linearFive;

    public final ConstraintLayout bottomLayout;
    public final ImageView closeImage;
    public final TextView headerText;
    public final ScrollView scrollContainer;
    public final ConstraintLayout formLayout;
    public final ImageView searchIcon;
    public final EditText searchInput;
    public final RecyclerView itemList;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout panelLayout;
    public final ImageView checkImage;
    public final ImageView infoImage;
    public final RecyclerView secondList;
    public final ImageView refreshImage;
    public final Button confirmButton;
    public final ConstraintLayout overlayLayout;
    public final TextView counterText;
    public final LinearLayout bottomBar;

    /**
     * Implementations store the model, mark it dirty and schedule a rebind; in ProfileBinding the
     * model bit 0x8 is in every mask executeBindings tests, so all three LiveData sources are
     * re-read.
     */
    public abstract void setViewModel(LockScreenViewModel viewModel);

    /**
     * Returns whatever setViewModel stored last, or null if it was never called.
     */
    public LockScreenViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Arguments must come in exactly this order. Views of the same type passed in swapped
     * positions still compile and cast, so they end up in the wrong fields without any error.
     */
    protected ContentBinding(Object bindingComponent, View root, int localFieldCount, ComposeView composeView, TextView titleText, TextView subtitleText, ConstraintLayout headerLayout, ImageView avatarImage, TextView nameText, TextView emailText, TextView phoneText, TextView addressText, TextView birthdateText, TextView genderText, TextView occupationText, TextView companyText, TextView websiteText, TextView noteText, TextView tagText, TextView statusText, TextView typeText, ImageView iconImage, ConstraintLayout contentLayout, TextView actionText, ConstraintLayout actionLayout, ImageView imageFourth, LinearLayout rowContainer, FrameLayout frameOne, FrameLayout frameTwo, FrameLayout frameThree, FrameLayout frameFour, LinearLayout linearOne, LinearLayout linearTwo, LinearLayout linearThree, LinearLayout linearFour, LinearLayout linearFive, ConstraintLayout bottomLayout, ImageView closeImage, TextView headerText, ScrollView scrollContainer, ConstraintLayout formLayout, ImageView searchIcon, EditText searchInput, RecyclerView itemList, ConstraintLayout footerLayout, ConstraintLayout panelLayout, ImageView checkImage, ImageView infoImage, RecyclerView secondList, ImageView refreshImage, Button confirmButton, ConstraintLayout overlayLayout, TextView counterText, LinearLayout bottomBar) {
        // localFieldCount is the number of observable fields the subclass may register with the
        // base class; ProfileBinding passes 3 for its three LiveData sources.
        super(bindingComponent, root, localFieldCount);

        // One of two fields whose name differs from its parameter: composeView is kept as
        // composeHeader.
        this.composeHeader = composeView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.headerLayout = headerLayout;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.emailText = emailText;
        this.phoneText = phoneText;
        this.addressText = addressText;
        this.birthdateText = birthdateText;
        this.genderText = genderText;
        this.occupationText = occupationText;
        this.companyText = companyText;
        this.websiteText = websiteText;
        this.noteText = noteText;
        this.tagText = tagText;
        this.statusText = statusText;
        this.typeText = typeText;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.actionText = actionText;
        // ProfileBinding passes slot 0, the root view of its layout, here.
        this.actionLayout = actionLayout;
        // The other renamed argument: imageFourth is kept as arrowImage, which ProfileBinding
        // fills from slot 7.
        this.arrowImage = imageFourth;
        this.rowContainer = rowContainer;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.frameFour = frameFour;
        this.linearOne = linearOne;
        this.linearTwo = linearTwo;
        this.linearThree = linearThree;
        this.linearFour = linearFour;
        this.linearFive = linearFive;
        this.bottomLayout = bottomLayout;
        // In ProfileBinding this is slot 1, where executeBindings loads the account thumbnail.
        this.closeImage = closeImage;
        this.headerText = headerText;
        this.scrollContainer = scrollContainer;

        this.formLayout = formLayout;
        this.searchIcon = searchIcon;
        this.searchInput = searchInput;

        this.itemList = itemList;
        this.footerLayout = footerLayout;

        this.panelLayout = panelLayout;
        this.checkImage = checkImage;
        // ProfileBinding's slot 2; executeBindings loads the selected user's thumbnail into it.
        this.infoImage = infoImage;
        this.secondList = secondList;

        this.refreshImage = refreshImage;
        this.confirmButton = confirmButton;
        this.overlayLayout = overlayLayout;
        // ProfileBinding's slot 3; executeBindings sets it to the selected user's name.
        this.counterText = counterText;
        this.bottomBar = bottomBar;
    }
}
