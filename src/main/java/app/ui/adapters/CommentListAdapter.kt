/*
 * Shows the comments on a page as cards that expand or collapse, with author details and like
 * controls. Each Comment's tag holds its state: 1 is expanded and 0 is collapsed. The init block
 * reopens the comment whose text matches the value in SharedStringStore. Tapping a body toggles
 * that comment, collapses the one that was open before and stores the tapped text there. Binding
 * fills empty author fields through the callbacks. Like controls depend on the page's canLike and
 * canSeeWhoLikes, and like or likedBy taps go to clickListener with that action string.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.text.Spanned
import android.text.SpannedString
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.assessment.DateUtils
import app.assessment.AppUtils2
import app.binding.DetailCardBinding
import app.binding.OwnCommentBinding
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Comment
import com.weltalia.tapestryandroid.objects.Page

class CommentListAdapter(
    private val observationId: Int,
    private val observation: Page,
    private val commentList: List<Comment>,
    private val clickListener: (String, Comment) -> Unit,
    private val getAuthorIcon: (Comment, ImageView) -> Unit,
    private val getAuthorType: (Comment) -> Unit,
    private val getAuthorName: (Comment) -> Unit
) : RecyclerView.Adapter<CommentListAdapter.CommentViewHolder>() {

    /**
     * The comment this adapter last expanded or toggled, whose tag is reset to 0 when another body
     * is tapped.
     */
    private var selectedComment: Comment? = null

    init {
        val selectedText = SharedStringStore.getValue()
        if (selectedText != null) {
            // Matches on the comment text, so when two comments have the same text the first one
            // is reopened.
            selectedComment = commentList.firstOrNull { it.comment == selectedText }
            selectedComment?.tag = 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        if (viewType == 1) {
            val binding = OwnCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CommentViewHolder(binding)
        }
        val binding = DetailCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommentViewHolder(binding)
    }

    override fun getItemCount(): Int = commentList.size

    override fun getItemViewType(position: Int): Int {
        // Comments whose author equals observationId get type 0 and DetailCardBinding; all other
        // authors get type 1 and OwnCommentBinding.
        return if (observationId == commentList[position].author) 0 else 1
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) { holder.bind(commentList[position]) }

    inner class CommentViewHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Both layouts must contain every one of these ids, since a null from findViewById would
         * make the non-null cast throw.
         */
        private var dateText = binding.root.findViewById<View>(R.id.dateView) as TextView
        private var nameText = binding.root.findViewById<View>(R.id.subtitleView) as TextView
        private var roleText = binding.root.findViewById<View>(R.id.typeAuthor) as TextView
        private var avatarView = binding.root.findViewById<View>(R.id.userIcon) as ImageView
        private var avatarFrame = binding.root.findViewById<View>(R.id.iconContainer) as View
        private var bodyText = binding.root.findViewById<View>(R.id.commentView) as TextView
        private var likeIcon = binding.root.findViewById<View>(R.id.likeIcon) as ImageView
        private var likeCountIcon = binding.root.findViewById<View>(R.id.likeCountIcon) as ImageView
        private var likeLabel = binding.root.findViewById<View>(R.id.like) as TextView
        private var likeCountText = binding.root.findViewById<View>(R.id.likeCount) as TextView
        private var likedByLabel = binding.root.findViewById<View>(R.id.likedBy) as TextView

        fun bind(item: Comment) {
            bodyText.setOnClickListener {
                // Toggles this comment's details and collapses the previously selected comment
                val previousTag = item.tag
                selectedComment?.let { previous -> previous.tag = 0 }
                // Uses the tag read before the previous comment was reset, because item may itself
                // be selectedComment; tapping an open comment (1) then gives 0 instead of
                // reopening it.
                item.tag = if (previousTag == 0) 1 else 0
                // Redraws every row, since the previously open comment may be at any position.
                notifyDataSetChanged()
                selectedComment = item
                // Stores the text even when collapsing, so an adapter built later from the same
                // store opens this comment in init.
                SharedStringStore.setValue(item.comment)
            }
            likeIcon.setOnClickListener { clickListener("like", item) }
            likeLabel.setOnClickListener { clickListener("like", item) }
            likedByLabel.setOnClickListener { clickListener("likedBy", item) }

            val context = App.appContext
            val comment = item.comment
            val date = DateUtils.formatTimeAgo(item.date)
            // Each callback runs only while its field is an empty string; the author type and name
            // callbacks return nothing, so this bind shows their result only if they set it on
            // item before returning.
            if (item.authorIcon == "") getAuthorIcon(item, avatarView)
            if (item.authorType == "") getAuthorType(item)
            if (item.authorName == "") getAuthorName(item)

            roleText.text = item.authorType
            nameText.text = item.authorName
            // Attaches the comment to the like views under R.id.tagComment so code holding only
            // the view can get the comment.
            likeIcon.setTag(R.id.tagComment, item)
            likeLabel.setTag(R.id.tagComment, item)
            likedByLabel.setTag(R.id.tagComment, item)
            dateText.text = date
            var content: Spanned = AppUtils2.toHtmlLines(comment)
            // If the converted text contains any line break, its last character (the closing paragraph's
            // line break) is dropped.
            if (content.contains("\n")) {
                content = SpannedString.valueOf(content.dropLast(1))
            }
            bodyText.text = content
            // Hidden by default; it is shown only in an expanded card with a non-blank author
            // type.
            roleText.visibility = View.GONE

            if (item.tag == 0) {
                avatarView.visibility = View.GONE
                avatarFrame.visibility = View.GONE
                dateText.visibility = View.GONE
                nameText.visibility = View.GONE
                likeIcon.visibility = View.GONE
                likeLabel.visibility = View.GONE
                likedByLabel.visibility = View.GONE
            } else {
                avatarView.visibility = View.VISIBLE
                avatarFrame.visibility = View.VISIBLE
                if (item.authorType.isNotBlank()) {
                    roleText.visibility = View.VISIBLE
                    when (item.authorType) {
                        "Manager" -> roleText.setBackgroundResource(R.drawable.circle_frame_mgr)
                        "Relative" -> roleText.setBackgroundResource(R.drawable.circle_frame_rel)
                        "Staff" -> roleText.setBackgroundResource(R.drawable.circle_frame_stf)
                    }
                }
                dateText.visibility = View.VISIBLE
                nameText.visibility = View.VISIBLE
                // Compares with false, so a null canLike shows the like controls.
                if (observation.canLike == false) {
                    likeIcon.visibility = View.GONE
                    likeLabel.visibility = View.GONE
                    likedByLabel.visibility = View.GONE
                } else {
                    likeIcon.visibility = View.VISIBLE
                    likeLabel.visibility = View.VISIBLE
                    likedByLabel.visibility = View.VISIBLE
                }
                // Overrides the likedBy visibility set just above, so with canLike false and
                // canSeeWhoLikes true the likedBy label is still shown.
                if (observation.canSeeWhoLikes == false) likedByLabel.visibility = View.GONE else likedByLabel.visibility = View.VISIBLE
            }

            val likeCount = item.likes.size
            // likes holds ids, and the current user's liking is tested by looking for
            // observationId in it.
            val likedBy = item.likes.contains(observationId)
            var likeString = ""
            likeLabel.text = ""
            likedByLabel.text = ""
            // Resets the count views, because a recycled holder may still show the count of its
            // previous comment.
            likeCountIcon.setImageResource(R.drawable.ic_action_likeon)
            likeCountIcon.visibility = View.GONE
            likeCountText.text = ""
            likeCountText.visibility = View.GONE

            if (likeCount > 0) {
                if (likedBy) {
                    // The trailing space here and the leading space on the likedBy text keep the
                    // two labels apart.
                    likeString = "${context.getString(R.string.ImLiking)} "
                    likeIcon.setImageResource(R.drawable.ic_action_likeon)
                    likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorOn))
                    likedByLabel.setTextColor(ContextCompat.getColor(context, R.color.colorOn))
                } else {
                    likeString = "${context.getString(R.string.IsLiking)} "
                    likeIcon.setImageResource(R.drawable.ic_action_likeoff)
                    likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorFind))
                    likedByLabel.setTextColor(ContextCompat.getColor(context, R.color.colorFind))
                }
                // The quantity string takes likeCount both to choose the plural form and as its
                // format argument; for 3 likes both are 3.
                likedByLabel.text = " ${context.resources.getQuantityString(R.plurals.LikedOneCountText, likeCount, likeCount)}"
                // A collapsed card shows only the compact icon and number; with 2 likes it shows
                // "2".
                if (item.tag == 0) {
                    likeCountIcon.visibility = View.VISIBLE
                    likeCountText.text = likeCount.toString()
                    likeCountText.visibility = View.VISIBLE
                }
            } else {
                likeIcon.setImageResource(R.drawable.ic_action_likeoff)
                likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorFind))
                likedByLabel.setTextColor(ContextCompat.getColor(context, R.color.colorFind))
                // With no likes the label gets no trailing space and the count views stay hidden.
                likeString = context.getString(R.string.IsLiking)
            }

            likeLabel.text = likeString
            // Applies pending binding changes now, so the row is measured with its new content.
            binding.executePendingBindings()
        }
    }
}
