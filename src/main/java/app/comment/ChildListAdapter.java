/*
 * Shows a list of Child entries and forwards row taps to a ChildActions host, keeping selection
 * state on the Child objects themselves. childList and currentChildren start as the same list. The
 * two counting methods walk childList, while binding, the item count and setAllSelected use
 * currentChildren. setAllSelected changes the Child objects and then calls notifyDataSetChanged,
 * so every visible row is rebound with its new chevron and name colour. Each bind wires three
 * views to host callbacks, sets the sleep icon and unread marker, and lets the host adjust the
 * arrow icon.
 */
package app.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ListRowBinding;

import app.ui.ChildActions;

import com.weltalia.tapestryandroid.App;
import com.weltalia.tapestryandroid.objects.Child;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChildListAdapter extends RecyclerView.Adapter {
    /**
     * Supplies the sleep-state toggle, the per-row hook and the three click callbacks.
     */
    private final ChildActions childActions;
    private final List<Child> childList;
    /**
     * Starts as the constructor's list and is the list that rows are built from.
     */
    private List<Child> currentChildren;

    public ChildListAdapter(List<Child> list, ChildActions childActions) {
        Intrinsics.checkNotNullParameter(list, "childList");
        Intrinsics.checkNotNullParameter(childActions, "host");
        this.childList = list;
        this.childActions = childActions;
        this.currentChildren = list;
    }

    /**
     * Example: entries A (group), B selected and C selected give selectableCount 2 and
     * selectedCount 2, so the result is true; a null selected counts as unselected.
     */
    public final boolean allChildrenSelected() {
        // Also true for an empty list (0 == 0). Group entries are left out of both counts,
        // because setAllSelected(true) never selects them.
        int selectableCount = 0;
        int selectedCount = 0;
        for (Child child : this.childList) {
            if (!child.isGroup()) {
                selectableCount++;
                if (Intrinsics.areEqual(child.getSelected(), Boolean.TRUE)) {
                    selectedCount++;
                }
            }
        }
        return selectedCount == selectableCount;
    }

    /**
     * Counts every entry whose selected is TRUE, group entries included; null or FALSE is skipped.
     * The temporary list is used only for its size.
     */
    public final int countSelectedChildren() {
        List<Child> selectedChildren = new ArrayList<>();
        for (Child child : this.childList) {
            if (Intrinsics.areEqual(child.getSelected(), Boolean.TRUE)) {
                selectedChildren.add(child);
            }
        }
        return selectedChildren.size();
    }

    public void bindChild(ChildViewHolder childViewHolder, int position) {
        Intrinsics.checkNotNullParameter(childViewHolder, "holder");
        childViewHolder.bind(position);
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        ListRowBinding view = ListRowBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new ChildViewHolder(view);
    }

    /**
     * Returns how many entries were set to TRUE; for example, four entries with one group returns
     * 3. Deselecting clears every entry, groups included, and always returns 0.
     */
    public final int setAllSelected(boolean selected) {
        int updatedCount = 0;
        if (selected) {
            // Group entries are never selected
            List<Child> selectableChildren = new ArrayList<>();
            for (Child child : this.currentChildren) {
                if (!child.isGroup()) {
                    selectableChildren.add(child);
                }
            }
            for (Child child : selectableChildren) {
                child.setSelected(Boolean.TRUE);
                updatedCount++;
            }
            notifyDataSetChanged();
        } else {
            for (Child child : this.currentChildren) {
                child.setSelected(Boolean.FALSE);
            }
            notifyDataSetChanged();
        }
        return updatedCount;
    }

    @Override
    public int getItemCount() {
        return this.currentChildren.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildViewHolder p0 = (ChildViewHolder) holder;
        bindChild(p0, position);
    }

    public final class ChildViewHolder extends RecyclerView.ViewHolder {
        private final ListRowBinding binding;

        public ChildViewHolder(ListRowBinding listRowBinding) {
            super(listRowBinding.getRoot());
            Intrinsics.checkNotNullParameter(listRowBinding, "binding");
            this.binding = listRowBinding;
        }

        public final void bind(final int position) {
            // The child and position are captured in the listeners below, so they refer to this
            // bind's item until the row is rebound.
            final Child childAt = ChildListAdapter.this.currentChildren.get(position);
            final ChildListAdapter adapter = ChildListAdapter.this;
            // arrowIcon reports a child click with its position, nameView reports a delete, and
            // valueView (set further down) reports an edit.
            this.binding.arrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ChildListAdapter.ChildViewHolder.onChildClick$lambda$0(adapter, childAt, position, view);
                }
            });
            this.binding.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ChildListAdapter.ChildViewHolder.onChildDeleteClick$lambda$1(adapter, childAt, view);
                }
            });
            // When the host hides sleep state the icon is INVISIBLE (4), which keeps its space,
            // rather than GONE (8) as for an awake child.
            if (ChildListAdapter.this.childActions.showSleepState()) {
                if (Intrinsics.areEqual(childAt.getSleeping(), Boolean.TRUE)) {
                    this.binding.iconView.setVisibility(0);
                } else {
                    this.binding.iconView.setVisibility(8);
                }
            } else {
                this.binding.iconView.setVisibility(4);
            }
            // The separator shows only when unread comments is TRUE; null hides it.
            if (Intrinsics.areEqual(childAt.getUnreadComments(), Boolean.TRUE)) {
                this.binding.separator.setVisibility(0);
            } else {
                this.binding.separator.setVisibility(8);
            }
            this.binding.valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ChildListAdapter.ChildViewHolder.onChildEditClick$lambda$2(adapter, childAt, view);
                }
            });
            // Called after arrowIcon's click listener is set, so a listener the host sets on it
            // replaces the one above.
            ChildListAdapter.this.childActions.onChildViewBound(childAt, this.binding.arrowIcon);
            // Selected rows get one chevron image and name colour, and other rows get another;
            // colours are resolved through the application instance, not the row's context.
            if (Intrinsics.areEqual(childAt.getSelected(), Boolean.TRUE)) {
                this.binding.chevron.setImageResource(2131230856);
                this.binding.statusView.setTextColor(ContextCompat.getColor(App.Companion.getInstance(), 2131100464));
            } else {
                this.binding.chevron.setImageResource(2131231188);
                this.binding.statusView.setTextColor(ContextCompat.getColor(App.Companion.getInstance(), 2131099781));
            }
            // String concatenation turns a null first or last name into the text "null".
            String name = childAt.getFirstName() + " " + childAt.getLastName();
            this.binding.statusView.setText(name);
            this.binding.executePendingBindings();
        }

        private static final void onChildClick$lambda$0(ChildListAdapter this$0, Child child, int childPos, View it) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(child, "$child");
            this$0.childActions.onChildClick(child, childPos);
        }

        private static final void onChildDeleteClick$lambda$1(ChildListAdapter this$0, Child child, View it) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(child, "$child");
            this$0.childActions.onChildDeleteClick(child);
        }

        private static final void onChildEditClick$lambda$2(ChildListAdapter this$0, Child child, View it) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(child, "$child");
            this$0.childActions.onChildEditClick(child);
        }
    }
}
