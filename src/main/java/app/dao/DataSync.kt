package app.dao

import app.model2.Child2

interface DataSync {
    suspend fun saveDataItem(dataItem: Child2)

    suspend fun fetchWindow(maxValue: Int, minValue: Int, childId: Int): Child2?

    suspend fun fetchCount(maxValue: Int, minValue: Int): List<Child2>

    suspend fun fetchPage(maxValue: Int, minValue: Int)

    suspend fun fetchAll(): List<Child2>

    suspend fun updateDataItem(dataItem: Child2)

    suspend fun fetchIds() {
        // Every item from fetchAll is deleted through saveDataItem in turn, and an empty
        // result makes no calls.
        val itemsToSync = fetchAll()
        itemsToSync.forEach {
            saveDataItem(it)
        }
    }

}
