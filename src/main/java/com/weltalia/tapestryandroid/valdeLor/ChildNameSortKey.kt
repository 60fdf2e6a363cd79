/*
 * Derives a case-insensitive sort key from a Child's first name by uppercasing it in the device's
 * default locale; a null first name gives a null key.
 */
package com.weltalia.tapestryandroid.valdeLor

import com.weltalia.tapestryandroid.objects.Child
import java.util.Locale

internal object ChildNameSortKey : (Child) -> Comparable<*>? {
    override fun invoke(child: Child): Comparable<*>? = nameSortKey(child)

    fun nameSortKey(child: Child): String? = child.firstName?.uppercase(Locale.getDefault())
}
