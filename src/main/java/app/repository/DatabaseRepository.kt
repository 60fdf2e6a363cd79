package app.repository

import com.weltalia.tapestryandroid.arch.TapestryDatabase

/**
 * Empties the local database in three steps: the filters and other temporary tables, then the
 * sessions, users and credentials, then all the data.
 */
class DatabaseRepository(private val database: TapestryDatabase) {

    suspend fun fetchFirst() = database.clearTempTables()

    suspend fun fetchSecond() = database.clearCacheTables()

    suspend fun fetchThird() = database.clearAllData()
}
