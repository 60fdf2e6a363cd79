/*
 * Orders sync queue items by ascending sort key, exactly as EntryOrderBySortKeyA does, null keys
 * first.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.model3.SyncQueueItem

import java.util.Comparator

internal class EntryOrderBySortKeyB : Comparator<SyncQueueItem> {
    override fun compare(
        entryA: SyncQueueItem,
        entryB: SyncQueueItem,
    ): Int = compareValues(entryA.getSortKey(), entryB.getSortKey())
}
