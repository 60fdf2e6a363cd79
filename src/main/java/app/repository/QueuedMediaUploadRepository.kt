/*
 * Connects queued media uploads to an UploadDataSource DAO and a network Repository. Lookups,
 * inserts, updates and counts go straight to the DAO, and each failure is rethrown as a repository
 * exception that keeps its cause. uploadMedia sends one queued item and writes its progress back
 * to the same DbUserSettings record while the upload runs. It then maps the response to a URL, an
 * empty string or an exception. Event submission posts JSON through the network with ids read from
 * its shared state.
 */
package app.repository

import android.util.Log
import app.dao.UploadDataSource
import app.di.QueuedReadAllException
import app.model2.DbUserSettings
import app.sync.Repository
import java.io.FileNotFoundException
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class QueuedMediaUploadRepository(
  private val network: Repository,
  private val daoQueuedMediaUpload: UploadDataSource) {


  @Throws(GetQueuedMediaUploadException::class)
  suspend fun getNextQueuedMediaUpload(level: Int, type: Int): DbUserSettings? {
    return try {
      daoQueuedMediaUpload.getNextPending(level, type)
    } catch(ex: Throwable) {
      throw GetQueuedMediaUploadException("Unable to get next Queued Media Upload", ex)
    }
  }

  suspend fun deleteQueuedMediaUpload(referenceId: String) {
    try {
      daoQueuedMediaUpload.deleteByMedia(referenceId)
    } catch(ex: Throwable) {
      throw DeleteQueuedMediaUploadException("Unable to delete Queued Media Upload", ex)
    }
  }

  suspend fun getAllQueuedMediaUploads(): List<DbUserSettings> {
    return try {
      // A null DAO result becomes an empty list.
      daoQueuedMediaUpload.getAll() ?: ArrayList()
    } catch(ex: Throwable) {
      throw GetAllQueuedMediaUploadsException("Unable to get all Queued Media Uploads", ex)
    }
  }

  /**
   * Both take the user then the school, as their callers pass them.
   */
  suspend fun getNextCurrentMediaUpload(level: Int, type: Int): DbUserSettings? {
    return try {
      // Arguments reach getFirstFailed as type then level, the reverse of this method's own
      // parameter order.
      daoQueuedMediaUpload.getFirstFailed(type, level)
    } catch(ex: Throwable) {
      throw GetQueuedMediaUploadException("Unable to get next Current Media Upload", ex)
    }
  }

  suspend fun getNextQueuedMediaUploadAt(type: Int, level: Int): DbUserSettings? {
    return try {
      // Parameters arrive as type then level but are forwarded as level then type, the same call
      // getNextQueuedMediaUpload makes.
      daoQueuedMediaUpload.getNextPending(level, type)
    } catch(ex: Throwable) {
      throw GetQueuedMediaUploadException("Unable to get next Queued Media Upload", ex)
    }
  }

  @Throws(InsertQueuedMediaUploadException::class)
  suspend fun insertQueuedMediaUpload(queuedMediaUpload: DbUserSettings) {
    try {
      daoQueuedMediaUpload.insert(queuedMediaUpload)
    } catch(ex: Throwable) {
      throw InsertQueuedMediaUploadException("Unable to insert Queued Media Upload", ex)
    }
  }

  @Throws(PostMediaException::class, FileNotFoundException::class)
  suspend fun uploadMedia(queuedMedia: DbUserSettings, loginToken: String): String {
    val mediaUpload =  network.uploadFile (
      queuedMedia,
      loginToken) {
      Log.d("QMUR", "UPLOAD Percent Complete: ${it}")
      // store the percent complete on the queued upload
      queuedMedia.level = it
      GlobalScope.launch {
        try {
          daoQueuedMediaUpload.update(queuedMedia)
        } catch(ex: Throwable) {
          Log.d("QMUR", "Error: ${ex.message}")
        }
      }
    }

    val url = mediaUpload.body
    // Outcomes: a successful response with a body returns that body, and code 304 or 0 returns an
    // empty string. A 500, or a successful 200 whose body is null, throws PostMediaException with
    // the response message.
    return if(mediaUpload.isSuccessful && url != null) {
      url
    } else  {
      when (mediaUpload.code) {
        304 -> {
          ""
        }

        0 -> {
          ""
        }

        else -> {
          throw PostMediaException("Post Media Error occurred: ", Throwable(mediaUpload.message))
        }
      }
    }
  }

  suspend fun clearQueuedMediaUploads() {
    try {
      // Any DAO failure here is swallowed, so this method never throws.
      daoQueuedMediaUpload.getAllUploads()
    } catch(ex: Throwable) {
      // No Op
    }
  }

  suspend fun updateQueuedMediaUpload(queuedMediaUpload: DbUserSettings) {
    try {
      daoQueuedMediaUpload.update(queuedMediaUpload)
    } catch(ex: Throwable) {
      throw UpdateQueuedMediaUploadException("Unable to update Queued Media Upload", ex)
    }
  }

  /**
   * How many queued uploads belong to the same observation response (description).
   */
  suspend fun countQueuedMediaUploads(description: String): Int {
    return try {
      daoQueuedMediaUpload.countByWebsite(description)
    } catch(ex: Throwable) {
      throw GetAllQueuedMediaUploadsException("Unable to count Queued Media Uploads", ex)
    }
  }

  /**
   * Posts {"events": [...]} for the current user and school with the session's event key.
   */
  @Throws(JSONException::class)
  suspend fun submitEvent(events: JSONObject): QueuedReadAllException =
    network.sendJsonRequest(network.sharedState.currentUserId ?: 0, network.sharedState.currentSchoolId ?: 0, events, "")

  /**
   * Passes the JSON unchanged to submitEvent as a single request, where a missing user or school
   * id is sent as 0.
   */
  @Throws(JSONException::class)
  suspend fun submitBatchEvent(events: JSONObject): QueuedReadAllException = submitEvent(events)
}
