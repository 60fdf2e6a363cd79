/*
 * Binds a list of Page items to rows that show a type icon, a title, a status line and a highlight
 * colour, with the click handler supplied by the caller. The status line is chosen first by
 * uploadStatus (6, 7, 8 or 9), then by the offlineConflicted and uploadFailed flags. A row that
 * matches none of these shows a draft with its date and expiry. One progress percentage and one
 * total are fixed at construction and shown only on rows whose uploadStatus is 8. Binding may
 * write defaults back onto the Page: null flags become false, and a null date becomes the current
 * time.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment.DateUtils;
import app.binding.ItemPageBinding;

import com.weltalia.tapestryandroid.App;
import com.weltalia.tapestryandroid.objects.Page;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {

    private final List pages;
    /**
     * Formatted into the date line of status-8 rows.
     */
    private final int total;
    /**
     * Percentage shown on status-8 rows; a value of 0 hides the bar and the percentage text.
     */
    private final int progress;
    private final Function1 clickListener;

    public PageAdapter(
            List observationList,
            int total,
            int progress,
            Function1 clickListener
    ) {
        super();
        this.pages = observationList;
        this.total = total;
        this.progress = progress;
        this.clickListener = clickListener;
    }
    public final class PageViewHolder extends RecyclerView.ViewHolder {

        private final ItemPageBinding binding;
        public PageViewHolder(ItemPageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final void bind(final Page item) {
            final View.OnClickListener listener;
            listener = new View.OnClickListener() {
                @Override public final void onClick(View view) {
                    onPageClick(PageAdapter.this, item, view);
                }
            };
            // Set on itemView at every bind, so the listener always captures the Page currently
            // shown.
            itemView.setOnClickListener(listener);
            final Context context = App.Companion.getInstance();
            // Type is nullable. Only 1, 4 and 3 set an icon; null or any other value clears
            // typeIcon.
            Integer type = item.getType();
            if (type != null && type.intValue() == 1)
                binding.typeIcon.setImageResource(2131231112);
            else
                if (type != null && type.intValue() == 4) {
                    binding.typeIcon.setImageResource(2131231052);
                } else {
                    if (type != null && type.intValue() == 3)
                        binding.typeIcon.setImageResource(2131231120);
                    else
                        binding.typeIcon.setImageDrawable(null);
                }

            // Only an exactly empty title uses the fallback string.
            if (!Objects.equals(item.getTitle(), "")) {
                binding.titleText.setText(item.getTitle());
            } else {
                binding.titleText.setText(context.getResources().getString(2131886719));
            }
            // The defaults are written onto the Page rather than used locally, so unboxing both
            // Booleans in the status checks below never meets null.
            if (item.getOfflineConflicted() == null)
                item.setOfflineConflicted(Boolean.FALSE);

            if (item.getUploadFailed() == null) item.setUploadFailed(Boolean.FALSE);

            // Cleared before the status checks because holders are recycled; each branch then
            // turns on only the parts it needs.
            binding.statusIcon.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.GONE);
            binding.statusText.setText("");

            if (item.getUploadStatus() == 6) {
                binding.dateText.setText(context.getResources().getString(2131887030));
            } else {
                if (item.getUploadStatus() == 7) {
                    binding.statusIcon.setVisibility(View.VISIBLE);
                    binding.dateText.setText(context.getResources().getString(2131886760));
                    binding.statusIcon.setImageResource(2131231168);
                } else {
                    // With progress 40 the bar sits at 40 and the text reads "40%". With progress
                    // 0 both are hidden again right after being set, which leaves only the icon
                    // and the date line.
                    if (item.getUploadStatus() == 8) {
                        binding.statusIcon.setVisibility(View.VISIBLE);
                        binding.progressBar.setVisibility(View.VISIBLE);
                        binding.progressBar.setProgress(progress);
                        binding.statusText.setText(progress+"%");
                        binding.dateText.setText(context.getResources().getString(2131886595, total));
                        if (progress == 0) {
                            binding.progressBar.setVisibility(View.GONE);
                            binding.statusText.setText("");
                        }
                        binding.statusIcon.setImageResource(2131231168);
                    } else {
                        if (item.getUploadStatus() == 9) {
                            binding.dateText.
                                    setText(
                                            (DateUtils.instance
                                                    .
                                                    formatTimeAgo(item.getUpdatedAt()))
                                                    +
                                                    " - " +
                                                    (context.getResources().getString(2131886593))
                                            );
                        } else {
                            // Conflicted-but-not-failed and failed-but-not-conflicted each get
                            // their own suffix after the time. When both are true or both are
                            // false, the row falls through to the draft display.
                            Boolean offlineConflicted = item.getOfflineConflicted();
                            if (offlineConflicted && !item.getUploadFailed()) {
                                binding.dateText.
                                setText(
                                        (DateUtils.instance
                                                .
                                                formatTimeAgo(item.getUpdatedAt()))
                                                +
                                                " - " +
                                                (context.getResources().getString(2131887033))
                                        );
                            } else {
                                Boolean offlineConflicted1 = item.getOfflineConflicted();
                                if (!offlineConflicted1 && item.getUploadFailed()) {
                                    binding.dateText.
                                    setText(
                                            (DateUtils.instance
                                                    .
                                                    formatTimeAgo(item.getUpdatedAt()))
                                                    +
                                                    " - " +
                                                    (context.getResources().getString(2131887034))
                                            );
                                } else {
                                    binding.statusIcon.setVisibility(View.VISIBLE);
                                    // The current time is stored on the Page, so later binds show
                                    // the same date instead of a fresh one.
                                    if (item.getDate() == null) {
                                        item.setDate(DateUtils.instance.now());
                                    }
                                    binding.dateText.setText(DateUtils.instance.formatTimeAgo(item.getDate()));
                                    // A positive expiry shows the time remaining, and -1 shows a
                                    // fixed string with the status icon. An expiry of 0 or any
                                    // other negative value leaves statusText empty.
                                    if (item.getDraftExpiry() > 0L) {
                                        binding.statusText.setText(DateUtils.instance.formatTimeUntil(item.getDraftExpiry()));
                                    } else {
                                        if (item.getDraftExpiry() == -1L) {
                                            binding.statusText.setText(context.getResources().getString(2131887072));
                                            binding.statusIcon.setImageResource(2131231168);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Highlighted rows get one strip colour and the rest get another.
            if (item.isHighlighted()) {
                binding.colorIndicator.setBackgroundColor(ContextCompat.getColor(context, 2131100425));
            } else {

                binding.colorIndicator.setBackgroundColor(ContextCompat.getColor(context, 2131100480));
            }
        }
        private static final void onPageClick(PageAdapter this$0, Page $item, View it) {
            PageAdapter.getClickListener(this$0).invoke($item);
        }
    }
    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemPageBinding binding = ItemPageBinding
                        .inflate(LayoutInflater.from(parent.getContext()),
                                parent,
                                false);
        // Created through the outer instance because PageViewHolder is an inner class that reads
        // the adapter's click listener, progress and total.
        return PageAdapter.this.new PageViewHolder(binding);
    }
    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        bindPage(holder, position);
    }

    public void bindPage(PageViewHolder holder, int position) {
        holder.bind((Page) pages.get(position));
    }
    /**
     * Static accessor over the constructor's listener; onPageClick uses it to reach the listener
     * from the holder.
     */
    public static Function1 getClickListener(PageAdapter PageAdapter) {
        return PageAdapter.clickListener;
    }
    public static int getProgress(PageAdapter PageAdapter) {
        return PageAdapter.progress;
    }
    public static int getTotal(PageAdapter PageAdapter) {
        return PageAdapter.total;
    }
}
