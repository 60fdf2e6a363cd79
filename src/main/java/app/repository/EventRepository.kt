/*
 * Wraps a RecordSync2 DAO for Event records; the network client is held but never used here. Each
 * suspend method makes one DAO call and rethrows any failure as its own exception, with the
 * original kept as the cause.
 */
package app.repository

import app.dao.RecordSync2
import app.di.NetworkClient
import app.model2.Event

open class EventRepository(private val network: NetworkClient, private val daoEvents: RecordSync2) {
  @Throws(GetEventsException::class)
  open suspend fun getEvents(id: Int): List<Event> {
    return try {
      // A null DAO result becomes an empty list, so callers get either a list or an exception,
      // never null.
      daoEvents.fetchRecordById(id) ?: listOf()
    } catch(ex: Throwable) {
      throw GetEventsException("Unable to get Events", ex)
    }
  }

  suspend fun deleteEvents(event: Event) {
    try {
      daoEvents.updateRecord(event)
    } catch(ex: Throwable) {
      throw DeleteEventsException("Unable to delete Events", ex)
    }
  }

  suspend fun insertEvents(event: Event) {
    try {
      daoEvents.deleteRecord(event)
    } catch(ex: Throwable) {
      throw InsertEventsException("Unable to insert Events", ex)
    }
  }

  suspend fun updateEvents(event: Event) {
    try {
      daoEvents.saveRecord(event)
    } catch(ex: Throwable) {
      throw UpdateEventsException("Unable to update Events", ex)
    }
  }
}
