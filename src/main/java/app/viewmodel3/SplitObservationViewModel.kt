/*
 * Splits the children tagged on an observation into a group that stays ("remaining") and a group
 * that is moved off ("new"). It then either sends that request to the server at once or stores it
 * as a queued update for later. Both public entry points build the same JSON object and pass it to
 * one of two private paths. Each path first reloads the stored observation to read its updatedAt
 * value. The outcome is published through a Boolean LiveData, and only the immediate path toggles
 * the loading StateFlow.
 */
package app.viewmodel3

import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.model2.DbUserActivity
import app.repository.LoginRequiredException
import app.repository.ObservationsRepository
import app.repository.QueuedUpdatesRepo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weltalia.tapestryandroid.objects.Child
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class SplitObservationViewModel
internal constructor(
    private val sharedState: AppPreferences,
    private val observationsRepository: ObservationsRepository,
    private val queuedUpdatesRepository: QueuedUpdatesRepo,
) : ViewModel() {

    private val tag = "SplitObservationMVM"

    // Loading flag for the immediate-send path; the queued path never changes it.
    private val loadingState = MutableStateFlow(false)
    private val loadingFlow = loadingState.asStateFlow()

    // Result of the last split request: true when the server accepted it or the update was queued,
    // false when the server returned false on both attempts or the call threw.
    private val loadingLiveData  = MutableLiveData(false)

    // Loading starts before the school and user ids are read, and the !! checks throw if either is
    // unset. One otxId is generated per call, so both attempts below carry the same id.
    private fun updateChildrenRemotely(observationId: Int, childrenList: JSONObject) {
        startLoading()
        val schoolId = sharedState.currentSchoolId!!
        val userId = sharedState.currentUserId!!
        val otxId = UUID.randomUUID().toString()

        viewModelScope.launch {
            val existingObservations = observationsRepository.loadObservations(userId, schoolId, observationId)
            // The stored observation JSON has its quotes unescaped before parsing, and its
            // updatedAt is sent along with the split.
            val updatedAt = AppUtils.toJsonObject(AppUtils.unescapeQuotes(existingObservations.observationObject))!!
                .getString("updatedAt")

            try {
                if (observationsRepository.checkObservationUpdate(schoolId, userId, observationId, otxId, updatedAt, childrenList)){
                    finishLoading()
                    loadingLiveData.value = true
                } else{
                    // The first attempt was not accepted, so it is sent once more
                    val observation = observationsRepository
                        .checkObservationUpdate(schoolId, userId, observationId, otxId, updatedAt, childrenList)

                    finishLoading()
                    loadingLiveData.value = observation
                }
            } catch (e : Throwable){
                if (e is LoginRequiredException){
                    sharedState.received401 = true
                }
                finishLoading()
                loadingLiveData.value = false
            }
        }
    }

    // Stores the split as a DbUserActivity row instead of sending it. sectionId holds the
    // observation id, description the updatedAt, name the otxId and url the JSON body.
    private fun enqueueChildrenUpdate(observationId: Int, childrenList: JSONObject) {
        val schoolId = sharedState.currentSchoolId!!
        val userId = sharedState.currentUserId!!
        val otxId = UUID.randomUUID().toString()

        viewModelScope.launch {
            val existingObservations = observationsRepository.loadObservations(userId, schoolId, observationId)
            val updatedAt = AppUtils.toJsonObject(AppUtils.unescapeQuotes(existingObservations.observationObject))!!
                .getString("updatedAt")

            val dbUserActivity = DbUserActivity()

            dbUserActivity.apply {
                this.schoolId = schoolId
                this.userId = userId
                sectionId = observationId
                description = updatedAt
                // Set to one more than the current queue size, so with 3 queued rows this becomes
                // 4.
                courseId = queuedUpdatesRepository.countQueuedUpdates() + 1
                name = otxId
                url = childrenList.toString()
                status = 1
                count = 10
            }
            queuedUpdatesRepository.insertQueuedUpdate(dbUserActivity)
            loadingLiveData.value = true
        }
    }

    // The first child stays on the observation, all others are split off
    fun sendChildSplit(children: List<Child>, observationId: Int, syncImmediate: Boolean){
        // Example: children with ids 7, 8 and 9 give {"remaining":[7],"new":[8,9]}. An empty list
        // throws at children[0].
        val remaining = JSONArray()
        remaining.put(children[0].id)
        val newChildren = JSONArray()
        for (i in 1 until children.size){
            newChildren.put(children[i].id)
        }
        val childrenList = JSONObject().apply {
            put("remaining", remaining)
            put("new", newChildren)
        }
        if (syncImmediate) {
            updateChildrenRemotely(observationId, childrenList)
        } else {enqueueChildrenUpdate(observationId, childrenList)}
    }

    // Children whose selected is false stay and those whose selected is true move. A child whose
    // flag equals neither value lands in neither array.
    fun sendChildSplitByFlag(children: List<Child>, observationId: Int, syncImmediate: Boolean){

        val remaining = JSONArray()
        val newChildren = JSONArray()
        children.filter { it.selected == false }.forEach {
            remaining.put(it.id)
        }
        children.filter { it.selected == true }.forEach {
            newChildren.put(it.id)
        }
        val childrenList = JSONObject().apply {
            put("remaining", remaining)
            put("new", newChildren)
        }
        if (syncImmediate) {
            updateChildrenRemotely(observationId, childrenList)
        } else {enqueueChildrenUpdate(observationId, childrenList)}
    }

    // Exposes the loading state read-only; the two methods below are its only writers.
    fun getLoadingFlow() = loadingFlow
    fun getLoadingLiveData(): LiveData<Boolean> = loadingLiveData

    fun finishLoading(){
        loadingState.value = false
    }

    fun startLoading(){
        loadingState.value = true
    }
}
