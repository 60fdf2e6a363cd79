/*
 * Maps a layout id to the binding class for that layout, so each listed layout gets its binding
 * built around the inflated view. Only the single-view getDataBinder does any lookup. The other
 * overrides give fixed answers, and no further mappers are chained in.
 */
package com.weltalia.tapestryandroid;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

/**
 * What the data-binding compiler generates in a Gradle build: the app's layout-to-binding table.
 * DataBindingUtil asks it for the binding of each data-binding layout the app inflates.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Java switch labels must be constant expressions, so these R.layout ids have to be final
        // fields. Each case builds a new binding around the given root view, and a given id always
        // yields the same class.
        switch (layoutId) {
            case R.layout.auth_item: return new app.binding.AuthItemBindingImpl(component, view);
            case R.layout.thumbnail_row: return new app.binding.ThumbnailRowBindingImpl(component, view);
            case R.layout.content: return new app.binding.ProfileBinding(component, view);
            case R.layout.item_user: return new app.binding.UserItemBindingImpl(component, view);
            case R.layout.item: return new app.binding.ItemBindingImpl(component, view);
            case R.layout.item_media: return new app.binding.ItemMediaBindingImpl(component, view);
            case R.layout.observation_item: return new app.binding.ObservationItemBindingImpl(component, view);
            case R.layout.item_notification: return new app.binding.ItemNotificationBindingImpl(component, view);
            case R.layout.recent_upload_item: return new app.binding.RecentUploadItemBindingImpl(component, view);
            case R.layout.two_text_image_row: return new app.binding.TwoTextImageBindingImpl(component, view);
            case R.layout.filter_item: return new app.binding.FilterItemBindingImpl(component, view);
            case R.layout.filter_header: return new app.binding.FilterHeaderBindingImpl(component, view);
            case R.layout.detail_card: return new app.binding.DetailCardBindingImpl(component, view);
            case R.layout.own_comment: return new app.binding.OwnCommentBindingImpl(component, view);
            case R.layout.icon_label: return new app.binding.IconLabelBindingImpl(component, view);
            case R.layout.overview_item: return new app.binding.OverviewItemBindingImpl(component, view);
            case R.layout.comment_item: return new app.binding.CommentItemBindingImpl(component, view);
            case R.layout.drink_item: return new app.binding.DrinkItemBindingImpl(component, view);
            case R.layout.child_list_row: return new app.binding.ListRowBindingImpl(component, view);
            case R.layout.text_list_item: return new app.binding.LabelBindingImpl(component, view);
            case R.layout.accident_card: return new app.binding.CardBindingImpl(component, view);
            // Any layout id not listed yields null rather than an exception.
            default:
                return null;
        }
    }

    /**
     * No layout with several root views is mapped, so this returns null for every id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Every tag maps to 0, so no layout is ever found from its tag.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * Gives null for every id, so no binding-resource id is ever named.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    /**
     * An empty list means lookups end with this mapper.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
