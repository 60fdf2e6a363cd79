/*
 * Holds lock-screen message strings with their etag, and compares them by value.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

class LockScreenMessages(
    @SerializedName("etag") val etag: String,
    @SerializedName("messages") val messages: List<String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockScreenMessages) return false

        if (etag != other.etag) return false
        // List equality checks element by element in order, so the same messages in a different
        // order make the two objects unequal.
        if (messages != other.messages) return false

        return true
    }

    override fun hashCode(): Int {
        var result = etag.hashCode()
        result = 31 * result + messages.hashCode()
        return result
    }

    override fun toString(): String {
        return "LockScreenMessages(etag=$etag, messages=$messages)"
    }
}
