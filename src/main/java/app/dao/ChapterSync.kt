package app.dao

import app.model2.ChapterItem

interface ChapterSync {
    suspend fun fetchCount(offset: Int, limit: Int): Int

    suspend fun saveItem(item: ChapterItem)

    suspend fun syncItem(item: ChapterItem)

    suspend fun removeItem(item: ChapterItem)

    suspend fun fetchItems(): List<ChapterItem>

    /**
     * Items sync one at a time in fetch order; if syncItem throws, later items stay unsynced.
     */
    suspend fun syncAllItems() {
        for (item in fetchItems()) {
            syncItem(item)
        }
    }
}
