package app.food

import androidx.lifecycle.ViewModel
import app.days.repository.FoodRepository

class FoodViewModel(private val repository: FoodRepository) : ViewModel()
