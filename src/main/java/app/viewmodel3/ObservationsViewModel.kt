/*
 * Reads stored observations for the current user and school: fetchPage blocks the caller while it
 * loads and parses one page, and refreshEtag posts the repository's source-of-truth result for an
 * id and etag to liveData.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.assessment.AppPreferences
import app.assessment.PageResponseParser
import app.repository.ObservationsRepository
import com.weltalia.tapestryandroid.objects.Page
import kotlinx.coroutines.runBlocking

class ObservationsViewModel (
    private val sharedState: AppPreferences,
    private val observationsRepository: ObservationsRepository
) : ViewModel() {
    private var pageState: PageResponseParser = PageResponseParser()


    private val sourceOfTruthLiveData = MutableLiveData<Any?>()

    val liveData: LiveData<Any?>
        get() = sourceOfTruthLiveData

    /**
     * Returns null when the stored text is empty; the !! calls throw if no current user or school
     * id is stored.
     */
    fun fetchPage(pageId: Int): Page? {
        var original: Page? = null
        runBlocking {
            val observationValue = observationsRepository.loadObservations(sharedState.currentUserId!!, sharedState.currentSchoolId!!, pageId)
            if (observationValue.observationObject.isNotEmpty()) {
                original = pageState.parsePage(observationValue.observationObject)
            }
        }
        return original
    }

    fun refreshEtag(id: Int, etag: String) {
        runBlocking {
            sourceOfTruthLiveData.postValue(observationsRepository.getObservationSourceOfTruth(id, etag))
        }
    }
}
