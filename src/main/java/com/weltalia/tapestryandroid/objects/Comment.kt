/*
 * Serializable Gson model of one comment: ids and uuids for the comment and its parent, author
 * details, text, dates, permission flags and the ids of its likes. isSameAs compares most of these
 * fields, and likesMatch checks the likes list position by position, to tell whether two comments
 * hold the same content.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Comment : Serializable {

    /**
     * Each field has a non-null default, which stays when the JSON omits that key, because Gson
     * builds the object through the no-argument constructor.
     */
    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("uuid")
    @Expose
    var uuid: String = ""

    @SerializedName("parentId")
    @Expose
    var parentId: Int = 0

    @SerializedName("parentUuid")
    @Expose
    var parentUuid: String = ""

    @SerializedName("author")
    @Expose
    var author: Int = 0

    @SerializedName("tag")
    @Expose
    var tag: Int = 0

    @SerializedName("author_name")
    @Expose
    var authorName: String = ""

    @SerializedName("author_type")
    @Expose
    var authorType: String = ""

    @SerializedName("author_icon")
    @Expose
    var authorIcon: String = ""

    @SerializedName("date")
    @Expose
    var date: String = ""

    @SerializedName("comment")
    @Expose
    var comment: String = ""

    @SerializedName("canDelete")
    @Expose
    var canDelete: Boolean = false

    @SerializedName("canLike")
    @Expose
    var canLike: Boolean = false

    @SerializedName("canSeeWhoLikes")
    @Expose
    var canSeeWhoLikes: Boolean = false

    /**
     * Order counts here, because likesMatch compares these ids by position.
     */
    @SerializedName("likes")
    @Expose
    var likes: MutableList<Int> = ArrayList()

    @SerializedName("createdAt")
    @Expose
    var createdAt: String = ""

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String = ""

    @SerializedName("isFirstCommentForDate")
    @Expose
    var isFirstCommentForDate: Boolean = false

    /**
     * Lengths are compared first so the indexed loop never reads past the end of other.likes; for
     * example, [4, 9] against [9, 4] fails at the first index.
     */
    private fun likesMatch(other: Comment): Boolean {
        if (likes.count() != other.likes.count()) {
            return false
        }

        if (likes.isEmpty()) {
            return true
        }

        for (i in 0 until likes.count()) {
            if (likes[i] != other.likes[i]) {
                return false
            }
        }

        return true
    }

    // check if this comment matches another
    fun isSameAs(other: Comment): Boolean {
        // tag, authorType, authorIcon and isFirstCommentForDate are left out, so comments that
        // differ only in those still count as the same.
        return other.id == id &&
                other.uuid == uuid &&
                other.parentId == parentId &&
                other.parentUuid == parentUuid &&
                other.author == author &&
                other.authorName == authorName &&
                other.date == date &&
                other.comment == comment &&
                other.canDelete == canDelete &&
                other.canLike == canLike &&
                other.canSeeWhoLikes == canSeeWhoLikes &&
                other.createdAt == createdAt &&
                other.updatedAt == updatedAt &&
                likesMatch(other)
    }
}
