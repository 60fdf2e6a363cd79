package app.food

import androidx.lifecycle.ViewModel
import app.days.repository.FoodRepository

/**
 * Care-diary foods over FoodRepository; CoreModule2 registers it with Factory kind.
 */
class FoodViewModel(private val repository: FoodRepository) : ViewModel()
