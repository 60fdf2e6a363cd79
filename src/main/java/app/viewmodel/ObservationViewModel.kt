/*
 * Saves, loads and replaces observations; each method blocks the caller in runBlocking until the
 * repository finishes.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.model2.DbObservations
import app.repository.ObservationsRepository
import kotlinx.coroutines.runBlocking

class ObservationViewModel(private val observationsRepository:ObservationsRepository):ViewModel() {

    fun saveObservations(observations: DbObservations) {
        runBlocking {
            observationsRepository.insertObservation(observations)
        }
    }

    /**
     * May return null, passed straight on from the repository.
     */
    fun getObservation(schoolId: Int,userId:Int,referenceId:Int): DbObservations? {
        return runBlocking{
            observationsRepository.loadObservations(schoolId,userId,referenceId)
        }
    }

    fun updateObservations(observations: DbObservations){
        runBlocking{
            // Clears by observationId and then inserts, in that order, so an update replaces the
            // rows. If the insert throws, the rows already cleared stay gone.
            observationsRepository.clearObservations(observations.observationId)
            observationsRepository.insertObservation(observations)
        }
    }

}
