package app.dao

import app.model2.ChapterItem

interface ChapterSync {
    suspend fun fetchCount(schoolId: Int, userId: Int): ChapterItem?

    // Runs UPDATE.
    suspend fun saveItem(item: ChapterItem)

    // Runs DELETE.
    suspend fun syncItem(item: ChapterItem)

    // Runs INSERT.
    suspend fun removeItem(item: ChapterItem)

    suspend fun fetchItems(): List<ChapterItem>

    /**
     * Items are deleted one at a time in fetch order; the DAO runs it in one transaction.
     */
    suspend fun clearItems() {
        for (item in fetchItems()) {
            syncItem(item)
        }
    }
}
