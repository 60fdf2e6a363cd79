/*
 * Displays a list of DbRecentFilters rows and keeps at most one of them marked as selected through
 * tapping. A tap first updates the selected flags across the shared list, then rebinds every row
 * and reports the tapped filter to the click listener. Each row shows a selected icon from its
 * flag and a bold label for the filter whose id is 0.
 */
package app.ui.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FilterItemBinding;
import app.model2.DbRecentFilters;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * an adapter class for use with a recyclerView
 * <p>
 * binds to a list of filters for display
 * 
 */
public final class FilterAdapter extends RecyclerView.Adapter {

   /**
    * Shared with the caller; handleClick changes the selected flags of its items in place.
    */
   private final List filters;
   private final Function1 listener;

   public FilterAdapter(List filterList, Function1 clickListener) {
      this.filters = filterList;
      this.listener = clickListener;
   }

   public final class FilterViewHolder extends RecyclerView.ViewHolder {

      private final FilterItemBinding binding;

      public FilterViewHolder(@NonNull FilterItemBinding itemBinding) {
         super(itemBinding.getRoot());
         this.binding = itemBinding;
      }

      /**
       * Acts only when the tapped filter is not already selected: every filter with a different id
       * is cleared and the tapped one becomes selected. Tapping an already selected filter changes
       * nothing. The listener is still called in both cases.
       */
      private static void handleClick(
            DbRecentFilters recentFilter,
            FilterAdapter adapter,
            Function1 clickListener,
            View view
      ) {
         if (!recentFilter.getSelected()) {
            // -- deselect every other filter
            for (Object o : adapter.filters) {
               DbRecentFilters item = (DbRecentFilters) o;
               if (item.getId() != recentFilter.getId()) {
                  item.setSelected(false);
               }
            }
            // -- now toggle the selection
            recentFilter.setSelected(!recentFilter.getSelected());
            // Rebinds all rows so the cleared filters hide their selected icon.
            adapter.notifyDataSetChanged();
         }
         clickListener.invoke(recentFilter);
      }

      public void bind(DbRecentFilters recentFilter, Function1 clickListener) {
         this.itemView.setOnClickListener(view -> FilterViewHolder.handleClick(recentFilter, FilterAdapter.this, clickListener, view));
         if (recentFilter.getSelected()) {
            binding.selectedIcon.setVisibility(View.VISIBLE);
         } else {
            binding.selectedIcon.setVisibility(View.GONE);
         }
         // The filter with id 0 gets a bold label. All others are set back to normal weight, which
         // a recycled row that was bold needs.
         if (recentFilter.getId() == 0) {
            binding.labelText.setTypeface(binding.labelText.getTypeface(), Typeface.BOLD);
         } else {
            binding.labelText.setTypeface(Typeface.create(binding.labelText.getTypeface(), Typeface.NORMAL));
         }
         binding.labelText.setText(recentFilter.getReadableFilter());
         binding.executePendingBindings();
      }
   }

   @Override
   public int getItemCount() {
      return filters.size();
   }

   @NonNull
   @Override
   public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      FilterItemBinding binding = FilterItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      return new FilterViewHolder(binding);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
      FilterViewHolder filterViewholder = (FilterViewHolder) holder;
      // The adapter's listener is passed in here, and bind wires the row click to it.
      filterViewholder.bind((DbRecentFilters) filters.get(i), this.listener);
   }
}
