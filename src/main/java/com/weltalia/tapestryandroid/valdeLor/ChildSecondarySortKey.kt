/*
 * Derives a sort key from a Child's last name, uppercased in the default locale so case is
 * ignored; a null last name gives a null key.
 */
package com.weltalia.tapestryandroid.valdeLor

import com.weltalia.tapestryandroid.objects.Child
import java.util.Locale

internal object ChildSecondarySortKey : (Child) -> Comparable<*>? {
    override fun invoke(child: Child): Comparable<*>? = secondarySortKey(child)

    /**
     * Because the default locale is used, letters such as i can uppercase differently on devices
     * set to other languages.
     */
    fun secondarySortKey(child: Child): String? = child.lastName?.uppercase(Locale.getDefault())
}
