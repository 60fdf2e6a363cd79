package screen

import androidx.lifecycle.ViewModel
import app.days.repository.DrinkRepository

/**
 * Drinks over DrinkRepository; NetworkModule registers it with Factory kind.
 */
class ScreenViewModel(private val repository: DrinkRepository) : ViewModel()
