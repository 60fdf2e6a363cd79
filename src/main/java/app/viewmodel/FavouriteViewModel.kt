/*
 * Saves, reads and deletes favourite assessments. Saves and deletes are launched in viewModelScope
 * and return at once, while the read blocks the caller, so a read right after a save or delete may
 * not see that change yet.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.FavouriteAssessment
import app.repository.FavouriteAssessmentRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FavouriteViewModel(private val favouriteAssessmentRepository: FavouriteAssessmentRepository):ViewModel() {

    fun saveFavourite(FavouriteAssessment: FavouriteAssessment){

        viewModelScope.launch {
            favouriteAssessmentRepository.insertAssessment(FavouriteAssessment)
        }

    }
    /**
     * Blocks until the repository returns the favourite matching this school, user and assessment
     * ID.
     */
    fun getFavouriteAssessment(schoolId: Int,userId:Int,assessmentID:String): FavouriteAssessment {
        return runBlocking {
            favouriteAssessmentRepository.getAssessment(schoolId,userId,assessmentID)
        }
    }

    fun deleteFavourite(FavouriteAssessment: FavouriteAssessment){
        viewModelScope.launch {
            favouriteAssessmentRepository.deleteAssessment(FavouriteAssessment)
        }
    }



}
