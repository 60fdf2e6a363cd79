/*
 * Lists DbReferenceItems by title, with an icon that marks external links and PDFs apart from
 * other references. The adapter's click listener is handed to each bind, which attaches it to the
 * title text and passes the item when tapped.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemBinding;
import app.model2.DbReferenceItems;

import com.weltalia.tapestryandroid.R;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

/**
 * an adapter class for use with a recyclerView
 * - binds to a list of references for display
 * 
 */
public final class ReferenceAdapter extends RecyclerView.Adapter {
   private final List referenceItems;
   private final Function1 listener;

   public final class ReferenceViewHolder extends RecyclerView.ViewHolder {

      private final ItemBinding binding;

      public ReferenceViewHolder(@NonNull ItemBinding itemBinding) {
         super(itemBinding.getRoot());
         this.binding = itemBinding;
      }

      private static void handleClick(Function1 clickListener, DbReferenceItems it, View v) {
         clickListener.invoke(it);
      }

      public final void bind(final DbReferenceItems item, Function1 clickListener) {
         binding.titleText.setText(item.getTitle());
         // Objects.equals lets a null url type fall through to the file icon instead of throwing.
         // Only the two external types get the arrow icon.
         if (Objects.equals(item.getUrlType(), "external_link") || Objects.equals(item.getUrlType(), "external_pdf")) {
            binding.iconImage.setImageResource(R.drawable.alr_arrow_up);
         } else {
            binding.iconImage.setImageResource(R.drawable.baseline_insert_drive_file_24);
         }
         // Only the title text takes taps; the rest of the row has no listener set here.
         binding.titleText.setOnClickListener(
               v -> ReferenceViewHolder.handleClick(clickListener, item, v)
         );
         binding.executePendingBindings();
      }
   }

   @Override
   public int getItemCount() {
      return this.referenceItems.size();
   }

   @NonNull
   @Override
   public ReferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ItemBinding binding =
            ItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      return new ReferenceViewHolder(binding);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
      ReferenceViewHolder rivh = (ReferenceViewHolder) holder;
      // Each bind receives the adapter's listener together with the item at that position.
      rivh.bind((DbReferenceItems) this.referenceItems.get(i), this.listener);
   }

   public ReferenceAdapter(List referenceItems, Function1 clickListener) {
      this.referenceItems = referenceItems;
      this.listener = clickListener;
   }
}
