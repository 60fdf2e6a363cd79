/*
 * Inserts an AssessmentTag through the repository, using runBlocking so the caller waits until the
 * insert call has completed.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model2.AssessmentTag
import app.repository.AssessmentTagsRepository
import kotlinx.coroutines.runBlocking

class AssessmentTagsViewModel(private val repository: AssessmentTagsRepository) : ViewModel() {

    fun saveAssessmentTags(assessmentTags: AssessmentTag) {
        runBlocking {
            repository.insertAssessTags(assessmentTags)
        }
    }
}
