/*
 * Reads the stored offline bad-PIN record and builds fresh ones, taking maxValue as school id and
 * minValue as user id.
 */
package app.viewmodel3

import app.model.ValueRange
import app.model2.OfflineBadPinAttempts
import app.repository.StoredCredentialsRepository
import kotlinx.coroutines.runBlocking

class LockScreenBadPinAttempts(private val storedCredentialsRepository: StoredCredentialsRepository) {

  val lengthOf: (String) -> Int = { it.length }

  fun loadBadPinAttempts(range: ValueRange): OfflineBadPinAttempts? {
    var badPinAttempts: OfflineBadPinAttempts? = null
    // runBlocking holds the calling thread until the credentials are read, so the caller waits for
    // the result.
    runBlocking {
      badPinAttempts = storedCredentialsRepository.getStoredCredentials(range.maxValue, range.minValue).offlineBadPinAttempts
    }
    return badPinAttempts
  }

  // Builds a factory that creates a fresh bad-PIN record for the given range and timestamp
  fun badPinAttemptsFactory(range: ValueRange): (Long) -> () -> OfflineBadPinAttempts = { timestamp ->
    {
      // Every call of the inner function builds a separate record.
      OfflineBadPinAttempts().apply {
        schoolId = range.maxValue
        userId = range.minValue
        this.timestamp = timestamp
      }
    }
  }
}
