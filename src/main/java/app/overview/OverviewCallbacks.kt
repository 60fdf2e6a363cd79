package app.overview

import android.widget.ImageView
import app.model3.SyncQueueItem

/**
 * What the care-diary entry list (app.comment.OverviewAdapter) and comment list
 * (app.comment.CommentAdapter) ask of their screen: DraftEntryListActivity and OverviewActivity
 * implement the first seven. The lists call them by the names below them: a row's edit button
 * opens the entry, its remove button removes it, a heading or action row passes its text on, the
 * sequence line shows the child's name, a server entry (status 11) hides its buttons unless the
 * screen lets it be edited, and a comment shows its author's picture.
 */
interface OverviewCallbacks {
    fun isEditable(entryId: Int): Boolean
    fun openDraft(entry: SyncQueueItem)
    fun onAction(action: String)
    fun loadImage(userId: Int, imageView: ImageView)
    fun getUserName(authorId: Int): String
    fun getChildFullName(entryId: Int, childId: Int): String
    fun saveEntry(entry: SyncQueueItem)

    fun onEdit(entry: SyncQueueItem) = openDraft(entry)
    fun onRemove(entry: SyncQueueItem) = saveEntry(entry)
    fun onInfoClick(info: String) = onAction(info)
    fun getSummary(entryId: Int, childId: Int): String = getChildFullName(entryId, childId)
    fun shouldHideActions(entryId: Int): Boolean = !isEditable(entryId)
    fun showAuthorIcon(authorId: Int, imageView: ImageView) = loadImage(authorId, imageView)
}
