/*
 * Holds one user row: bind gives the user to the data-bound layout, attaches a click listener that
 * passes that user to the callback, and forces pending bindings to run immediately.
 */
package app.ui.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalia.tapestryandroid.objects.OtherUser;

import kotlin.jvm.functions.Function1;

import app.binding.UserItemBinding;

/**
 * View holder for User items.
 */
public final class UserViewHolder extends RecyclerView.ViewHolder {
    
    private final UserItemBinding binding;

    public UserViewHolder(UserItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    private static void handleClick(Function1 itemClickListener, OtherUser otherUser, View view) {
        itemClickListener.invoke(otherUser);
    }

    public final void bind(OtherUser otherUser, Function1 itemClickListener) {
        this.binding.setUser(otherUser);

        // Replaced on each bind, so a recycled row reports its current user.
        this.itemView.setOnClickListener(view -> handleClick(itemClickListener, otherUser, view));
        this.binding.executePendingBindings();
    }
}
