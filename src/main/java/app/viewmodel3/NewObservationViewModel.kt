package app.viewmodel3

import android.util.Log
import androidx.lifecycle.ViewModel
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AssessmentGraph
import app.assessment.DateUtils
import app.assessment.PageResponseParser
import app.repository.ObservationsRepository
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.weltalia.tapestryandroid.objects.Page
import org.json.JSONArray

class NewObservationViewModel(
    private var observationsRepository: ObservationsRepository,
    var observationType: Int,
    private var currentUser: CurrentUser?,
    private var logTag: String,
    private var userId: Int,
    private var schoolId: Int,
    private var sharedState: AppPreferences,
    val assessmentGraph: AssessmentGraph
) : ViewModel() {

    private val observationLive: SingleLiveEvent<Page> by lazy { SingleLiveEvent() }
    private val assessmentIds: MutableSet<String> = mutableSetOf()
    private val flagIds: MutableSet<String> = mutableSetOf()
    private var originalPage: Page = Page()
    private var draftState: PageResponseParser = PageResponseParser()

    /**
     * With fetchFromServer false, a new page is built for the current user and the method returns
     * early. The steps after this branch run only for a fetched page.
     */
    suspend fun runWithScope(fetchFromServer: Boolean, page: Page) {
        if (!fetchFromServer) {
            page.author = currentUser?.id ?: 0
            page.children = mutableListOf()

            // Page types: 1 = observation, 3 = reflection, 4 = memo
            when (observationType) {
                // Status is the first one the user may add this page type with. A null or empty
                // list throws, so no page is built.
                4 -> page.status = currentUser?.canAddNoticeWithStatus?.firstOrNull() ?: throw Exception("Missing a canAddMemoWithStatus")
                1 -> page.status = currentUser?.canAddObservationWithStatus?.firstOrNull() ?: throw Exception("Missing a canAddObservationWithStatus")
                3 -> page.status = currentUser?.canAddReflectionWithStatus?.firstOrNull() ?: throw Exception("Missing a canAddReflectionWithStatus")
                else -> throw Exception("Unknown Page Type")
            }

            page.date = DateUtils.now()
            page.updatedAt = DateUtils.now()
            observationLive.m(page.copy())

            // originalPage gets the same author, children and status as the new page.
            originalPage.author = currentUser?.id ?: 0
            originalPage.children = mutableListOf()
            originalPage.status = page.status ?: throw Exception("Missing a canAddObservationWithStatus")
            originalPage.date = DateUtils.now()
            originalPage.updatedAt = DateUtils.now()
            return
        } else {
            try {
                // page.id!! throws when id is null. That, like any load or parse failure, is only
                // logged, and originalPage stays as it was.
                val existingObservationDetails = observationsRepository.loadObservations(userId, schoolId, page.id!!)
                val observationJson = AppUtils.unescapeQuotes(existingObservationDetails.observationObject)
                if (observationJson.isNotBlank()) originalPage = draftState.parse(observationJson)
            } catch (e: Exception) {
                Log.d(logTag, "Why are we here? - Exception: ${e.message}")
            }

            observationLive.o(page.copy())
        }

        // Null text fields become empty strings.
        if (originalPage.title == null) originalPage.title = ""
        if (originalPage.additionalInformation == null) originalPage.additionalInformation = ""
        if (originalPage.note == null) originalPage.note = ""

        if (page.updateReference == null) page.updatedAt = DateUtils.now()


        // Both are reset to empty JSON arrays, and they stay that way when the page has no
        // assessments.
        sharedState.appName = "[]"
        sharedState.valdeLorCalendar = "[]"


        if (!page.assessments.isNullOrEmpty()) {
            for (assessmentId in page.assessments!!) {
                // Each id is tested against both tags, with true passed only for type 3
                // (reflection). An id matching neither tag is dropped.
                if (assessmentGraph.resolveTag(assessmentId, sharedState.temporaryUserIdentifier!!, observationType == 3) == "ASSESSMENTS" && !assessmentIds.contains(assessmentId)) {
                    assessmentIds.add(assessmentId)
                }

                if (assessmentGraph.resolveTag(assessmentId, sharedState.temporaryUserIdentifier!!, observationType == 3) == "FLAGS" && !flagIds.contains(assessmentId)) {
                    flagIds.add(assessmentId)
                }
            }

            // Each set is written as a JSON array, so ids {"12","40"} give ["12","40"]. The sets
            // are never cleared, so ids from earlier calls are included.
            var jsonArray = JSONArray()
            for (value in assessmentIds) {
                jsonArray.put(value)
            }
            sharedState.appName = jsonArray.toString()

            jsonArray = JSONArray()
            for (value in flagIds) {
                jsonArray.put(value)
            }
            sharedState.valdeLorCalendar =  jsonArray.toString()
        }

        originalPage.updatedAt = DateUtils.now()

    }

}
