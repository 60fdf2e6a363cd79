package app.dao

import app.model2.ChildFilter

interface EntrySync {
    suspend fun saveEntry(entry: ChildFilter)

    suspend fun fetchAll(): List<ChildFilter>

    suspend fun fetchIds(maxValue: Int, minValue: Int): List<Int>

    suspend fun updateEntry(entry: ChildFilter)

    suspend fun fetchRange(maxValue: Int, minValue: Int): List<ChildFilter>

    suspend fun syncEntries() {
        // All entries from fetchAll go to updateEntry one after another, and saveEntry is never
        // called here.
        val itemsToSync = fetchAll()
        itemsToSync.forEach {
            updateEntry(it)
        }
    }
}
