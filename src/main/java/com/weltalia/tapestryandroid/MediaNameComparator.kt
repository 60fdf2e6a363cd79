/*
 * Orders media by title compared in upper case under the default locale, so "apple" and "Apple"
 * tie; a null medium or title throws.
 */
package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Media

import java.util.Comparator
import java.util.Locale

class MediaNameComparator : Comparator<Media?> {
    override fun compare(media1: Media?, media2: Media?): Int {
        val name1 = media1?.getTitle()!!.uppercase(Locale.getDefault())
        val name2 = media2?.getTitle()!!.uppercase(Locale.getDefault())

        return compareValues(name1, name2)
    }
}
