/*
 * Declares suspend storage operations for Event records, with a default method that passes every
 * fetched record back through updateRecord.
 */
package app.dao

import app.model2.Event

interface RecordSync2 {
    suspend fun fetchAllRecords(): List<Event>

    /**
     * Records go to updateRecord one at a time in fetch order, and an empty list does nothing.
     */
    suspend fun countRecords() {
        for (record in fetchAllRecords()) {
            updateRecord(record)
        }
    }

    suspend fun saveRecord(record: Event)

    suspend fun deleteRecord(record: Event)

    suspend fun updateRecord(record: Event)

    suspend fun fetchRecordById(id: Int): List<Event>
}
