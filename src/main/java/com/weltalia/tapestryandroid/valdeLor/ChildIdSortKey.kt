/*
 * Gives a Child's id as a sort key, with a null id mapped to 0, so such children sort beside id 0.
 */
package com.weltalia.tapestryandroid.valdeLor

import com.weltalia.tapestryandroid.objects.Child

internal object ChildIdSortKey : (Child) -> Comparable<*>? {
    override fun invoke(child: Child): Comparable<*>? = idSortKey(child)

    fun idSortKey(child: Child): Int = child.id ?: 0
}
