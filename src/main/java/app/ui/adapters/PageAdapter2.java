/*
 * Binds a list of Page objects into RecyclerView rows built from ObservationItemBinding. The
 * adapter keeps the page list, a list of PageDetails that maps each page type to its statuses, a
 * click callback and an image-loading callback. onCreateViewHolder inflates a row, and
 * onBindViewHolder passes the page at that position to PageViewHolder.bind. On each call, bind
 * sets the thumbnail, title, relative date, children label, type icon, status badge, counters for
 * questions, flags, likes and comments, the selection background and the draft marker. Empty
 * counters are hidden so that a recycled row does not keep values from an earlier page.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment.AppUtils2;
import app.assessment.DateUtils;
import app.binding.ObservationItemBinding;

import com.weltalia.tapestryandroid.App;
import com.weltalia.tapestryandroid.objects.Comment;
import com.weltalia.tapestryandroid.objects.Media;
import com.weltalia.tapestryandroid.objects.Page;
import com.weltalia.tapestryandroid.objects.PageDetails;
import com.weltalia.tapestryandroid.objects.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * RecyclerView adapter for Page observations.
 */
public final class PageAdapter2 extends RecyclerView.Adapter {

    /**
     * Backing list, read by position in bindObservation and by size in getItemCount; it is stored
     * without copying, so later changes to it must be followed by the usual RecyclerView notify
     * calls.
     */
    private final List<Page> observations;
    /**
     * Per-page-type status definitions; bind picks the entry whose page id equals the page's type,
     * then the status whose id equals the page's status.
     */
    private final List<PageDetails> statuses;
    /**
     * Invoked with the tapped Page as its only argument.
     */
    private final Function1 clickListener;
    /**
     * Invoked as (page, thumbnail string, ImageView) whenever bind finds a thumbnail to show.
     */
    private final Function3 loadImage;

    /**
     * View holder for Page items.
     */
    public final class PageViewHolder extends RecyclerView.ViewHolder {

        private final ObservationItemBinding binding;

