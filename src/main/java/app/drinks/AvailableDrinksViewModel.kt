package app.drinks

import androidx.lifecycle.ViewModel
import app.days.repository.AvailableDrinksRepository

class AvailableDrinksViewModel(private val repository: AvailableDrinksRepository) : ViewModel()
