package app.dao

import app.model2.UserRecord

interface RecordSync {
    suspend fun fetchAll(): List<UserRecord>

    suspend fun fetchIds(): List<UserRecord>

    suspend fun fetchCount(maxValue: Int, minValue: Int): Int

    suspend fun saveRecord(record: UserRecord)

    suspend fun updateRecord(record: UserRecord)

    suspend fun fetchByKey(maxValue: Int, minValue: Int, key: String): UserRecord?

    suspend fun fetchRange(maxValue: Int, minValue: Int): List<UserRecord>

    suspend fun fetchWindow(maxValue: Int, minValue: Int, id: Int): List<UserRecord>

    suspend fun deleteRecord(record: UserRecord)

    suspend fun syncRecords() {
        // fetchIds returns whole UserRecord objects, not ids. Each one is passed to updateRecord
        // in turn, and fetchAll is not used.
        val itemsToSync = fetchIds()
        itemsToSync.forEach {
            updateRecord(it)
        }
    }
}
