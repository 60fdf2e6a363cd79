/*
 * Orders sync queue items by ascending sort key via compareValues, which puts any null key first.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.model3.SyncQueueItem

import java.util.Comparator

internal class EntryOrderBySortKeyA : Comparator<SyncQueueItem> {
    override fun compare(
        entryA: SyncQueueItem,
        entryB: SyncQueueItem,
    ): Int = compareValues(entryA.getSortKey(), entryB.getSortKey())
}
