/*
 * Shows a list of Child records as rows and tracks a per-child selected flag for multi-selection.
 * Rows are counted and bound from visibleChildren. The selection queries read children instead,
 * and setAllSelected writes to visibleChildren; the constructor makes both fields the same list,
 * so the flags written are the ones read back. Taps hand the bound Child to the click listener.
 * Images are left to the caller's loader, which receives the row position and the icon view.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.TwoTextImageBinding;

import com.weltalia.tapestryandroid.App;
import com.weltalia.tapestryandroid.R;
import com.weltalia.tapestryandroid.objects.Child;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChildAdapter extends RecyclerView.Adapter {
   /**
    * The list that allSelected, getSelectedChildren and countSelected scan; each Child's selected
    * flag is changed in place on these items, not in a copy.
    */
   private final List children;
   private final Function1 listener;
   /**
    * Invoked on every bind with the row position and the icon view, so the caller decides which
    * image a position gets.
    */
   private final Function2 imageLoader;
   private List visibleChildren;

   /**
    * A child counts as selected only when getSelected() equals true, so null counts as unselected.
    * Groups are left out of the target, but countSelected counts every selected item. Example: 5
    * children with 2 groups give a target of 3, so the result is true only when exactly 3 are
    * selected. An empty list gives 0 == 0, so true.
    */
   public final boolean allSelected() {
      int selectable = 0;
      for (Object element : this.children) {
         if (!((Child)element).isGroup()) {
            ++selectable;
         }
      }
      return this.countSelected() == selectable;
   }

   /**
    * Keeps list order and returns a new list on each call, so adding to or removing from the
    * result does not change the adapter's data.
    */
   public final List<Child> getSelectedChildren() {
      Iterable source = children;
      Collection selected = new ArrayList();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         if (Objects.equals(((Child)element).getSelected(), true)) {
            selected.add(element);
         }
      }

      return (List)selected;
   }

   /**
    * Uses the same filter as getSelectedChildren but returns only the size, building a throwaway
    * list to do so.
    */
   public final int countSelected() {
      Iterable source = children;
      Collection selected = new ArrayList();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         if (Objects.equals(((Child)element).getSelected(), true)) {
            selected.add(element);
         }
      }

      return ((List)selected).size();
   }

   public final class ChildViewHolder extends RecyclerView.ViewHolder {
      private final TwoTextImageBinding binding;

      public ChildViewHolder(@NonNull TwoTextImageBinding itemBinding) {
         super(itemBinding.getRoot());
         this.binding = itemBinding;
      }
   
      private static void handleClick(ChildAdapter adapter, Child child, View view) {
        adapter.listener.invoke(child);
      }

      public final void bind(int position) {
         // The position indexes visibleChildren, the same list getItemCount sizes.
         Child child = (Child)ChildAdapter.this.visibleChildren.get(position);
         View view = this.itemView;
         ChildAdapter adapter = ChildAdapter.this;
         // The lambda captures the Child bound now, so a tap reports that object rather than
         // whatever is at the position later.
         view.setOnClickListener((the_view) -> ChildViewHolder.handleClick(adapter, child, the_view));
         ChildAdapter.this.imageLoader.invoke(position, this.binding.iconView);
         // Both branches set the icon and subtitle colour, so a recycled row never keeps the
         // previous row's selected look.
         if (Objects.equals(child.getSelected(), true)) {
            this.binding.actionIcon.setImageResource(R.drawable.textfile);
            this.binding.subtitleView.setTextColor(ContextCompat.getColor(App.Companion.getInstance(), R.color.white));
         } else {
            this.binding.actionIcon.setImageResource(R.drawable.browser);
            this.binding.subtitleView.setTextColor(ContextCompat.getColor(App.Companion.getInstance(), R.color.dark_steel_blue));
         }

         // Java string concatenation renders a null name part as the text "null".
         String fullName = child.getFirstName() + " " + child.getLastName();
         this.binding.subtitleView.setText(fullName);
         this.binding.titleView.setText(child.getLabel());
         // Applies the binding's pending changes now instead of on the next frame, so the row is
         // measured with its new content.
         this.binding.executePendingBindings();
      }
   }

   @Override
   public int getItemCount() {
      return this.visibleChildren.size();
   }

   @NonNull
   @Override
   public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      TwoTextImageBinding binding = TwoTextImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      return new ChildViewHolder(binding);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
      ChildViewHolder yourHolder = (ChildViewHolder)holder;
      yourHolder.bind(i);
   }

   /**
    * Returns how many children it marked. With true, each non-group child in visibleChildren is
    * set selected and counted, e.g. 4 rows with 1 group return 3. With false, every row, groups
    * included, is cleared and 0 is returned.
    */
   public final int setAllSelected(boolean selected) {
      if (selected) {
         // groups are never selected
         Iterable source = this.visibleChildren;
         Collection selectable = new ArrayList();
         Iterator iterator = source.iterator();

         while(iterator.hasNext()) {
            Object element = iterator.next();
            if (!((Child)element).isGroup()) {
               selectable.add(element);
            }
         }

         List children = (List)selectable;
         int count = 0;
         Iterator childIterator = children.iterator();

         while(childIterator.hasNext()) {
            Child child = (Child)childIterator.next();
            child.setSelected(true);
            ++count;
         }

         // Every row's icon and colour depend on its flag, so the whole list is rebound.
         this.notifyDataSetChanged();
         return count;
      } else {
         Iterable all = (Iterable)this.visibleChildren;
         Iterator iterator = all.iterator();

         while(iterator.hasNext()) {
            Object element = iterator.next();
            ((Child)element).setSelected(false);
         }

         this.notifyDataSetChanged();
         return 0;
      }
   }

   /**
    * visibleChildren is set to the very list passed in, not to a copy.
    */
   public ChildAdapter(List childList, Function1 clickListener, Function2 loadImage) {
      super();
      children = childList;
      listener = clickListener;
      imageLoader = loadImage;
      visibleChildren = children;
   }
}
