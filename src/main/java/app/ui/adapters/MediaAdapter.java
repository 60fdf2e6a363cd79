/*
 * Shows a list of Media items as RecyclerView rows drawn through ItemMediaBinding, with the click
 * handler and the image-loading function both supplied by the caller. onBindViewHolder passes each
 * position's Media and the click listener to MediaViewHolder.bind, which sets the icons from the
 * item's type, video and editable values. Reordering goes through moveItem, which changes
 * mediaList in place and then notifies the RecyclerView, so getMediaList returns the order the
 * user left.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemMediaBinding;

import com.weltalia.tapestryandroid.objects.Media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    private final Function1 clickListener;
    /**
     * Called with a thumbnail value and the target ImageView; the adapter does no image loading
     * itself.
     */
    private final Function2 loadImage;
    private List<Media> mediaList;

    public MediaAdapter(Function1 clickListener, Function2 loadImage) {
        super();
        this.clickListener = clickListener;
        this.loadImage = loadImage;
        mediaList = new ArrayList();
    }

    /**
     * Stores the given list itself, so later drags reorder the caller's list too; it does not
     * notify the RecyclerView, so the caller must do that after replacing the list.
     */
    public final void setMediaList(List<Media> list) {
        mediaList = list;
    }

    /** The list the grid shows, in the order a drag (moveItem) has left it. */
    public final List<Media> getMediaList() {
        return mediaList;
    }

    public final class MediaViewHolder extends RecyclerView.ViewHolder
    {
        private final ItemMediaBinding binding;
        public MediaViewHolder(ItemMediaBinding binding)
        {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Every visibility is set in both branches because holders are recycled; without the else
         * branches a row could keep icons from the Media it showed before.
         */
        public final void bind(final Media media, final Function1 clickListener)
        {
            ItemMediaBinding binding = this.binding;
            final View.OnClickListener listener;
            listener = new View.OnClickListener() {
                @Override public final void onClick(View view) {

                    onMediaClick(clickListener, media, view);
                }
            };
            binding.getRoot().setOnClickListener(listener);
            // Audio items show only the audio icon and never call the image loader.
            if (Objects.equals(media.getType(), "audio")) {
                this.binding.thumbnail.setVisibility(View.GONE);
                this.binding.audioIcon.setVisibility(View.VISIBLE);
            }
            else {
                this.binding.thumbnail.setVisibility(View.VISIBLE);
                this.binding.audioIcon.setVisibility(View.GONE);
                getImageLoader(MediaAdapter.this).
                invoke(media.getThumbnail(),
                        this.binding.thumbnail
                );
            }
            CharSequence video = media.getVideo();
            // A null video and an empty video both count as no video.
            if (video != null && video.length() != 0)
            {
                binding.videoIcon.setImageResource(2131231169);
                binding.videoIcon.setVisibility(View.VISIBLE);
            }
            else {
                binding.videoIcon.setVisibility(View.GONE);
            }
            if (media.isEditable()) {
                this.binding.editIcon.setVisibility(View.VISIBLE);
            }
            else {
                this.binding.editIcon.setVisibility(View.GONE);
            }
            // Applies the binding's pending changes now rather than on the next frame, so the row
            // is correct before it is drawn.
            binding.executePendingBindings();
        }
        private static final void onMediaClick(Function1 $clickListener, Media $media, View it) {
            $clickListener.invoke($media);
        }
    }

    private final void swapItems(List<Media> list, int fromPosition, int toPosition) {
        Collections.swap(list, fromPosition, toPosition);
    }
    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemMediaBinding inflate = ItemMediaBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new MediaViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        bindMedia(holder, position);
    }

    /**
     * The list is changed before notifyItemMoved is called with the same two positions.
     */
    public final void moveItem(int fromPosition, int toPosition) {
        // Rotating the span between the two positions moves one item and shifts the rest by one.
        // For [A,B,C,D] moved from 1 to 3, subList(1,4) is [B,C,D] and rotate -1 gives [C,D,B], so
        // the list becomes [A,C,D,B]. Moved from 3 to 1, [B,C,D] rotated by 1 is [D,B,C], giving
        // [A,D,B,C]. Equal positions rotate a one-item span and change nothing.
        if (fromPosition < toPosition) {
            Collections.rotate(mediaList.subList(fromPosition, toPosition + 1), -1);
        } else {
            Collections.rotate(mediaList.subList(toPosition, fromPosition + 1), 1);
        }
        notifyItemMoved(fromPosition, toPosition);
    }
    public void bindMedia(MediaViewHolder holder, int position) {
        holder.bind((Media)mediaList.get(position), clickListener);
    }
    /**
     * Static accessor that lets MediaViewHolder reach the outer adapter's loader.
     */
    public static Function2 getImageLoader(MediaAdapter MediaAdapter) {return MediaAdapter.loadImage;}

}
