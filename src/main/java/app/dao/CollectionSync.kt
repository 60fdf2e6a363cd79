package app.dao

import app.model2.AssessmentTag

interface CollectionSync {

    suspend fun saveCollection(collection: AssessmentTag)

    suspend fun fetchCollections(): List<AssessmentTag>

    suspend fun updateCollection(collection: AssessmentTag)

    suspend fun fetchIds(schoolId: Int, userId: Int): List<Int>

    suspend fun deleteCollection(collection: AssessmentTag)

    suspend fun syncCollections() {
        // Each fetched collection is written back through saveCollection in list order, and an
        // empty list does nothing.
        val itemsToSync = fetchCollections()
        itemsToSync.forEach {
            saveCollection(it)
        }
    }
}
