/*
 * Orders Media by title using case-sensitive String ordering. Through compareValues, a null title
 * sorts before any non-null one.
 */
package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Media

import java.util.Comparator

class MediaNameComparator : Comparator<Any> {
    override fun compare(first: Any, second: Any): Int {
        // Arguments that are not Media throw ClassCastException.
        val mediaA = first as Media
        val mediaB = second as Media
        return compareValues(mediaA.title, mediaB.title)
    }
}
