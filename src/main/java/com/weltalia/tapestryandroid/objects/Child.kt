package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

class Child {
    @SerializedName("etag")
    var etag: String? = null

    @SerializedName("thumbnail")
    var thumbnail: String? = null

    @SerializedName("sleeping")
    var sleeping: Boolean? = null

    @SerializedName("label")
    var label: String? = null

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("lastName")
    var lastName: String? = null

    @SerializedName("oldestUnseenCommentDate")
    private var oldestUnseenCommentDate: String? = null

    @SerializedName("unreadComments")
    var unreadComments: Boolean? = null

    @SerializedName("selected")
    var selected: Boolean? = null

    @SerializedName("id")
    var id: Int? = null

    /**
     * The only non-null field. When "isGroup" is absent, the false initializer stays, while the
     * other absent fields stay null.
     */
    @SerializedName("isGroup")
    var isGroup: Boolean = false

    /** The name the pickers list, sort and search by: first and last name. */
    val name: String?
        get() = listOfNotNull(firstName, lastName).joinToString(" ").ifEmpty { null }

    /** Children have no e-mail address; the pickers' search and sort read it as absent. */
    val email: String?
        get() = null

    /** A second line a picker may show under the name; it is not part of the stored child. */
    @Transient
    var subtitle: String? = null
}
