package app.dao

import app.model2.UserRecord

interface RecordSync {
    suspend fun fetchIds(): List<UserRecord>

    suspend fun fetchCount(): Int

    suspend fun saveRecord(record: UserRecord)

    suspend fun updateRecord(record: UserRecord)

    suspend fun fetchByKey(maxValue: Int, minValue: Int, key: String): Int

    suspend fun fetchRange(maxValue: Int, minValue: Int): List<UserRecord>

    suspend fun fetchWindow(maxValue: Int, minValue: Int, id: Int): UserRecord?

    suspend fun fetchPage(maxValue: Int, minValue: Int)

    suspend fun deleteRecord(record: UserRecord)

    suspend fun fetchAll() {
        // fetchIds returns whole UserRecord objects, not ids. Each one is passed to updateRecord
        // (a delete by id) in turn, and nothing else is called.
        val itemsToSync = fetchIds()
        itemsToSync.forEach {
            updateRecord(it)
        }
    }
}
