package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName

internal class ChildListWithEmbeddedChildren(
    @SerializedName("list") private val list: List<Child>,
    @SerializedName("etag") private val etag: String) {

        /**
         * A child whose etag is null gets an empty string. The list's own etag is not carried
         * over; the result always gets "".
         */
        fun toIdsWithEtags(): ListOfIdsWithEtags {
        // an idWithEtag where there is no id is treated as nil, and won't be added
        return ListOfIdsWithEtags(list.map { it.id?.let { id -> IdWithEtag(id, it.etag ?: "") } }.filterNotNull(), "")

    }
}
