/*
 * Keeps only checklist items whose id is not 0.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.model.ChecklistItem

object NonZeroIdFilter : Function1<ChecklistItem, Boolean> {
    override fun invoke(t: ChecklistItem): Boolean = t.id != 0
}
