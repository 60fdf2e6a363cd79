/*
 * Links a network service with a local store of assessment descriptions. It fetches raw JSON by
 * url and etag, reads the stored description for an assessment id, inserts one, and rebuilds the
 * stored one from a fetched JSON object. The get and insert methods wrap any failure in their own
 * exception types. A read never yields null.
 */
package app.repository

import app.dao.AssessmentDescriptionRepository
import app.di.ApiResult
import app.model2.AssessmentDescription
import app.sync.ApiService
import org.json.JSONObject

class AssessmentDescriptionsRepo(private val network: ApiService, private val daoAssessmentDescriptions: AssessmentDescriptionRepository){
    private val tag = "AssessDescRepo"

    /**
     * The url and eTag go to the network service unchanged, and no local data is read or written
     * here.
     */
    suspend fun fetchDescriptions(url: String, eTag: String?): ApiResult {
        return network.fetchJsonByIds(url, eTag)
    }

    /**
     * When no entry exists for the id, a default-constructed AssessmentDescription comes back
     * instead of null, so callers must inspect its fields.
     */
    suspend fun getDescriptions(assessmentId: String): AssessmentDescription {
        var assessDescription: AssessmentDescription
        return try {
            assessDescription =
                daoAssessmentDescriptions.getByAssessmentId(assessmentId) ?: AssessmentDescription()
            assessDescription
        } catch (e: Throwable) {
            throw AssessmentDescriptionsFetchException("Unable to get AssessmentDescriptions", e)
        }
    }

    suspend fun insertDescriptions(descriptions: AssessmentDescription) {
        try {
            daoAssessmentDescriptions.insert(descriptions)
        } catch (e: Throwable) {
            throw AssessmentDescriptionsInsertException("Unable to insert AssessmentDescriptions", e)
        }
    }

    /**
     * Unlike get and insert, failures here propagate unwrapped. If "etag" is absent, getString
     * throws JSONException before any existing entry is touched.
     */
    suspend fun updateDescriptions(assessmentId: String, dataObject: JSONObject) {
        val newEtag = dataObject.getString("etag")
        var existingDesc = daoAssessmentDescriptions.getByAssessmentId(assessmentId)
        if (existingDesc != null) {
            // If "title" or "description" is missing, getString throws after this delete, leaving
            // no entry for the id.
            daoAssessmentDescriptions.delete(existingDesc)
        }
        // A fresh entry carrying the id, the new etag and the fetched text is always saved
        existingDesc = AssessmentDescription()
        existingDesc.assessmentId = assessmentId
        existingDesc.title = dataObject.getString("title")
        existingDesc.description = dataObject.getString("description")
        existingDesc.etag = newEtag
        daoAssessmentDescriptions.insert(existingDesc)
    }
}
