/*
 * Binds a list of MediaItem to square grid cells and keeps the pick state in two places: each
 * item's file carries its own selected flag, and selectedCount holds the running total that
 * maxNumber is checked against. The owner fills the grid with refresh and seeds the total with
 * setSelectedCount when items arrive already picked. It hears each change through the
 * OnSelectStateListener. With needCamera, every position is one past its index in items, because
 * position 0 is the camera cell; that cell starts the camera and leaves the target path and Uri in
 * public fields for the owner to read.
 */
package com.weltalia.tapestryandroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vincent.filepicker.adapter.OnSelectStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * MediaPickActivity's grid: one square cell per audio, image or video file (a thumbnail, or the
 * audio icon, with the file's name and a tick when picked). A tap picks or unpicks the file, up to
 * maxNumber files, and tells the listener. With needCamera the first cell takes a new photo
 * (request 257; imageUri and imagePath name the file it goes to).
 */
public class MediaPickAdapter extends RecyclerView.Adapter<MediaPickAdapter.CellHolder> {
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_FILE = 1;

    private final Context context;
    private final boolean needCamera;
    private final boolean needImagePager;
    private final int maxNumber;
    /**
     * Not reset by refresh: the owner sets it through setSelectedCount, and toggle keeps it in
     * step with each tap.
     */
    private int selectedCount = 0;
    private final List<MediaItem> items = new ArrayList<>();
    private OnSelectStateListener<MediaItem> listener;

    /** Where the camera cell's photo goes. */
    public String imagePath;
    public Uri imageUri;
    /** Where a recorded video goes. */
    public String videoPath;

    public MediaPickAdapter(Context context, boolean needCamera, boolean needImagePager, int maxNumber) {
        this.context = context;
        this.needCamera = needCamera;
        this.needImagePager = needImagePager;
        this.maxNumber = maxNumber;
    }

    public void setOnSelectStateListener(OnSelectStateListener<MediaItem> listener) {
        this.listener = listener;
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    /**
     * Returns the live list, not a copy; changes to it reach the grid only through a notify call.
     */
    public List<MediaItem> getItems() {
        return items;
    }

    /** Shows these items, each picked or not as it carries it; the count of picks stays. */
    public void refresh(List<MediaItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: needCamera with 3 items gives 4 positions, with 0 for the camera and 1 to 3 for
        // items[0] to items[2].
        return needCamera ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return needCamera && position == 0 ? TYPE_CAMERA : TYPE_FILE;
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CellHolder(new SquareLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        // Cells are recycled, so any Glide load still pending for the cell's previous file is
        // cancelled first; otherwise it could finish later and overwrite the camera icon or this
        // file's image.
        Glide.with(holder.thumbnail).clear(holder.thumbnail);
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.thumbnail.setImageResource(R.drawable.ic_camera_placeholder);
            holder.name.setText(R.string.vw_take_photo);
            holder.tick.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> takePhoto());
            return;
        }
        MediaItem item = items.get(needCamera ? position - 1 : position);
        if (item.type == MediaItem.Type.AUDIO) {
            holder.thumbnail.setImageResource(R.drawable.ic_baseline_audio_file_24);
        } else {
            Glide.with(holder.thumbnail).load(new File(item.getFile().getPath())).into(holder.thumbnail);
        }
        holder.name.setText(item.getFile().getName());
        holder.tick.setVisibility(View.VISIBLE);
        holder.tick.setChecked(item.isSelected());
        // Set on every bind so the listener acts on the item now in this cell, not the one it
        // showed before.
        holder.itemView.setOnClickListener(v -> toggle(item, holder));
    }

    private void toggle(MediaItem item, CellHolder holder) {
        boolean pick = !item.isSelected();
        // Only picking is capped, and unpicking always goes through. Example: with maxNumber 5 and
        // selectedCount 5, a tap on an unpicked cell is ignored, while a tap on a picked one
        // brings the count to 4.
        if (pick && selectedCount >= maxNumber) return;
        item.setSelected(pick);
        selectedCount += pick ? 1 : -1;
        // The tick is set directly instead of rebinding the cell, and the listener hears the new
        // state only after the file and the count have changed.
        holder.tick.setChecked(pick);
        if (listener != null) listener.OnSelectStateChanged(pick, item);
    }

    private void takePhoto() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Named by the current time in milliseconds inside the app's own pictures folder, so each
        // photo gets a new file.
        imagePath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.DATA, imagePath);
        // Registering the path in the media store yields the content Uri that the camera app is
        // told to write to.
        imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Only an Activity can receive the result; from any other context no camera starts, though
        // imagePath and imageUri are already set.
        if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, 257);
    }

    /** A cell as tall as it is wide. */
    private static class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measuring with the width spec for both sides makes the height equal the width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;
        final CheckBox tick;

        CellHolder(FrameLayout cell) {
            super(cell);
            Context context = cell.getContext();
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setBackgroundColor(0x80000000);
            name.setSingleLine(true);
            cell.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            tick = new CheckBox(context);
            // The tick only shows state: taps pass through to the cell, whose listener does the
            // toggling.
            tick.setClickable(false);
            tick.setFocusable(false);
            cell.addView(tick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }
}
