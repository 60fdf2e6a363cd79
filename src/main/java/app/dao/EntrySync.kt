package app.dao

import app.model2.ChildFilter

interface EntrySync {
    suspend fun saveEntry(entry: ChildFilter)

    suspend fun fetchAll(): List<ChildFilter>

    suspend fun deleteBySchoolAndUser(maxValue: Int, minValue: Int)

    suspend fun deleteEntry(entry: ChildFilter)

    suspend fun fetchRange(maxValue: Int, minValue: Int): ChildFilter?

    suspend fun fetchIds() {
        // All entries from fetchAll go to deleteEntry one after another, and saveEntry is never
        // called here.
        val itemsToSync = fetchAll()
        itemsToSync.forEach {
            deleteEntry(it)
        }
    }
}
