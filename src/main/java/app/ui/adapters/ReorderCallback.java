/*
 * Connects ItemTouchHelper drag gestures to MediaAdapter.moveItem and fades the dragged row while
 * it is held. The caller's constructor arguments set the drag and swipe directions.
 */
package app.ui.adapters;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder callback for MediaAdapter; swipe input reaches onSwiped, which does nothing.
 */
public final class ReorderCallback extends ItemTouchHelper.SimpleCallback {

    private final MediaAdapter adapter;

    public ReorderCallback(MediaAdapter adapter, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.adapter = adapter;
    }
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Positions come straight from the two holders. moveItem both reorders the list and calls
        // notifyItemMoved, so this callback does no notifying itself.
        adapter.moveItem(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the drag
        // from the new position.
        return true;
    }
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // swipes are ignored
    }
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // 2 is the drag action state
        if (actionState == 2 &&
                viewHolder != null) {
            final View view;
            view = viewHolder.itemView;
            if (view != null) {
                // Half opacity marks the held row until clearView runs.
                view.setAlpha(0.5f);
            }
        }
    }
    @Override
    public void clearView(RecyclerView
                                  recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the drag or swipe ends and restores full opacity on the same itemView.
        super .clearView(recyclerView, viewHolder);
        final View view;
        view = viewHolder.itemView;
        view.setAlpha(1.0f);
    }
}
