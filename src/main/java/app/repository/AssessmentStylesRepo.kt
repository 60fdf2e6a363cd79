/*
 * Applies the same repository pattern to assessment styles keyed by school id and user id.
 * fetchStyles sends only an etag to the network service, and getStyles returns the stored style or
 * a default one. updateStyles replaces the stored entry with one holding just the two ids and the
 * new etag. Fetch and insert failures are wrapped, but update failures are not.
 */
package app.repository

import app.dao.ItemSync
import app.di.ApiResult
import app.model2.AssessmentStyle
import app.sync.ApiService

class AssessmentStylesRepo(private val network: ApiService, private val daoAssessmentStyles: ItemSync){
    private val tag = "AssessStylesRepo"

    suspend fun fetchStyles(eTag: String?): ApiResult {
        return network.fetchJson(eTag)
    }

    /**
     * A missing entry yields a default-constructed AssessmentStyle, never null.
     */
    suspend fun getStyles(schoolId: Int, userId: Int): AssessmentStyle {
        var assessStyle: AssessmentStyle
        return try {
            assessStyle =
                daoAssessmentStyles.fetchRange(schoolId, userId) ?: AssessmentStyle()
            assessStyle
        } catch (e: Throwable) {
            throw AssessmentStylesFetchException("Unable to get AssessmentStyles", e)
        }
    }

    suspend fun insertStyles(style: AssessmentStyle) {
        try {
            daoAssessmentStyles.saveEntry(style)
        } catch (e: Throwable) {
            throw AssessmentStylesInsertException("Unable to insert AssessmentStyles", e)
        }
    }

    suspend fun updateStyles(schoolId: Int, userId: Int, eTag: String) {
        var assessStyles = daoAssessmentStyles.fetchRange(schoolId, userId)
        // Only an existing entry with a nonzero rowId is deleted. One with rowId 0 stays when the
        // new entry is saved.
        if (assessStyles != null && assessStyles.rowId != 0) {
            daoAssessmentStyles.deleteEntry(assessStyles)
        }
        // A fresh entry carrying the new etag is always saved
        assessStyles = AssessmentStyle()
        assessStyles.schoolId = schoolId
        assessStyles.userId = userId
        assessStyles.etag = eTag
        daoAssessmentStyles.saveEntry(assessStyles)
    }
}
