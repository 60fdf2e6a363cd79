/*
 * Predicate matching any Child whose id equals the captured child's id; other fields are ignored.
 */
package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Child

class ChildMatchPredicate(private val child: Child): (Child) -> Boolean {

    override fun invoke(item: Child) = isSameChild(item)
    fun isSameChild(item: Child) = item.id == child.id
}
