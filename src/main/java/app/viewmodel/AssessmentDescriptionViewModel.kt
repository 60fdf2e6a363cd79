/*
 * Passes an AssessmentDescription to the repository for insertion and blocks the calling thread
 * until the repository call returns.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model2.AssessmentDescription
import app.repository.AssessmentDescriptionsRepo
import kotlinx.coroutines.runBlocking

open class AssessmentDescriptionViewModel(private val repository: AssessmentDescriptionsRepo) :
    ViewModel() {

    fun saveAssessmentDescription(assessmentDescription: AssessmentDescription) {
        runBlocking {
            repository.insertDescriptions(assessmentDescription)
        }
    }
}