        public PageViewHolder(ObservationItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void handleClick(Function1 itemClickListener, Page page, View view) {
            itemClickListener.invoke(page);
        }
        
        /**
         * Fills the row from one page; it runs again each time a holder is recycled, so most
         * branches set a view both ways rather than only on one path.
         */
        public final void bind(Page observation, Function1 clickListener) {

            ObservationItemBinding observationItemBinding = this.binding;
            PageAdapter2 pageAdapter2 = PageAdapter2.this;

            // The listener captures this page, so rebinding replaces the previous row's listener
            // with one for the new page.
            observationItemBinding.getRoot().setOnClickListener(view -> handleClick(clickListener, observation, view));

            // Starts hidden, and stays hidden when the page has no media list at all.
            observationItemBinding.thumbnailImage.setVisibility(View.GONE);

            boolean z;
            boolean found;
            List<Media> listNoEmpty = observation.getMedia();

            if (listNoEmpty != null) {
                
                // A non-null media list, even an empty one, shows the thumbnail view before
                // deciding what to load.
                observationItemBinding.thumbnailImage.setVisibility(View.VISIBLE);
                found = false;

                if ( ! listNoEmpty.isEmpty()) { 
                    
                    // Stops at the first media item whose thumbnail is non-null and non-empty.
                    for (Media media : listNoEmpty) { 

                        String thumb = media.getThumbnail();

                        if (thumb != null && thumb.length() != 0) {
                            z = false;
                        } else {
                            z = true;
                        }
                        if ( ! z) {
                            found = true;
                            break;
                        }
                    }
                }

                // Loads the first non-empty media thumbnail; for media thumbnails ["", "a", "b"]
                // the filtered list is ["a", "b"] and "a" is loaded. Since found is true, the
                // filtered list has at least one entry and get(0) is in range.
                if (found == true) {
                    Function3 imageLoader = PageAdapter2.getLoadImage(pageAdapter2);
                    List<Media> withThumbnail = new ArrayList<>();
                    for (Media media2 : listNoEmpty) {
                        String thumbnail = media2.getThumbnail();
                        if (thumbnail != null && thumbnail.length() > 0) {
                            withThumbnail.add(media2);
                        }
                    }
                    String str = withThumbnail.get(0).getThumbnail();

                    imageLoader.invoke(observation, str, this.binding.thumbnailImage);

                } else {

                    // With no usable media thumbnail, falls back to the page's own thumbnail, and
                    // hides the view when that is null or empty.
                    String str = observation.getThumbnail();
                    if (str == null || str.equals("")) {

                       observationItemBinding.thumbnailImage.setVisibility(View.GONE);
  
                    } else {  
                        Function3 imageLoader = PageAdapter2.getLoadImage(pageAdapter2);
                        imageLoader.invoke(observation, observation.getThumbnail(), this.binding.thumbnailImage);
                    }
                }
            } 

            // A null title is shown as empty text after HTML conversion.
            observationItemBinding.titleText.setText(AppUtils2.INSTANCE.toHtmlSimple(observation.getTitle() != null ? observation.getTitle() : ""));
            TextView textView1 = observationItemBinding.dateText;
            DateUtils dateUtils = DateUtils.INSTANCE;
            String str2 = observation.getDate();
            textView1.setText(dateUtils.formatTimeAgo(str2));
            // A null child count is treated as zero, so the single-child branch runs.
            int numberOfChildren = observation.getNumberOfChildren() != null ? observation.getNumberOfChildren().intValue() : 0;
            String nchildren = "";
            // Two or more children show the count followed by a string resource, so 3 gives "3 "
            // plus that string. With zero or one child, the first child's name is shown, or
            // another string resource when the name is empty.
            if (numberOfChildren > 1) {
                nchildren = String.valueOf(numberOfChildren) + " " + App.Companion.getInstance().getString(2131886237);
                observationItemBinding.childrenText.setText(nchildren);
            } else {
                try {
                    if (observation.getFirstChildName().length() > 0) {
                        observationItemBinding.childrenText.setText(observation.getFirstChildName());
                    } else {
                        observationItemBinding.childrenText.setText(App.Companion.getInstance().getString(2131886699));
                    }
                } catch (IndexOutOfBoundsException e) {
                    // If reading the first child name throws IndexOutOfBoundsException, the label
                    // is set to nchildren, which is still empty on this path.
                    observationItemBinding.childrenText.setText(nchildren); 
                }
            }

            // Default icon, kept for a null type, type 1 and any type other than 3, 4 or 6.
            observationItemBinding.typeIcon.setImageResource(2131231112);

            Integer type = observation.getType();

            if (type == null) {
                observationItemBinding.typeIcon.setImageResource(2131231112);
            } else if (type.equals(1)) {
                observationItemBinding.typeIcon.setImageResource(2131231112);
            } else if (type.equals(3)) {
                observationItemBinding.typeIcon.setImageResource(2131231120);
            } else if (type.equals(4)) {
                observationItemBinding.typeIcon.setImageResource(2131231052);
            } else if (type.equals(6)) {     
                observationItemBinding.typeIcon.setImageResource(2131230839);
            } 

            try {
                // A null type is looked up as type 1, matching the icon default above.
                int typeId = (observation.getType() != null ? observation.getType().intValue() : 1);
                List<PageDetails> list = PageAdapter2.getStatuses(pageAdapter2);

                // find the details for this page type, then the status matching the observation
                Iterator<PageDetails> it = list.iterator();
                List<Status> list2 = null;
                boolean matched = false;
                while (it.hasNext()) {
                    PageDetails next = it.next();

                    // Objects.equals compares the page id with the boxed typeId, so a null page id
                    // never matches.
                    if (Objects.equals(next.getPageId(), typeId)) {
                        list2 = next.getStatuses();
                        matched = true;
                        break;
                    }
                }
                // A type with no details throws, and the catch below clears the status text.
                if (!matched) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }

                List<Status> list3 = list2;
                // A null status list is treated as empty, so the search below throws
                // NoSuchElementException instead of failing on null.
                if (list3 == null) {
                    list3 = Collections.emptyList();
                }
                
                Iterator<Status> it2 = list3.iterator();
                Status status;
                // Scans for the status whose id equals the page's status; reaching the end throws
                // into the catch below.
                do {
                    if (!it2.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    status = it2.next();
                } while (!Objects.equals(status.getId(), observation.getStatus()));

                // Comparing with true through Objects.equals means a null shouldDisplay hides the
                // badge just as false does.
                if (Objects.equals(status.getShouldDisplay(), true)) {  

                    observationItemBinding.statusText.setVisibility(View.VISIBLE);

                    observationItemBinding.statusText.setText(status.getViewName());

                    String namedColour = status.getNamedColour();
                    if (namedColour != null) {
                        // Each known colour name sets the text colour and, except
                        // statusIncomplete, a background; null and unknown names leave colour and
                        // background as they were.
                        switch (namedColour) {
                            case "statusInJournal":
                                observationItemBinding.statusText.setTextColor(ContextCompat.getColor(App.Companion.getInstance(), 2131100454));
                                observationItemBinding.statusText.setBackgroundResource(2131230868);
                                break;
                            case "statusNotInJournal":
                                observationItemBinding.statusText.setTextColor(ContextCompat.getColor(App.Companion.getInstance(), 2131100456));
                                observationItemBinding.statusText.setBackgroundResource(2131230869);           
                                break;
                            case "statusStaffOnly":
                                observationItemBinding.statusText.setTextColor(ContextCompat.getColor(App.Companion.getInstance(), 2131100457));          
                                observationItemBinding.statusText.setBackgroundResource(2131230871);     
                                break;
                            case "statusIncomplete":
                                observationItemBinding.statusText.setTextColor(ContextCompat.getColor(App.Companion.getInstance(), 2131100455));
                                break;
                            case "statusDeleted":
                                observationItemBinding.statusText.setTextColor(ContextCompat.getColor(App.Companion.getInstance(), 2131099776));
                                observationItemBinding.statusText.setBackgroundResource(2131230867);     
                                break;
                        }
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space in the layout.
                    observationItemBinding.statusText.setVisibility(View.INVISIBLE);
                    observationItemBinding.statusText.setText("");
                }
            } catch (Exception e2) {
                // Any failure in the lookup above, including the NoSuchElementException thrown
                // when no type or status matches, only clears the text.
                observationItemBinding.statusText.setText("");
            }

            // Likes total the page's own likes plus the likes on each comment; 2 page likes and
            // comments with 1, null and 3 likes give 6.
            int numberOfLikes = observation.getLikes() != null ? observation.getLikes().size() : 0;
            List<Comment> comments = observation.getComments();

            if (comments != null) {
                for (Comment comment : comments) {
                    List<?> likes = comment.getLikes();
                    if (likes != null) {
                        numberOfLikes += likes.size();
                    } 
                }
            }

            int keepQuestions = 0;

            int keepFlags = 0;

            // Assessments are split by whether the string contains FLAG: those without it count as
            // questions and those with it as flags, so [Q1, FLAG_A, Q2] gives 2 questions and 1
            // flag. A null list counts as zero for both.
            Iterable<String> iterable0 = observation.getAssessments() != null ? observation.getAssessments() : new ArrayList<>();
            Collection<String> list4 = new ArrayList<>();
            for (String str5 : iterable0) {
                if (!str5.contains("FLAG")) {
                    list4.add(str5);
                }
            }
            keepQuestions = list4.size(); 
            // Zero hides the whole layout and clears the count, so no old value is left in a
            // recycled row.
            if (keepQuestions == 0) {
                observationItemBinding.assessmentsLayout.setVisibility(View.GONE);  
                observationItemBinding.assessmentsCount.setText("");   
            } else {
                observationItemBinding.assessmentsLayout.setVisibility(View.VISIBLE);   
                observationItemBinding.assessmentsCount.setText(String.valueOf(keepQuestions)); 
            }

            Iterable<String> iterable1 = observation.getAssessments() != null ? observation.getAssessments() : new ArrayList<>();

            Collection<String> list5 = new ArrayList<>();
            for (String str6 : iterable1) {
                if (str6.contains("FLAG")) {
                    list5.add(str6);
                }
            }
            keepFlags = list5.size(); 
            if (keepFlags == 0) {
                observationItemBinding.flagsLayout.setVisibility(View.GONE);  
                observationItemBinding.flagsCount.setText("");   
            } else {
                observationItemBinding.flagsLayout.setVisibility(View.VISIBLE);   
                observationItemBinding.flagsCount.setText(String.valueOf(keepFlags)); 
            }
           
            if (numberOfLikes == 0) {
                observationItemBinding.likesLayout.setVisibility(View.GONE);
                observationItemBinding.likesCount.setText("");
            } else {
                observationItemBinding.likesLayout.setVisibility(View.VISIBLE);
                observationItemBinding.likesCount.setText(String.valueOf(numberOfLikes));
            }

            List<Comment> iterable2 = observation.getComments();
            // The comment count is the list size; null and empty both hide the layout.
            if (iterable2 == null || iterable2.isEmpty()) {
                observationItemBinding.commentsLayout.setVisibility(View.GONE);
                observationItemBinding.commentsCount.setText("");
            } else {
                observationItemBinding.commentsLayout.setVisibility(View.VISIBLE);
                observationItemBinding.commentsCount.setText(String.valueOf(observation.getComments().size()));
            }

            // Selected and unselected rows use two different colour resources, set on every bind.
            if (observation.isSelected()) {
                observationItemBinding.itemLayout.setBackgroundColor(ContextCompat.getColor(App.Companion.getInstance(), 2131100425));
            } else {
                observationItemBinding.itemLayout.setBackgroundColor(ContextCompat.getColor(App.Companion.getInstance(), 2131100480));
            }
   
            if (observation.isDraft()) {   
                observationItemBinding.draftIndicator.setVisibility(View.VISIBLE);
            } else {
                observationItemBinding.draftIndicator.setVisibility(View.GONE);
            }
            
            // Applies pending data-binding changes now rather than on the next frame, so the row
            // is complete before it is laid out.
            observationItemBinding.executePendingBindings();
        }
    }

    /**
     * Called from onBindViewHolder; position must be within the observations list or get throws.
     */
    public void bindObservation(PageViewHolder pageViewHolder, int position) {
        pageViewHolder.bind(this.observations.get(position), this.clickListener);
    }

    /**
     * Constructor for PageAdapter2.
     */
    public PageAdapter2(List<Page> observations, List<PageDetails> list, Function1 itemClickListener, Function3 imageLoader) {
        super();

        // All four arguments are stored as given; nothing is copied or checked for null.
        this.observations = observations;
        this.statuses = list;
        this.clickListener = itemClickListener;
        this.loadImage = imageLoader;
    
    }

    @Override 
    public PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        
        // attachToParent is false because RecyclerView attaches the row itself.
        ObservationItemBinding binding = ObservationItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);

        return new PageViewHolder(binding);
    
    }

    @Override
    public int getItemCount() {
        return this.observations.size();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int position2 = position;
        
        // The cast holds because onCreateViewHolder only creates PageViewHolder instances.
        bindObservation((PageViewHolder) viewHolder, position2);
    }

    /**
     * Static accessors used by PageViewHolder.bind to reach the adapter's image loader and status
     * list.
     */
    public static final Function3 getLoadImage(PageAdapter2 pageAdapter2) {
        return pageAdapter2.loadImage;
    }

    public static final List<PageDetails> getStatuses(PageAdapter2 pageAdapter2) {
        return pageAdapter2.statuses;
    }
}
