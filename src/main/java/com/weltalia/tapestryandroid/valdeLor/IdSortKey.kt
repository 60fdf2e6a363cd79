/*
 * Sort key on a child's id.
 */
package com.weltalia.tapestryandroid.valdeLor

import com.weltalia.tapestryandroid.objects.Child

object IdSortKey : Function1<Child, Comparable<*>> {
    /**
     * A null id sorts as 0, so it ties with an id of 0.
     */
    override fun invoke(p1: Child): Comparable<*> = p1.id ?: 0
}
