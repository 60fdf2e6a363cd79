/*
 * Predicate that passes a log exactly when its id differs from 0.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.model.GeneralLog

internal object ValidIdPredicate : (GeneralLog) -> Boolean {
    override fun invoke(log: GeneralLog): Boolean = isActive(log)

    fun isActive(log: GeneralLog): Boolean = log.id != 0
}
