/*
 * Shows a list of OtherUser objects in a RecyclerView. onCreateViewHolder inflates a
 * UserItemBinding row into a UserViewHolder, and onBindViewHolder hands that holder the user at
 * the position together with the click callback, which receives the tapped user.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.UserItemBinding;

import com.weltalia.tapestryandroid.objects.OtherUser;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class UserAdapter2 extends RecyclerView.Adapter {

    /**
     * Held by reference; getItemCount reads its size live.
     */
    private final List<OtherUser> users;
    private final Function1 clickListener;
    
    public UserAdapter2(List<OtherUser> list, Function1<OtherUser, kotlin.Unit> itemClickListener) {
        super();
        this.users = list;
        this.clickListener = itemClickListener;
    }

    public void bindUser(UserViewHolder viewHolder, int position) {

        viewHolder.bind(this.users.get(position), this.clickListener);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return new UserViewHolder(UserItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int position2 = position;

        // The cast holds because onCreateViewHolder only creates UserViewHolder instances.
        bindUser((UserViewHolder)viewHolder, position2);
    }
}
