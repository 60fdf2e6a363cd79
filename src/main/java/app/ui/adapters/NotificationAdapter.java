/*
 * Renders a fixed list of Notification rows, each with a relative time, an HTML-formatted message,
 * an optional action label and a text colour that marks whether it was clicked. The action label's
 * visibility and text come from substring checks on the notification URL. These checks run in
 * sequence, so a later check can undo an earlier one. The showActions flag passed in gates only
 * the final care-diary checks. Tapping a row recolours its text at once and then hands the
 * Notification to the caller's listener.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment.AppUtils2;
import app.assessment.DateUtils;
import app.binding.ItemNotificationBinding;

import com.weltalia.tapestryandroid.App;
import com.weltalia.tapestryandroid.objects.Notification;

import kotlin.Unit;
import kotlin.text.StringsKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Stored as given; the adapter neither copies nor changes it.
     */
    private final List notifications;
    private final boolean showActions;
    private final Function1 clickListener;
    private ItemNotificationBinding binding;

    public NotificationAdapter(
            List notificationsList,
            boolean showActions,
            Function1<? super Notification, Unit> clickListener
    ) {
        super();
        this.notifications = notificationsList;
        this.showActions = showActions;
        this.clickListener = clickListener;
    }
    public final class NotificationViewHolder  extends RecyclerView.ViewHolder {

        private final ItemNotificationBinding binding;

        public NotificationViewHolder(ItemNotificationBinding mBinding)
        {
            super(mBinding.getRoot());
            this.binding=mBinding;
        }

        public final void bind(final Notification item,
                               Function1 clickListener)
        {
            // The application instance serves as the Context for colour lookups, so binding needs
            // no Activity.
            final Context context = App.Companion.getInstance();
            ItemNotificationBinding binding = this.binding;
            final View.OnClickListener listener;
            listener = new View.OnClickListener() { @Override
                public final void onClick(View view) {
                    onNotificationClick(binding, context, clickListener, item, view);
                }
            };
            binding.getRoot().setOnClickListener(listener);

            binding.timeText.setText(DateUtils.INSTANCE.formatTimeAgo(item.getTime()));

            // A null message is bound as an empty string, and it also leads to the message view
            // being hidden further down.
            String text = item.getMessage();
            binding.
                    messageText.
                    setText(
                            (AppUtils2.INSTANCE)
                                    .
                                    toHtmlParagraphs(text == null ? "" : text)
                    );

            // Reset to visible on every bind so that a recycled row doesn't keep a hidden label;
            // the checks below then decide.
            binding.actionText.setVisibility(View.VISIBLE);
            String url = item.getUrl();

            // URLs containing "observation", "activity", "memo" or "reflection" hide the label.
            // Among the other URLs, only messaging conversation URLs hide it.
            if (!StringsKt.contains(url, "observation", false) && !StringsKt.contains(url, "activity", false) && !StringsKt.contains(url, "memo", false) && !StringsKt.contains(url, "reflection", false))
            {
                String url1 = item.getUrl();
                if (StringsKt.contains(url1, "/messaging/conversation", false))
                {
                    binding.actionText.setVisibility(View.INVISIBLE);
                }
            }
            else {
                binding.actionText.setVisibility(View.INVISIBLE);
            }
            // This runs after the hide checks on purpose. A URL with "activity-template" also
            // contains "activity" and was hidden above, so this check is what makes it visible
            // again with its own label.
            String url1 = item.getUrl();
            if (StringsKt.contains(url1, "activity-template", false))
            {
                binding.actionText.setVisibility(View.VISIBLE);
                binding.actionText.setText(AppUtils2.INSTANCE.getFormattedString(2131886191, ""));
            }
            // Download URLs and report-page URLs all show the same label, whichever of the three
            // substrings matches.
            String url2 = item.getUrl();
            if (!StringsKt.contains(url2, "/manager/downloads#download", false))
            {
                String url3 = item.getUrl();
                if (!StringsKt.contains(url3, "/your-downloads#download", false))
                {
                    String url4 = item.getUrl();
                    if (StringsKt.contains(url4, "/report-pages", false))
                    {
                        binding.actionText.setVisibility(View.VISIBLE);
                        binding.actionText.setText(AppUtils2.INSTANCE.getFormattedString(2131886192, ""));
                    }
                } else {
                    binding.actionText.setVisibility(View.VISIBLE);
                    binding.actionText.setText(AppUtils2.INSTANCE.getFormattedString(2131886192, ""));
                }
            }
            else {
                binding.actionText.setVisibility(View.VISIBLE);
                binding.actionText.setText(AppUtils2.INSTANCE.getFormattedString(2131886192, ""));
            }
            // For care-diary URLs that don't mention request-accident-attention, any of "entry",
            // "comment" or "relative" hides the label. Each nested else below is one of those
            // matches.
            if (NotificationAdapter.getShowActions(NotificationAdapter.this)) {
                String url4 = item.getUrl();
                if (StringsKt.contains(url4, "care-diary", false))
                {
                    String url5 = item.getUrl();
                    if (!StringsKt.contains(url5, "request-accident-attention", false))
                    {
                        String url6 = item.getUrl();
                        if (!StringsKt.contains(url6, "entry", false))
                        {
                            String url7 = item.getUrl();
                            if (!StringsKt.contains(url7, "comment", false)) {
                                String url8 = item.getUrl();
                                if (StringsKt.contains(url8, "relative", false))
                                {
                                    binding.actionText.setVisibility(View.INVISIBLE);
                                }} else {binding.actionText.setVisibility(View.INVISIBLE);}
                        }else {binding.actionText.setVisibility(View.INVISIBLE);}
                    }
                }
            }
            CharSequence message = item.getMessage();
            if (message == null || message.length() == 0) binding.messageText.setVisibility(8);
            else binding.messageText.setVisibility(View.VISIBLE);

            Boolean clicked = item.getClicked();
            // Clicked rows use one text colour and unclicked rows another, for both the time and
            // the message.
            if (clicked) {
                binding.timeText.setTextColor(ContextCompat.getColor(context, 2131099781));
                binding.
                        messageText.
                        setTextColor(ContextCompat.getColor(context, 2131099781));
            }else
            {binding.timeText.setTextColor(ContextCompat.getColor(context, 2131099685));
                binding.
                        messageText.
                        setTextColor(ContextCompat.getColor(context, 2131099685));
            }
            binding.executePendingBindings();
        }
        /**
         * Sets the clicked colour on the bound views before calling the listener, so the row looks
         * read without waiting for a rebind. The item's clicked value is not changed here.
         */
        private static final void onNotificationClick(
                ItemNotificationBinding $this_apply,
                Context $context,
                Function1 $clickListener,
                Notification $item,
                View it
        ) {
            $this_apply.timeText.setTextColor(ContextCompat.getColor($context, 2131099781));
            $this_apply.messageText.setTextColor(ContextCompat.getColor($context, 2131099781));
            $clickListener.invoke($item);
        }
    }
    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemNotificationBinding anInflate = ItemNotificationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Also kept in a field, which holds only the most recently inflated binding; each holder
        // uses its own.
        this.binding = anInflate;
        return new NotificationViewHolder(this.binding);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        bindNotification(holder, position);
    }

    public void bindNotification(NotificationViewHolder holder, int position) {
        holder.bind((Notification) notifications.get(position), clickListener);
    }
    /**
     * Static accessor used by NotificationViewHolder to read the outer adapter's flag.
     */
    public static boolean getShowActions(NotificationAdapter NotificationAdapter) {
        return NotificationAdapter.showActions;
    }
}
