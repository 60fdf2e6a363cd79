/*
 * Shows a list of comments in a RecyclerView and lets one comment at a time be expanded to reveal
 * its like, reply and delete controls. CommentViewHolder.bind builds each row from its Comment and
 * forwards each control click to clickListener with an action string such as "like" or "delete".
 * The expanded comment is marked by tag 1 on the Comment itself and tracked in selectedComment.
 * Its `comment` value is also kept in StoredValueHolder, so the init block can re-expand it when a
 * new adapter is built.
 */
package app.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils2
import app.assessment.DateUtils
import app.binding.CommentItemBinding
import app.overview.OverviewCallbacks
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Comment

class CommentAdapter(
    private val currentUserId: Int,
    private val commentList: List<Comment>,
    private val host: OverviewCallbacks,
    private val clickListener: (String, Comment) -> Unit

) : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {
    /**
     * Shared by all rows and overwritten in both onCreateViewHolder and bindComment; bind reads it
     * right after bindComment sets it, so the value it sees belongs to the row being bound.
     */
    private var showActions: Boolean = false
    /**
     * The comment last toggled or restored; handleToggle sets its tag back to 0 before changing
     * the clicked comment's tag.
     */
    private var selectedComment: Comment? = null

    init {
        // If a comment was previously selected, retrieve it
        val commentId: String? = StoredValueHolder.storedValue
        // The stored value is matched against each comment's `comment` field; find returns the
        // first match, so with duplicate values only the earliest comment is restored, and no
        // match leaves selectedComment null.
        if (commentId != null) {
            selectedComment = commentList.find { it.comment == commentId }
            selectedComment?.tag = 1
        }
    }

    /**
     * Called from onBindViewHolder; it sets showActions from this position's view type before bind
     * reads it, because a holder can be reused for rows of either type.
     */
    fun bindComment(view: CommentViewHolder, pos: Int) {
        val data = commentList[pos]
        showActions = (getItemViewType(pos) != 1)
        view.bind(data)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CommentViewHolder {
        // Uses the view type of the holder being created; bindComment sets showActions again for
        // every row that is bound.
        showActions = (viewType != 1)
        val inflater = LayoutInflater.from(parent.context)
        val binding = CommentItemBinding.inflate(inflater, parent, false)

        return CommentViewHolder(binding)
    }

    override fun getItemCount(): Int = commentList.size

    /**
     * Top-level comments (parentId 0) get type 1 and replies get type 0; showActions is true only
     * for type 0, so the manage label appears only on replies.
     */
    override fun getItemViewType(position: Int): Int {
        return if (commentList[position].parentId == 0) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        bindComment(holder, position)
    }

    // --- ViewHolder
    inner class CommentViewHolder(
        private val binding: ViewDataBinding

        ) : RecyclerView.ViewHolder(binding.root) {

        private val dividerView: View = itemView.findViewById(R.id.divider)
        private val editedText: TextView = itemView.findViewById(R.id.date)
        private val timeText: TextView = itemView.findViewById(R.id.time)
        private val authorText: TextView = itemView.findViewById(R.id.author)
        private val manageLabel: TextView = itemView.findViewById(R.id.manage_label)
        private val avatarView: ImageView = itemView.findViewById(R.id.icon)
        private val expandToggle: TextView = itemView.findViewById(R.id.tv_expand_toggle)
        private val likeIcon: ImageView = itemView.findViewById(R.id.like_icon)
        private val badgeIcon: ImageView = itemView.findViewById(R.id.badge_icon)
        private val likeCountText: TextView = itemView.findViewById(R.id.like_count)
        private val countText: TextView = itemView.findViewById(R.id.count)
        private val likedByText: TextView = itemView.findViewById(R.id.liked_by)
        private val replyButton: TextView = itemView.findViewById(R.id.manage_reply)
        private val deleteButton: TextView = itemView.findViewById(R.id.manage_delete)

        /**
         * Sets every view's visibility, text, colour and icon from item, because holders are
         * recycled and would otherwise keep another comment's state. Listeners are attached again
         * on each bind so they capture the current item.
         */
        fun bind(item: Comment) {

            // Set click listeners
            expandToggle.setOnClickListener {
                handleToggle(item, this@CommentAdapter, it)
            }
            likeIcon.setOnClickListener {
                handleLike(this@CommentAdapter, item, it)
            }
            likeCountText.setOnClickListener {
                handleLikeCount(this@CommentAdapter, item, it)
            }
            likedByText.setOnClickListener {
                handleLikedBy(this@CommentAdapter, item, it)
            }
            replyButton.setOnClickListener {
                handleReply(this@CommentAdapter, item, it)
            }
            deleteButton.setOnClickListener {
                handleDelete(this@CommentAdapter, item, it)
            }

            val context = App.instance
            val comment = item.comment
            // The createdAt value with "UTC" appended is what formatTimeAgo receives.
            val time = DateUtils.formatTimeAgo(item.createdAt.toString() + "UTC")
            authorText.text = item.authorName
            // Keeps the bound Comment on the like-related views under the R.id.likeBtn key.
            likeIcon.setTag(R.id.likeBtn, item)
            likeCountText.setTag(R.id.likeBtn, item)
            likedByText.setTag(R.id.likeBtn, item)
            timeText.text = time
            if (showActions) {
                manageLabel.visibility = View.VISIBLE
            } else {
                manageLabel.visibility = View.GONE
            }
            host.showAuthorIcon(item.author, avatarView)
            expandToggle.text = AppUtils2.toHtmlParagraphs(comment)
            // The date divider and long date appear only on comments flagged as the first for
            // their date.
            if (item.isFirstCommentForDate) {
                dividerView.visibility = View.VISIBLE
                editedText.visibility = View.VISIBLE
                editedText.text = DateUtils.formatDateLong(DateUtils.toCalendar(item.date))
            } else {
                dividerView.visibility = View.GONE
                editedText.visibility = View.GONE
            }
            // tag 0 means collapsed and hides all action controls; otherwise they are shown, then
            // narrowed by canLike and canDelete below.
            if (item.tag == 0) {
                likeIcon.visibility = View.GONE
                likeCountText.visibility = View.GONE
                likedByText.visibility = View.GONE
                replyButton.visibility = View.GONE
                deleteButton.visibility = View.GONE
            } else {
                likeIcon.visibility = View.VISIBLE
                likeCountText.visibility = View.VISIBLE
                likedByText.visibility = View.VISIBLE
                replyButton.visibility = View.VISIBLE
                deleteButton.visibility = View.VISIBLE
            }

            // These permission checks run after the tag block so they override it even when the
            // comment is expanded.
            if (!item.canLike) {
                likeIcon.visibility = View.GONE
                likeCountText.visibility = View.GONE
                likedByText.visibility = View.GONE
            }
            if (!item.canDelete) {
                deleteButton.visibility = View.GONE
            }

            // likes holds user ids, and hasLiked is true when currentUserId is among them; an
            // empty list leaves 0 likes and not liked.
            var hasLiked = false
            var likes = 0
            if (item.likes.isNotEmpty()) {
                likes = item.likes.size
                hasLiked = item.likes.contains(currentUserId)
            }

            // Clear like UI to allow resetting
            likeCountText.text = ""
            likedByText.text = ""
            // Hide badge and clear count
            badgeIcon.setImageResource(R.drawable.ic_like_un)
            badgeIcon.visibility = View.GONE
            countText.text = ""
            countText.visibility = View.GONE

            var likeText : String
            // Example: 3 likes including currentUserId give the liked string plus a space on
            // likeCountText, the comment_liked colour, the plural text for 3 on likedByText and,
            // if collapsed, a visible badge reading "3". With 0 likes only the plain like string
            // is set and likedByText stays empty.
            if (likes > 0) {
                if (hasLiked) {
                    likeText = context.getString(R.string.liked) + " "
                    // Update like icon
                    likeIcon.setImageResource(R.drawable.ic_like_un)
                    likeCountText.setTextColor(ContextCompat.getColor(context, R.color.comment_liked))
                    likedByText.setTextColor(ContextCompat.getColor(context, R.color.comment_liked))
                } else {
                    likeText = context.getString(R.string.like) + " "
                    // Update like icon
                    likeIcon.setImageResource(R.drawable.ic_like_active)
                    likeCountText.setTextColor(ContextCompat.getColor(context, R.color.tapestry_400))
                    likedByText.setTextColor(ContextCompat.getColor(context, R.color.tapestry_400))
                }
                var likedText = " " + context.resources.getQuantityString(R.plurals.number_other, likes, likes)
                likedByText.text = likedText
                // While collapsed the badge is the only like display, since the tag-0 branch above
                // hid the like views.
                if (item.tag == 0) {
                    // Show badge when collapsed
                    badgeIcon.visibility = View.VISIBLE
                    countText.text = likes.toString()
                    countText.visibility = View.VISIBLE
                }
            }
            else {
                // Update like icon
                likeIcon.setImageResource(R.drawable.ic_like_active)
                likeCountText.setTextColor(ContextCompat.getColor(context, R.color.tapestry_400))
                likedByText.setTextColor(ContextCompat.getColor(context, R.color.tapestry_400))
                likeText = context.getString(R.string.like)
            }
            likeCountText.text = likeText
            // Update reply text
            var replyText = " · " + context.resources.getString(R.string.reply)
            replyButton.text = replyText
            if (item.canDelete) {
                // Update delete text
                var deleteText = " · " + context.resources.getString(R.string.delete)
                deleteButton.text = deleteText
            } else {
                // Update delete text
                deleteButton.text = ""
            }
            // Applies pending data-binding changes at once, so the row is complete before it is
            // drawn.
            binding.executePendingBindings()
        }



        /**
         * Each click handler forwards a fixed action string with the item; the like icon and the
         * like count both send "like".
         */
        private fun handleLike(adapter: CommentAdapter, item: Comment, it: View) {
            adapter.clickListener("like", item)
        }

        private fun handleLikeCount(adapter: CommentAdapter, item: Comment, it: View) {
            adapter.clickListener("like", item)
        }

        private fun handleLikedBy(adapter: CommentAdapter, item: Comment, it: View) {
            adapter.clickListener("likedBy", item)
        }

        private fun handleReply(adapter: CommentAdapter, item: Comment, it: View) {
            adapter.clickListener("reply", item)
        }

        private fun handleDelete(adapter: CommentAdapter, item: Comment, it: View) {
            adapter.clickListener("delete", item)
        }

        /**
         * tag is read before the previous selection is reset, which matters when the clicked item
         * is the selected one. Example: clicking an expanded A first sets A.tag to 0, and the
         * saved value 1 then leaves it at 0, collapsing it; clicking a collapsed B while A is
         * expanded collapses A and expands B.
         */
        private fun handleToggle(item: Comment, adapter: CommentAdapter, it: View) {
            val tag = item.tag
            // Collapse the previously selected comment
            adapter.selectedComment?.tag = 0
            if (tag == 0) {
                item.tag = 1
            } else {
                item.tag = 0
            }
            // Refresh all items (to allow clearing previous selection)
            adapter.notifyDataSetChanged()
            // Save the selected comment when it is set
            adapter.selectedComment = item
            // Save the selection so it can be restored when the adapter is recreated
            StoredValueHolder.storedValue = if (item.tag == 0) null else item.comment
        }
    }

}
