package app.dao

import app.model2.StoredCredentials

interface SettingSync {

    suspend fun saveSetting(setting: StoredCredentials)

    suspend fun updateSetting(setting: StoredCredentials)

    suspend fun fetchSettings(): List<StoredCredentials>

    suspend fun fetchRange(schoolId: Int, userId: Int): StoredCredentials?

    suspend fun deleteSetting(setting: StoredCredentials)

    suspend fun fetchIds() {
        // Every fetched setting is passed to deleteSetting, one awaited call at a time.
        val itemsToSync = fetchSettings()
        itemsToSync.forEach {
            deleteSetting(it)
        }
    }
}
