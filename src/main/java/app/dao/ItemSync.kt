package app.dao

import app.model2.AssessmentStyle

interface ItemSync {
    suspend fun fetchList(): List<AssessmentStyle>

    suspend fun fetchRange(maxValue: Int, minValue: Int): List<AssessmentStyle>

    suspend fun saveEntry(entry: AssessmentStyle)

    suspend fun updateEntry(entry: AssessmentStyle)

    suspend fun syncEntries() {
        // Every fetched entry goes through saveEntry, not updateEntry, and an empty list does
        // nothing.
        val itemsToSync = fetchList()
        itemsToSync.forEach {
            saveEntry(it)
        }
    }
}
