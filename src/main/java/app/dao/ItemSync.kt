package app.dao

import app.model2.AssessmentStyle

interface ItemSync {
    suspend fun fetchIds(): List<AssessmentStyle>

    suspend fun fetchRange(maxValue: Int, minValue: Int): AssessmentStyle?

    suspend fun saveEntry(entry: AssessmentStyle)

    suspend fun deleteEntry(entry: AssessmentStyle)

    suspend fun transactionalDefault2() {
        // Every fetched entry goes through deleteEntry, and an empty list does nothing.
        val itemsToSync = fetchIds()
        itemsToSync.forEach {
            deleteEntry(it)
        }
    }
}
