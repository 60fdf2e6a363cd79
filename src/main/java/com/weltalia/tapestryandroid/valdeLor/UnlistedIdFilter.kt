/*
 * Keeps logs whose id is non-zero and absent from ids, so id 0 always fails. For example, with ids
 * [3, 5], id 4 is kept while 3 and 0 are dropped.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.model.GeneralLog

internal class UnlistedIdFilter(
    private val ids: List<Int>
) : (GeneralLog) -> Boolean {
    override fun invoke(log: GeneralLog): Boolean = isUnlisted(log)

    fun isUnlisted(log: GeneralLog): Boolean =
        log.id != 0 && log.id !in ids
}
