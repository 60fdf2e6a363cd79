/*
 * Shows UserAccount rows with a name, an optional thumbnail and a trailing icon shown only for
 * selected users. Images are loaded by the caller's function, which receives the thumbnail string
 * and the target view. A tap passes the user to the click listener.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.IconLabelBinding;
import app.model.UserAccount;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UserAdapter extends RecyclerView.Adapter {
   private final List users;
   private final Function1 listener;
   /**
    * Called with the thumbnail string and the leading icon view; it only runs when the thumbnail
    * is non-empty.
    */
   private final Function2 imageLoader;

   public final class UserViewHolder extends RecyclerView.ViewHolder {
      private final IconLabelBinding binding;

      public UserViewHolder(@NonNull IconLabelBinding itemBinding) {
         super(itemBinding.getRoot());
         this.binding = itemBinding;
      }

      private static void handleClick(Function1 clickListener, UserAccount user, View view) {
         clickListener.invoke(user);
      }

      public void bind(UserAccount user, Function1 clickListener) {
         this.itemView.setOnClickListener(view -> handleClick(clickListener, user, view));
         CharSequence thumbnail = user.getThumbnail();
         // With a null or empty thumbnail nothing is loaded, and the leading icon is hidden
         // so a recycled row drops the previous image.
         if (thumbnail != null && thumbnail.length() != 0) {
            // Set visible again here, because a recycled row may have been hidden by the
            // empty-thumbnail case.
            binding.leadingIcon.setVisibility(View.VISIBLE);
            imageLoader.invoke(user.getThumbnail(), binding.leadingIcon);
         } else {
            binding.leadingIcon.setVisibility(View.INVISIBLE);
         }

         // GONE frees the trailing icon's space for unselected users, while the leading icon's
         // INVISIBLE keeps its space so names stay aligned.
         if (user.getSelected()) {
            binding.trailingIcon.setVisibility(View.VISIBLE);
         } else {
            binding.trailingIcon.setVisibility(View.GONE);
         }

         binding.titleText.setText(user.getName());
         binding.executePendingBindings();
      }
   }

   @Override
   public int getItemCount() {
      return this.users.size();
   }

   @NonNull
   @Override
   public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      IconLabelBinding binding = IconLabelBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      return new UserViewHolder(binding);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
      UserViewHolder yourHolder = (UserViewHolder) holder;
      // The adapter's listener is passed along with the user at this position.
      yourHolder.bind((UserAccount) users.get(i), listener);
   }

   public UserAdapter(List userList, Function1 clickListener, Function2 loadImage) {
      super();
      users = userList;
      listener = clickListener;
      imageLoader = loadImage;
   }
}
