/*
 * Holds final references to the views of a media pager layout: a video view, tabs, a ViewPager2, a
 * Compose host, images and a title. Subclasses such as MediaDetailBinding supply them once at
 * construction. Nothing here binds data.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public abstract class MediaPagerBinding extends ViewDataBinding {

    public final ComposeView composeContent;
    public final ConstraintLayout containerLayout;
    public final ImageView imageFifth;
    public final ImageView imageFirst;
    public final ImageView imageFourth;
    public final ImageView imageSecond;
    public final ImageView imageThird;

    public final ConstraintLayout controlsLayout;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final ImageView thumbnail;
    public final TextView titleText;
    public final VideoView videoView;

    /**
     * Two arguments are stored crosswise: the controlsLayout argument goes to containerLayout and
     * the containerLayout argument goes to controlsLayout. MediaDetailBinding passes its root in
     * the containerLayout position and clears its tag through controlsLayout. Changing either side
     * changes which view each field holds.
     */
    protected MediaPagerBinding(Object bindingComponent, View root, int localFieldCount, ComposeView composeView, ImageView thumbnail, ConstraintLayout controlsLayout, ImageView imageFirst, ImageView imageSecond, ImageView imageThird, ImageView imageFourth, TextView titleText, ImageView imageFifth, VideoView videoView, ConstraintLayout containerLayout, TabLayout tabLayout, ViewPager2 viewPager) {
        super(bindingComponent, root, localFieldCount);
        // composeView is kept under the name composeContent.
        this.composeContent = composeView;
        this.thumbnail = thumbnail;
        this.containerLayout = controlsLayout;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.titleText = titleText;
        this.imageFifth = imageFifth;
        this.videoView = videoView;
        this.controlsLayout = containerLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
