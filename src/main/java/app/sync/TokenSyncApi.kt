/*
 * A single suspending lookup by pin, answered as a ListApiResult.
 */
package app.sync

import app.di.ListApiResult

interface TokenSyncApi {

    suspend fun fetchByName(pin: String): ListApiResult
}
