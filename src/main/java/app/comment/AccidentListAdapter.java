/*
 * Lists SyncQueueItem entries in a RecyclerView. Each entry's detail is a JSON string that decides
 * whether its row shows a section header text or an accident card. onCreateViewHolder inflates a
 * CardBinding row. onBindViewHolder casts the holder and goes through bindAccident, which takes
 * the item at that position and hands it, with the shared callback, to AccidentViewHolder.bind.
 * bind parses the JSON, switches on "accident_status" to set which views show, and wires four card
 * views to the same callback. The list and callback are kept by reference from the constructor, so
 * the item count follows whatever the caller's list holds.
 */
package app.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.assessment.AppUtils2;
import app.assessment.ImageLoaderKt;

import app.binding.CardBinding;

import app.model3.SyncQueueItem;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class AccidentListAdapter extends RecyclerView.Adapter {
    /**
     * Read at bind time and for the count; the adapter never changes it, and items are cast to
     * SyncQueueItem when bound.
     */
    private final List accidents;
    /**
     * Receives the SyncQueueItem of any tapped card view; one instance is shared by every row.
     */
    private final Function1 clickListener;

    public AccidentListAdapter(List list, Function1<SyncQueueItem, kotlin.Unit> itemClickListener) {
        Intrinsics.checkNotNullParameter(list, "accidents");
        Intrinsics.checkNotNullParameter(itemClickListener, "clickListener");
        this.accidents = list;
        this.clickListener = itemClickListener;
    }

    /**
     * Called from onBindViewHolder; the position must be inside the list, since List.get throws
     * IndexOutOfBoundsException otherwise.
     */
    public void bindAccident(AccidentViewHolder accidentViewHolder, int position) {
        Intrinsics.checkNotNullParameter(accidentViewHolder, "holder");
        accidentViewHolder.bind((SyncQueueItem) this.accidents.get(position), this.clickListener);
    }

    @Override
    public AccidentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        CardBinding view = CardBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new AccidentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.accidents.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because this adapter's holders come from onCreateViewHolder, which only
        // builds AccidentViewHolder.
        AccidentViewHolder p0 = (AccidentViewHolder) holder;
        bindAccident(p0, position);
    }

    public final class AccidentViewHolder extends RecyclerView.ViewHolder {
        private final CardBinding binding;

        public AccidentViewHolder(CardBinding cardBinding) {
            super(cardBinding.getRoot());
            Intrinsics.checkNotNullParameter(cardBinding, "binding");
            this.binding = cardBinding;
        }

        /**
         * The four click handlers below differ only in which view they are attached to. Each
         * passes the bound item to the callback unchanged, so taps on the date, title, icon or
         * description all have the same effect.
         */
        private static final void onAccidentCardClick(Function1 clickListener, SyncQueueItem syncQueueItem, View view) {
            Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
            Intrinsics.checkNotNullParameter(syncQueueItem, "$accident");
            clickListener.invoke(syncQueueItem);
        }

        private static final void onAccidentDetailClick(Function1 clickListener, SyncQueueItem syncQueueItem, View view) {
            Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
            Intrinsics.checkNotNullParameter(syncQueueItem, "$accident");
            clickListener.invoke(syncQueueItem);
        }

        private static final void onAccidentIconClick(Function1 clickListener, SyncQueueItem syncQueueItem, View view) {
            Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
            Intrinsics.checkNotNullParameter(syncQueueItem, "$accident");
            clickListener.invoke(syncQueueItem);
        }

        private static final void onAccidentTitleClick(Function1 clickListener, SyncQueueItem syncQueueItem, View view) {
            Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
            Intrinsics.checkNotNullParameter(syncQueueItem, "$accident");
            clickListener.invoke(syncQueueItem);
        }

        /**
         * If the detail is not valid JSON or lacks "accident_status", the error escapes through
         * sneakyThrow rather than being swallowed like the optional fields below.
         */
        public final void bind(final SyncQueueItem accident, final Function1 clickListener) {
            try {
                Intrinsics.checkNotNullParameter(accident, "accident");
                Intrinsics.checkNotNullParameter(clickListener, "clickListener");
                JSONObject jsonObject = new JSONObject(accident.getEntryDetail());
                // Holds the accident_status value that selects the row layout in the switch below;
                // getString throws if the key is missing.
                final String entryDate = jsonObject.getString("accident_status");
                String date = "";
                String childName = "";
                String desc = "";
                String iconUrl = "";
                try {
                    // The other three fields are read only when "accident_date" is present;
                    // without it all four stay empty, which only matters for the card statuses.
                    if (jsonObject.has("accident_date")) {
                        date = jsonObject.getString("accident_date");
                        Intrinsics.checkNotNullExpressionValue(date, "getString(...)");
                        String text = jsonObject.getString("accident_child_name");
                        Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                        childName = text;
                        String description = jsonObject.getString("accident_description");
                        Intrinsics.checkNotNullExpressionValue(description, "getString(...)");
                        desc = description;
                        iconUrl = jsonObject.getString("accident_child_icon");
                        Intrinsics.checkNotNullExpressionValue(iconUrl, "getString(...)");
                    }
                } catch (Exception ignored) {
                    // Fields from the first missing one onwards stay empty
                }
                if (entryDate != null) {
                    // A switch on a String uses equals, so matching is exact and case-sensitive;
                    // for example "Requiring approval" falls through to default.
                    switch (entryDate) {
                        // The three header statuses show footerText with a string resource and
                        // hide rootLayout (visibility 0 is VISIBLE, 8 is GONE), so the row is a
                        // text header with no card.
                        case "requiring approval header":
                            this.binding.footerText.setVisibility(0);
                            this.binding.footerText.setText(AppUtils2.INSTANCE.getString(2131886114, ""));
                            this.binding.rootLayout.setVisibility(8);
                            break;
                        case "requiring approval information header":
                            this.binding.footerText.setVisibility(0);
                            this.binding.footerText.setText(AppUtils2.INSTANCE.getString(2131886115, ""));
                            this.binding.rootLayout.setVisibility(8);
                            break;
                        case "requiring discussion header":
                            this.binding.footerText.setVisibility(0);
                            this.binding.footerText.setText(AppUtils2.INSTANCE.getString(2131886116, ""));
                            this.binding.rootLayout.setVisibility(8);
                            break;
                        // The two card statuses hide the header text, fill the card from the
                        // parsed fields and show rootLayout; they differ only in their status
                        // string, so both render the same way.
                        case "requiring approval":
                            this.binding.footerText.setVisibility(8);
                            this.binding.subtitleText.setText(date);
                            this.binding.titleText.setText(childName);
                            this.binding.valueText.setText(desc);
                            ImageLoaderKt.loadThumbnail(this.binding.iconTwo, iconUrl);
                            this.binding.rootLayout.setVisibility(0);
                            break;
                        case "requiring discussion":
                            this.binding.footerText.setVisibility(8);
                            this.binding.subtitleText.setText(date);
                            this.binding.titleText.setText(childName);
                            this.binding.valueText.setText(desc);
                            ImageLoaderKt.loadThumbnail(this.binding.iconTwo, iconUrl);
                            this.binding.rootLayout.setVisibility(0);
                            break;
                        // Any other status changes no visibility, so a recycled row keeps whatever
                        // header or card state its previous item left.
                        default:
                            break;
                    }
                }
                // Listeners are set again on every bind so that a recycled row reports its current
                // item, not an earlier one.
                this.binding.subtitleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AccidentListAdapter.AccidentViewHolder.onAccidentCardClick(clickListener, accident, view);
                    }
                });
                this.binding.titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AccidentListAdapter.AccidentViewHolder.onAccidentTitleClick(clickListener, accident, view);
                    }
                });
                this.binding.iconTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AccidentListAdapter.AccidentViewHolder.onAccidentIconClick(clickListener, accident, view);
                    }
                });
                this.binding.valueText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AccidentListAdapter.AccidentViewHolder.onAccidentDetailClick(clickListener, accident, view);
                    }
                });
                // Applies pending binding changes now, so the row has its final content before
                // RecyclerView measures it.
                this.binding.executePendingBindings();
            } catch (Throwable throwable) {
                // The original Throwable is rethrown as it is, not wrapped, so callers see the
                // JSONException or other error itself.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast is erased at runtime, so the original object is what gets thrown.
            // The declared RuntimeException return value is never produced and only lets callers
            // write "throw".
            throw (T) thrown;
        }
    }
}
