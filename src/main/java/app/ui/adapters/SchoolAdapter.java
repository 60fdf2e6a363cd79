/*
 * Shows Session rows whose display data comes from a JSON string stored on each session. Binding
 * parses that JSON for the school name and user name. It then either loads the school's logo from
 * a URL found in the JSON or shows a fixed image. A tap passes the Session to the listener, which
 * handleClick reads through getListener.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment.ImageLoaderKt;
import app.binding.ThumbnailRowBinding;
import app.model2.Session;

import com.weltalia.tapestryandroid.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolAdapter extends RecyclerView.Adapter {
   private final List sessions;
   private final Function1 listener;

   public SchoolAdapter(List<Session> sessionsList, Function1<Session, Unit> clickListener) {
      this.sessions = sessionsList;
      this.listener = clickListener;
   }

   public final class SchoolViewHolder extends RecyclerView.ViewHolder {
      private final ThumbnailRowBinding binding;

      public SchoolViewHolder(@NonNull ThumbnailRowBinding itemBinding) {
         super(itemBinding.getRoot());
         this.binding = itemBinding;
      }

      /**
       * Reads the listener through the adapter's public getter rather than the private field.
       */
      private static void handleClick(SchoolAdapter adapter, Session item, View view) {
         adapter.getListener().invoke(item);
      }

      /**
       * The click listener is set before parsing, so it is attached even when parsing then throws.
       */
      public void bind(Session item) {
         try {
            itemView.setOnClickListener(view -> handleClick(SchoolAdapter.this, item, view));
            // The JSON is parsed again on every bind. A malformed string, or a missing schoolName
            // or userName key, makes JSONObject throw JSONException. For schools, a missing
            // schoolLogo key does the same.
            JSONObject json = new JSONObject(item.getSessionObject());
            binding.titleText.setText(json.getString("schoolName"));
            binding.subtitleText.setText(json.getString("userName"));
            // A positive school id loads the schoolLogo URL as a thumbnail. Zero or a negative id
            // shows a fixed book image, and no logo key is read.
            if (item.getSchoolId() > 0) {
               String url = json.getString("schoolLogo");
               ImageView icon = binding.icon;
               ImageLoaderKt.loadThumbnail(icon, url);
            } else {
               ImageView icon = binding.icon;
               icon.setImageResource(R.drawable.book_reading_open);
            }
            binding.executePendingBindings();
         } catch (JSONException e) {
            // rethrow never returns; the throw keyword only lets the compiler see that bind ends
            // here.
            throw rethrow(e);
         }
      }

      // throws the given exception unchanged, without declaring it
      @SuppressWarnings("unchecked")
      private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   @Override
   public int getItemCount() {
      return sessions.size();
   }

   @NonNull
   @Override
   public SchoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ThumbnailRowBinding binding =
            ThumbnailRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      return new SchoolViewHolder(binding);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
      SchoolViewHolder yourHolder = (SchoolViewHolder) holder;
      yourHolder.bind((Session) sessions.get(i));
   }

   public final Function1 getListener() {
      return this.listener;
   }
}
