/*
 * Shows RecentUploadItem rows with a title and an upload date. Tapping a row passes its item to
 * the click listener.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.RecentUploadItemBinding;
import app.model.RecentUploadItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RecentUploadsAdapter extends RecyclerView.Adapter {

   /**
    * The caller's list, read only by getItemCount and onBindViewHolder.
    */
   private final List uploads;
   private final Function1 listener;

   public RecentUploadsAdapter(List recentUploadsList, Function1<? super RecentUploadItem, Unit> clickListener) {
      this.uploads = recentUploadsList;
      this.listener = clickListener;
   }

   public final class UploadViewHolder extends RecyclerView.ViewHolder {

      private final RecentUploadItemBinding binding;

      public UploadViewHolder(RecentUploadItemBinding itemBinding) {
         super(itemBinding.getRoot());
         this.binding = itemBinding;
      }

      private static void handleClick(RecentUploadsAdapter adapter, RecentUploadItem item, View v) {
         adapter.listener.invoke(item);
      }

      public final void bind(RecentUploadItem item) {
         // Rebinding replaces the listener, so a recycled row reports the item it currently shows.
         this.itemView.setOnClickListener(v -> UploadViewHolder.handleClick(RecentUploadsAdapter.this, item, v));
         binding.titleText.setText(item.getTitle());
         binding.uploadDateText.setText(item.getUploadDate());
         // Applies the text changes immediately rather than on the next frame.
         binding.executePendingBindings();
      }
   }

   @Override
   public int getItemCount() {
      return uploads.size();
   }

   @NonNull
   @Override
   public UploadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      RecentUploadItemBinding binding =
            RecentUploadItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      return new UploadViewHolder(binding);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
      UploadViewHolder uvh = (UploadViewHolder) holder;
      // The position indexes uploads directly, matching the size that getItemCount reports.
      uvh.bind((RecentUploadItem) uploads.get(i));
   }
}
