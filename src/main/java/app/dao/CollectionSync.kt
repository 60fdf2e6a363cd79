package app.dao

import app.model2.AssessmentTag

interface CollectionSync {

    suspend fun saveCollection(collection: AssessmentTag)

    suspend fun fetchCollections(): List<AssessmentTag>

    suspend fun updateCollection(collection: AssessmentTag)

    suspend fun fetchRange(schoolId: Int, userId: Int): AssessmentTag?

    suspend fun deleteCollection(collection: AssessmentTag)

    suspend fun fetchIds() {
        // Each fetched collection is deleted through deleteCollection in list order, and an
        // empty list does nothing.
        val itemsToSync = fetchCollections()
        itemsToSync.forEach {
            deleteCollection(it)
        }
    }
}
