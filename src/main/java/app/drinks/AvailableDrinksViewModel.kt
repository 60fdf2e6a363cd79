package app.drinks

import androidx.lifecycle.ViewModel
import app.days.repository.AvailableDrinksRepository

/**
 * The school's available drinks over AvailableDrinksRepository; AvailableDrinksModule registers it with Factory kind.
 */
class AvailableDrinksViewModel(private val repository: AvailableDrinksRepository) : ViewModel()
