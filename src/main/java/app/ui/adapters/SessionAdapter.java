/*
 * Lists Authentication sessions, each with its school name and a status line chosen from a numeric
 * status code. Binding also hands the Authentication to the layout's binding variable. A tap first
 * overwrites the status text on the tapped row and then passes the session to the click listener.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment.AppUtils2;
import app.binding.AuthItemBinding;

import com.weltalia.tapestryandroid.R;
import com.weltalia.tapestryandroid.objects.Authentication;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * an adapter class for use with a recyclerView
 * - binds to a list of sessions
 * 
 */
public final class SessionAdapter extends RecyclerView.Adapter {
   private final List sessions;
   private final Function1 listener;

   public SessionAdapter(List<Authentication> sessionList, Function1<Authentication, Unit> clickListener) {
      this.sessions = sessionList;
      this.listener = clickListener;
   }

   public final class SessionViewHolder extends RecyclerView.ViewHolder {
      private final AuthItemBinding binding;

      public SessionViewHolder(@NonNull AuthItemBinding itemBinding) {
         super(itemBinding.getRoot());
         this.binding = itemBinding;
      }

      /**
       * The tapped row's status text is replaced with a string resource given by its numeric id
       * before the listener runs; the next bind of that row sets the status text again.
       */
      private static void handleClick(
            SessionViewHolder viewHolder,
            SessionAdapter adapter,
            Authentication item,
            View view
      ) {
         viewHolder.binding.nameText.setText(AppUtils2.INSTANCE.getFormattedString(2131886233, ""));
         adapter.listener.invoke(item);
      }

      public void bind(Authentication item) {
         // Feeds the layout's data-binding variable; the setText calls below then set the two
         // texts directly.
         binding.setAuthentication(item);
         itemView.setOnClickListener(view -> handleClick(this, SessionAdapter.this, item, view));
         binding.emailText.setText(item.getSchoolName());
         // Status 1 and 3 show the active and inactive strings, and 5 shows the item's own
         // two-factor message. Any other value empties the text, so a recycled row loses its old
         // status.
         switch (item.getStatus()) {
            case 1:
               binding.nameText.setText(AppUtils2.INSTANCE.getFormattedString(R.string.session_status_active, ""));
               break;
            case 3:
               binding.nameText.setText(AppUtils2.INSTANCE.getFormattedString(R.string.session_status_inactive, ""));
               break;
            case 5:
               binding.nameText.setText(item.getTwoFAMessage());
               break;
            default:
               binding.nameText.setText("");
               break;
         }
      }
   }

   @Override
   public int getItemCount() {
      return sessions.size();
   }

   @NonNull
   @Override
   public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      AuthItemBinding binding =
            AuthItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      return new SessionViewHolder(binding);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
      SessionViewHolder yourHolder = (SessionViewHolder) holder;
      yourHolder.bind((Authentication) sessions.get(i));
   }
}
