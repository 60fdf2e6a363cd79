/*
 * Accepts only logs with a non-zero id, so a log whose id is 0 is filtered out.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.model.GeneralLog

internal object ValidIdFilter : (GeneralLog) -> Boolean {
    override fun invoke(log: GeneralLog): Boolean = isActive(log)

    fun isActive(log: GeneralLog): Boolean = log.id != 0
}
