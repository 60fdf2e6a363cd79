package app.dao

import app.model2.ChapterItem

interface ChapterSync {
    suspend fun fetchCount(schoolId: Int, userId: Int): ChapterItem?

    // Runs UPDATE.
    suspend fun updateItem(item: ChapterItem)

    // Runs DELETE.
    suspend fun deleteItem(item: ChapterItem)

    // Runs INSERT.
    suspend fun insertItem(item: ChapterItem)

    suspend fun fetchItems(): List<ChapterItem>

    /**
     * Items are deleted one at a time in fetch order; the DAO runs it in one transaction.
     */
    suspend fun clearItems() {
        for (item in fetchItems()) {
            deleteItem(item)
        }
    }
}
