/*
 * Keeps checklist items with a nonzero id not already in listedIds.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.model.ChecklistItem

class UnlistedChildFilter(
    private val listedIds: List<Int>
) : Function1<ChecklistItem, Boolean> {
    override fun invoke(t: ChecklistItem): Boolean {
        val tId = t.id
        // With listedIds [3, 5]: id 4 passes, while 5 and 0 are dropped.
        return tId != 0 && listedIds.contains(tId).not()
    }
}
