/*
 * Orders Media objects by title after uppercasing both titles with the default locale, so "apple"
 * and "Apple" compare as equal.
 */
package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Media

import java.util.Comparator
import java.util.Locale

class CaseInsensitiveMediaNameComparator : Comparator<Any> {
    override fun compare(first: Any, second: Any): Int {
        // Non-Media arguments throw ClassCastException here, and the !! below throws
        // NullPointerException if either title is null.
        val mediaA = first as Media
        val mediaB = second as Media
        return compareValues(
            mediaA.title!!.uppercase(Locale.getDefault()),
            mediaB.title!!.uppercase(Locale.getDefault())
        )
    }
}
