/*
 * Holds one page record whose fields Gson fills from JSON by their @SerializedName keys. The class
 * is Serializable, so a whole Page can also go through Java serialization. copy() builds a deep
 * copy: lists are rebuilt, and the Media, Comment and CanRespondWith elements are re-created
 * through the private copy helpers. hasSameContentAs walks the same fields in a fixed order and
 * returns false at the first difference. The two methods cover almost the same fields, so a field
 * added to the class must be added to both by hand, or copies and comparisons will silently ignore
 * it.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Page : Serializable {

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("uuid")
    var uuid: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("status")
    var status: Int? = null

    @Expose
    @SerializedName("reflectionStatus")
    var reflectionStatus: String? = null

    @Expose
    @SerializedName("numberOfChildren")
    var numberOfChildren: Int? = null

    @Expose
    @SerializedName("children")
    var children: MutableList<Int>? = null

    /**
     * Unlike most fields this one is a non-null String that starts empty, so copy() and
     * hasSameContentAs can use it without null checks.
     */
    @Expose
    @SerializedName("firstChildName")
    var firstChildName = ""

    @Expose
    @SerializedName("author")
    var author: Int? = null

    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("note")
    var note: String? = null

    @Expose
    @SerializedName("additionalInformation")
    var additionalInformation: String? = null

    @Expose
    @SerializedName("assessments")
    var assessments: MutableList<String>? = null

    @Expose
    @SerializedName("thumbnail")
    var thumbnail: String? = null

    /**
     * Private, yet Gson still reads and writes it because Gson works on fields by reflection.
     * Inside this class it is only touched by copy() and hasSameContentAs, which can reach it on
     * another Page instance because Kotlin's private is per class.
     */
    @Expose
    @SerializedName("mediaPending")
    private var mediaPending: String? = null

    @Expose
    @SerializedName("media")
    var media: MutableList<Media>? = null

    @Expose
    @SerializedName("comments")
    var comments: MutableList<Comment>? = null

    @Expose
    @SerializedName("likes")
    var likes: MutableList<Int>? = null

    @Expose
    @SerializedName("canEdit")
    var canEdit: Boolean? = null

    @Expose
    @SerializedName("canChangeStatusTo")
    var canChangeStatusTo: MutableList<Int>? = null

    @Expose
    @SerializedName("links")
    var links: MutableList<Int>? = null

    @Expose
    @SerializedName("canEditAuthor")
    var canEditAuthor: Boolean? = null

    @Expose
    @SerializedName("canEditAdditionalInformation")
    var canEditAdditionalInformation: Boolean? = null

    @Expose
    @SerializedName("canComment")
    var canComment: Boolean? = null

    @Expose
    @SerializedName("canDownloadMedia")
    var canDownloadMedia: Boolean? = null

    @Expose
    @SerializedName("canLike")
    var canLike: Boolean? = null

    @Expose
    @SerializedName("canRestoreFromDeletion")
    var canRestoreFromDeletion: Boolean? = null

    @Expose
    @SerializedName("canSeeWhoLikes")
    var canSeeWhoLikes: Boolean? = null

    @Expose
    @SerializedName("type")
    var type: Int? = null

    @Expose
    @SerializedName("canRespondWith")
    var canRespondWithList: List<CanRespondWith>? = null

    @Expose
    @SerializedName("addCommentWarning")
    var addCommentWarning: String? = null

    /**
     * isSelected, isDraft, draftExpiry and uploadStatus have primitive defaults (false, 0L, 0)
     * instead of null. An absent JSON key leaves these defaults in place.
     */
    @Expose
    @SerializedName("isSelected")
    var isSelected = false

    @Expose
    @SerializedName("isDraft")
    var isDraft = false

    @Expose
    @SerializedName("draftExpiry")
    var draftExpiry = 0L

    @Expose
    @SerializedName("uploadStatus")
    var uploadStatus = 0

    @Expose
    @SerializedName("offlineConflicted")
    var offlineConflicted: Boolean? = null

    @Expose
    @SerializedName("uploadFailed")
    var uploadFailed: Boolean? = null

    @Expose
    @SerializedName("updateReference")
    var updateReference: Int? = null

    @Expose
    @SerializedName("etag")
    var etag: String? = null

    /**
     * Returns null for a null input and otherwise a new ArrayList of freshly built CanRespondWith
     * objects. Only the six properties assigned below are carried over. Any other CanRespondWith
     * property keeps whatever the no-argument constructor gives it.
     */
    private fun copyCanRespondWithList(canRespondList: List<CanRespondWith>?): List<CanRespondWith>? {
        if (canRespondList == null) {
            return null
        }
        // The new list is a fresh container, so adding or removing entries on the copy does not
        // change the source page's list.
        val copy = ArrayList<CanRespondWith>()
        for (i in canRespondList) {
            val newCanRespondWith = CanRespondWith()
            newCanRespondWith.title = i.title
            newCanRespondWith.description = i.description
            newCanRespondWith.createType = i.createType
            newCanRespondWith.linkTo = i.linkTo
            newCanRespondWith.useTitle = i.useTitle
            newCanRespondWith.useChildren = i.useChildren
            copy.add(newCanRespondWith)
        }
        return copy
    }

    /**
     * Scalar and String properties are assigned directly. The likes list is rebuilt element by
     * element, so changing likes on the copied comment leaves the original comment untouched.
     */
    private fun copyComment(source: Comment): Comment {
        val newComment = Comment()
        newComment.id = source.id
        newComment.author = source.author
        newComment.authorName = source.authorName
        newComment.date = source.date
        newComment.comment = source.comment
        // Replaces whatever likes list the constructor created with an empty one before the loop
        // fills it, so the copy never shares the source's list object.
        newComment.likes = ArrayList()
        for (i in source.likes.indices) {
            newComment.likes.add(source.likes[i])
        }
        newComment.canDelete = source.canDelete
        newComment.canLike = source.canLike
        newComment.canSeeWhoLikes = source.canSeeWhoLikes
        return newComment
    }

    /**
     * Copies the same seven properties that hasSameContentAs compares for each media entry. A
     * property added to Media needs to be added in both places.
     */
    private fun copyMedia(source: Media): Media {
        val newMedia = Media()
        newMedia.id = source.id
        newMedia.type = source.type
        newMedia.thumbnail = source.thumbnail
        newMedia.fullSize = source.fullSize
        newMedia.video = source.video
        newMedia.document = source.document
        newMedia.title = source.title
        return newMedia
    }

    /**
     * Scalar fields are compared with Kotlin ==, which is null-safe and uses equals. For example,
     * two null titles match, while a null title and "" do not. Lists are compared element by
     * element in order, so children [1, 2] and [2, 1] differ. A list is checked only when both
     * sides are non-null. If one page has children null and the other has [1, 2], that list is
     * skipped and the pages can still be reported as the same.
     */
    fun hasSameContentAs(other: Page): Boolean {
        // The checks run from cheap scalar fields to list walks, so most differing pages are
        // rejected before any list is touched.
        if (other.id != id) {
            return false
        }
        if (other.uuid != uuid) {
            return false
        }
        if (other.title != title) {
            return false
        }
        if (other.status != status) {
            return false
        }
        if (other.reflectionStatus != reflectionStatus) {
            return false
        }
        if (other.numberOfChildren != numberOfChildren) {
            return false
        }
        if (other.firstChildName != firstChildName) {
            return false
        }
        if (other.author != author) {
            return false
        }
        if (other.updatedAt != updatedAt) {
            return false
        }
        if (other.date != date) {
            return false
        }
        if (other.note != note) {
            return false
        }
        if (other.additionalInformation != additionalInformation) {
            return false
        }
        if (other.thumbnail != thumbnail) {
            return false
        }
        if (other.mediaPending != mediaPending) {
            return false
        }
        if (other.canEdit != canEdit) {
            return false
        }
        if (other.canEditAuthor != canEditAuthor) {
            return false
        }
        if (other.canEditAdditionalInformation != canEditAdditionalInformation) {
            return false
        }
        if (other.canComment != canComment) {
            return false
        }
        if (other.canDownloadMedia != canDownloadMedia) {
            return false
        }
        if (other.canLike != canLike) {
            return false
        }
        if (other.canRestoreFromDeletion != canRestoreFromDeletion) {
            return false
        }
        if (other.canSeeWhoLikes != canSeeWhoLikes) {
            return false
        }
        if (other.type != type) {
            return false
        }
        if (other.addCommentWarning != addCommentWarning) {
            return false
        }
        // Local state such as selection, draft and upload flags counts as content here. Two copies
        // of the same server page that differ only in these flags compare as different.
        if (other.isSelected != isSelected) {
            return false
        }
        if (other.isDraft != isDraft) {
            return false
        }
        if (other.draftExpiry != draftExpiry) {
            return false
        }
        if (other.uploadStatus != uploadStatus) {
            return false
        }
        if (other.offlineConflicted != offlineConflicted) {
            return false
        }
        if (other.uploadFailed != uploadFailed) {
            return false
        }
        if (other.updateReference != updateReference) {
            return false
        }
        if (other.etag != etag) {
            return false
        }




        // A size mismatch returns false at once. Only when the sizes agree is each index compared,
        // which also keeps the index loop within the other list's bounds.
        if (other.children != null && children != null) { //avoids crash if either are null
            if (other.children!!.size != children!!.size) return false else {
                for (i in children!!.indices) {
                    if (children!![i] != other.children!![i]) {
                        return false
                    }
                }
            }
        }
        if (other.assessments != null && assessments != null) { //avoids crash if either are null
            if (other.assessments!!.size != assessments!!.size) return false else {
                for (i in assessments!!.indices) {
                    if (assessments!![i] != other.assessments!![i]) {
                        return false
                    }
                }
            }
        }
        // Media entries are matched by position and by their seven copied properties rather than
        // by object identity, so a copy made by copyMedia compares as equal to its source.
        if (other.media != null && media != null) { //avoids crash if either are null
            if (other.media!!.size != media!!.size) return false else {
                for (i in media!!.indices) {
                    if (media!![i].id != other.media!![i].id) {
                        return false
                    }
                    if (media!![i].type != other.media!![i].type) {
                        return false
                    }
                    if (media!![i].thumbnail != other.media!![i].thumbnail) {
                        return false
                    }
                    if (media!![i].fullSize != other.media!![i].fullSize) {
                        return false
                    }
                    if (media!![i].video != other.media!![i].video) {
                        return false
                    }
                    if (media!![i].document != other.media!![i].document) {
                        return false
                    }
                    if (media!![i].title != other.media!![i].title) {
                        return false
                    }
                }
            }
        }
        // Each comment is checked field by field, then its likes list by size and by position. The
        // likes lists are not null-guarded here the way the page-level lists are.
        if (other.comments != null && comments != null) { //avoids crash if either are null
            if (other.comments!!.size != comments!!.size) return false else {
                for (i in comments!!.indices) {
                    if (comments!![i].id != other.comments!![i].id) {
                        return false
                    }
                    if (comments!![i].author != other.comments!![i].author) {
                        return false
                    }
                    if (comments!![i].authorName != other.comments!![i].authorName) {
                        return false
                    }
                    if (comments!![i].date != other.comments!![i].date) {
                        return false
                    }
                    if (comments!![i].comment != other.comments!![i].comment) {
                        return false
                    }
                    if (comments!![i].canDelete != other.comments!![i].canDelete) {
                        return false
                    }
                    if (comments!![i].canLike != other.comments!![i].canLike) {
                        return false
                    }
                    if (comments!![i].canSeeWhoLikes != other.comments!![i].canSeeWhoLikes) {
                        return false
                    }
                    // Comparing sizes first keeps the inner loop's index inside both comments'
                    // likes lists.
                    if (other.comments!![i].likes.size != comments!![i].likes.size) {
                        return false
                    }
                    for (j in comments!![i].likes.indices) {
                        if (other.comments!![i].likes[j] != comments!![i].likes[j]) {
                            return false
                        }
                    }
                }
            }
        }
        // Page-level likes, canChangeStatusTo and links hold Ints and are compared by value in
        // order, the same way as children.
        if (other.likes != null && likes != null) { //avoids crash if either are null
            if (other.likes!!.size != likes!!.size) return false else {
                for (i in likes!!.indices) {
                    if (likes!![i] != other.likes!![i]) {
                        return false
                    }
                }
            }
        }
        if (other.canChangeStatusTo != null && canChangeStatusTo != null) { //avoids crash if either are null
            if (other.canChangeStatusTo!!.size != canChangeStatusTo!!.size) return false else {
                for (i in canChangeStatusTo!!.indices) {
                    if (canChangeStatusTo!![i] != other.canChangeStatusTo!![i]) {
                        return false
                    }
                }
            }
        }
        if (other.links != null && links != null) { //avoids crash if either are null
            if (other.links!!.size != links!!.size) return false else {
                for (i in links!!.indices) {
                    if (links!![i] != other.links!![i]) {
                        return false
                    }
                }
            }
        }
        // Reached only when every scalar field matches and every list that is non-null on both
        // sides has equal size and equal elements.
        return true
    }

    /**
     * Builds a new Page field by field. Strings, numbers and Booleans are assigned directly. Each
     * list is replaced by a new ArrayList, so adding or removing elements on the copy never
     * changes this page. Media and comments also get new element objects from the helpers, while
     * Int and String elements are shared values. A null list stays null on the copy.
     */
    fun copy(): Page {
        val newPage = Page()
        newPage.id = id
        newPage.uuid = uuid
        newPage.title = title
        newPage.status = status
        newPage.reflectionStatus = reflectionStatus
        newPage.numberOfChildren = numberOfChildren
        newPage.children = null;
        // The copy gets its own list object even when the source list is empty, so an empty source
        // gives an empty list on the copy, not null.
        if (children != null) {
            newPage.children = ArrayList()
            for (i in children!!.indices) {
                newPage.children!!.add(children!![i])
            }
        }
        newPage.firstChildName = firstChildName
        newPage.author = author
        newPage.updatedAt = updatedAt
        newPage.date = date
        newPage.note = note
        newPage.additionalInformation = additionalInformation
        newPage.assessments = null
        if (assessments != null) {
            newPage.assessments = ArrayList()
            for (i in assessments!!.indices) {
                newPage.assessments!!.add(assessments!![i])
            }
        }
        newPage.thumbnail = thumbnail
        // Assigned directly because both objects are Page instances, which lets this method set
        // the private field.
        newPage.mediaPending = mediaPending
        newPage.media = null
        // Each Media goes through copyMedia, so the copy holds new Media objects with the same
        // seven property values. Editing a media title on the copy leaves this page's media
        // unchanged.
        if (media != null) {
            newPage.media = ArrayList()
            for (i in media!!.indices) {
                newPage.media!!.add(copyMedia(media!![i]))
            }
        }
        newPage.comments = null
        // Each Comment goes through copyComment, so both the comment objects and their likes lists
        // are separate from this page's.
        if (comments != null) {
            newPage.comments = ArrayList()
            for (i in comments!!.indices) {
                newPage.comments!!.add(copyComment(comments!![i]))
            }
        }
        newPage.likes = null
        if (likes != null) {
            newPage.likes = ArrayList()
            for (i in likes!!.indices) {
                newPage.likes!!.add(likes!![i])
            }
        }
        newPage.canEdit = canEdit
        newPage.canChangeStatusTo = null
        if (canChangeStatusTo != null) {
            newPage.canChangeStatusTo = ArrayList()
            for (i in canChangeStatusTo!!.indices) {
                newPage.canChangeStatusTo!!.add(canChangeStatusTo!![i])
            }
        }
        newPage.links = null
        if (links != null) {
            newPage.links = ArrayList()
            for (i in links!!.indices) {
                newPage.links!!.add(links!![i])
            }
        }
        newPage.canEditAuthor = canEditAuthor
        newPage.canEditAdditionalInformation = canEditAdditionalInformation
        newPage.canComment = canComment
        newPage.canDownloadMedia = canDownloadMedia
        newPage.canLike = canLike
        newPage.canRestoreFromDeletion = canRestoreFromDeletion
        newPage.canSeeWhoLikes = canSeeWhoLikes
        newPage.type = type
        // The only list copied through a helper that returns null itself for a null input. The
        // other lists do the null check inline just above.
        newPage.canRespondWithList = copyCanRespondWithList(canRespondWithList)
        newPage.addCommentWarning = addCommentWarning
        newPage.isSelected = isSelected
        newPage.isDraft = isDraft
        newPage.draftExpiry = draftExpiry
        newPage.uploadStatus = uploadStatus
        newPage.offlineConflicted = offlineConflicted
        newPage.uploadFailed = uploadFailed
        newPage.updateReference = updateReference
        // Ends with the same field set that hasSameContentAs checks. A fresh copy therefore
        // compares as equal to its source, as long as each comment's likes list is non-null, since
        // copyComment and the comparison both read those lists without a null check.
        newPage.etag = etag
        return newPage
    }

    companion object

}
