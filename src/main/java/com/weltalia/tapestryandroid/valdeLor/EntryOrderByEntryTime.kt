/*
 * Orders sync queue items by ascending entry time; compareValues places any null time before
 * non-null ones.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.model3.SyncQueueItem

import java.util.Comparator

internal class EntryOrderByEntryTime : Comparator<SyncQueueItem> {
    override fun compare(
        entryA: SyncQueueItem,
        entryB: SyncQueueItem,
    ): Int = compareValues(entryA.getEntryTime(), entryB.getEntryTime())
}
