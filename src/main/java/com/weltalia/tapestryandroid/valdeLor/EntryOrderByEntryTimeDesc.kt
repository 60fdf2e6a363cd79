/*
 * Orders sync queue items by descending entry time by swapping the arguments, so any null time
 * sorts last.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.model3.SyncQueueItem

import java.util.Comparator

internal class EntryOrderByEntryTimeDesc : Comparator<SyncQueueItem> {
    override fun compare(
        entryA: SyncQueueItem,
        entryB: SyncQueueItem,
    ): Int = compareValues(entryB.getEntryTime(), entryA.getEntryTime())
}
