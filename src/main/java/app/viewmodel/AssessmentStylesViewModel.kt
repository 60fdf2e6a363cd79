/*
 * Inserts an AssessmentStyle through the repository, blocking the caller with runBlocking so the
 * save has finished when the method returns.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model2.AssessmentStyle
import app.repository.AssessmentStylesRepo
import kotlinx.coroutines.runBlocking

class AssessmentStylesViewModel(private val repository: AssessmentStylesRepo) : ViewModel() {

    fun saveAssessmentStyles(assessmentStyles: AssessmentStyle) {
        runBlocking {
            repository.insertStyles(assessmentStyles)
        }
    }
}
