/*
 * Tracks progress through the tutorial steps and decides whether the image-edit tutorial counts as
 * done. The step count and the current step are each kept in both a StateFlow and a LiveData, and
 * setCurrentStep and setMaxSteps write both so that observers of either see the same value.
 * checkImageEdit and updateImageEdit read and write an ImageEdit review record for the current
 * user and school through the repository, and block the calling thread with runBlocking.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.assessment.AppPreferences
import app.repository.ReviewStatusRepository2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking

class TutorialViewModel(
    private val sharedState: AppPreferences,
    private val tutorialsRepository: ReviewStatusRepository2
) : ViewModel() {

    private val loadingState = MutableStateFlow(false)
    /**
     * Defaults to 5, the same value that init gives maxStepsState.
     */
    private val maxSteps = MutableStateFlow(5)
    private val stepState = MutableStateFlow(0)
    private val maxStepsState = MutableLiveData<Int>()
    private val currentStepState = MutableLiveData<Int>()

    init {
        maxStepsState.value = 5
        currentStepState.value = 0
    }

    fun setCurrentStep(step: Int) {
        stepState.value = step
        currentStepState.value = step
    }

    fun getCurrentStepLiveData(): LiveData<Int> = currentStepState

    fun getLoadingFlow(): StateFlow<Boolean> {
        return loadingState.asStateFlow()
    }

    fun getMaxStepsFlow(): StateFlow<Int> {
        return maxSteps.asStateFlow()
    }

    fun getCurrentStepFlow(): StateFlow<Int> {
        return stepState.asStateFlow()
    }

    fun getMaxStepsLiveData(): LiveData<Int> {
        return maxStepsState
    }

    fun startLoading() { loadingState.value = true }

    /**
     * Returns true when a stored ImageEdit record has dismissed set to 1, or when
     * showFirstRunMessage is false. Throws if currentUserId or the school id is null.
     */
    fun checkImageEdit(): Boolean {
        val userId = sharedState.currentUserId!!
        val currentSchoolId = sharedState.getCurrentSchoolId()!!
        val firstRun = sharedState.showFirstRunMessage
        var result = false
        runBlocking {
            val entry = tutorialsRepository.getReviewStatus(userId, currentSchoolId, "ImageEdit")
            // A returned entry without the ImageEdit name is treated as having no stored record.
            // The entry is filled in and inserted with dismissed set to 0, and result stays false.
            if (entry.tutorialName == "ImageEdit") {
                result = entry.dismissed == 1
            } else {
                entry.userId = userId
                entry.schoolId = currentSchoolId
                entry.tutorialName = "ImageEdit"
                entry.dismissed = 0
                tutorialsRepository.insertReviewStatus(entry)
            }
        }
        // A false showFirstRunMessage overrides the stored record and forces the result to true.
        if (!firstRun) {
            result = true
        }
        return result
    }

    /**
     * Sets the record for the current user and school to dismissed; checkImageEdit is the method
     * that inserts a record when none exists.
     */
    fun updateImageEdit() {
        val userId = sharedState.currentUserId!!
        val currentSchoolId = sharedState.getCurrentSchoolId()!!
        runBlocking {
            val entry = tutorialsRepository.getReviewStatus(userId, currentSchoolId, "ImageEdit")
            entry.dismissed = 1
            tutorialsRepository.updateReviewStatus(entry)
        }
    }

    fun stopLoading() { loadingState.value = false }

    fun setMaxSteps(steps: Int) {
        // Both holders are written so that flow and LiveData observers agree on the step count.
        maxSteps.value = steps
        maxStepsState.value = steps
    }
}
