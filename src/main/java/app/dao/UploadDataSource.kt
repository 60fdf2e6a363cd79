package app.dao

import app.model2.DbUserSettings

/**
 * The queued media uploads (db_queued_media_upload).
 */
interface UploadDataSource {
    suspend fun insert(upload: DbUserSettings)

    suspend fun update(upload: DbUserSettings)

    suspend fun delete(upload: DbUserSettings)

    suspend fun getAll(): List<DbUserSettings>

    // status 0: waiting to upload.
    suspend fun getNextPending(schoolId: Int, userId: Int): DbUserSettings?

    // status 8: failed.
    suspend fun getFirstFailed(schoolId: Int, userId: Int): DbUserSettings?

    suspend fun countByWebsite(website: String): Int

    suspend fun deleteByMedia(media: String)

    /**
     * Deletes every queued upload; the DAO runs it in one transaction.
     */
    suspend fun getAllUploads() {
        getAll().forEach {
            delete(it)
        }
    }

    /**
     * The first stored upload that is still waiting (status 0), or null.
     */
    suspend fun getNextPendingUpload(): DbUserSettings? {
        return getAll().firstOrNull { it.state == 0 }
    }
}
