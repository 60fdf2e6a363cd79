/*
 * Gives callers blocking access to draft observations: each method wraps one repository call in
 * runBlocking and returns only after it finishes, so a call from the main thread stalls it
 * meanwhile.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model2.DraftObservation
import app.repository.DraftObservationRepository
import kotlinx.coroutines.runBlocking

class DraftViewModel(private val draftObservationRepository: DraftObservationRepository) : ViewModel() {

    fun deleteDraft(draftUUID: String) {
        runBlocking{
            draftObservationRepository.deleteDraftObservations(draftUUID)
        }
    }

    /**
     * Passes on whatever the repository returns for this school and user pair, null included.
     */
    fun getDraftsPage(schoolId: Int,userId:Int): List<DraftObservation>? {
        return runBlocking{
            draftObservationRepository.getAllDraftObservations(schoolId,userId)
        }
    }

    fun saveDraftObservations(DraftObservations: DraftObservation) {
        runBlocking{
            draftObservationRepository.insertDraftObservation(DraftObservations)
        }
    }
}
