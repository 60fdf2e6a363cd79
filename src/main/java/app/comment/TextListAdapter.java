/*
 * Lists plain strings as label rows; tapping a label passes its string to the callback given to
 * the constructor. onBindViewHolder casts the holder and goes through bindText, which takes the
 * string at that position and calls TextViewHolder.bind to set the text and listener.
 */
package app.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.LabelBinding;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TextListAdapter extends RecyclerView.Adapter {
    private final Function1 clickListener;
    /**
     * Held by reference; items are cast to String when bound, and bind rejects a null item through
     * its non-null check.
     */
    private final List texts;

    public TextListAdapter(List list, Function1<String, kotlin.Unit> itemClickListener) {
        Intrinsics.checkNotNullParameter(list, "textList");
        Intrinsics.checkNotNullParameter(itemClickListener, "clickListener");
        this.texts = list;
        this.clickListener = itemClickListener;
    }

    public void bindText(TextViewHolder textViewHolder, int position) {
        Intrinsics.checkNotNullParameter(textViewHolder, "holder");
        textViewHolder.bind((String) this.texts.get(position), this.clickListener);
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        LabelBinding view = LabelBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new TextViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.texts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextViewHolder p0 = (TextViewHolder) holder;
        bindText(p0, position);
    }

    public final class TextViewHolder extends RecyclerView.ViewHolder {
        private final LabelBinding binding;

        public TextViewHolder(LabelBinding labelBinding) {
            super(labelBinding.getRoot());
            Intrinsics.checkNotNullParameter(labelBinding, "binding");
            this.binding = labelBinding;
        }

        /**
         * Passes the string captured at bind time, so a recycled row reports its current text.
         */
        private static final void bind$lambda$0(Function1 clickListener, String str, View view) {
            Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
            Intrinsics.checkNotNullParameter(str, "$text");
            clickListener.invoke(str);
        }

        /**
         * The listener is replaced on every bind, and only labelText receives it, not the whole
         * row.
         */
        public final void bind(final String text, final Function1 clickListener) {
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(clickListener, "clickListener");
            this.binding.labelText.setText(text);
            this.binding.labelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TextListAdapter.TextViewHolder.bind$lambda$0(clickListener, text, view);
                }
            });
            // Applies the new text immediately so the row is measured with it.
            this.binding.executePendingBindings();
        }
    }
}
