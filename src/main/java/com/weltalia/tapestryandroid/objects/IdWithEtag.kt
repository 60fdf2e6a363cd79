/*
 * Pairs a numeric id with an etag and gives them value equality over both fields.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

class IdWithEtag(
    @SerializedName("id") val id: Int,
    @SerializedName("etag") val etag: String,
) {
    /**
     * The same id with a different etag is unequal, so a changed etag shows up as a different
     * element in sets and list comparisons.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdWithEtag) return false

        if (id != other.id) return false
        if (etag != other.etag) return false

        return true
    }

    /**
     * For example, id 2 hashes to 62 + etag.hashCode().
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + etag.hashCode()
        return result
    }

    override fun toString(): String {
        return "IdWithEtag(id=$id, etag=$etag)"
    }
}
