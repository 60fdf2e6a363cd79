package screen

import androidx.lifecycle.ViewModel
import app.days.repository.DrinkRepository

class ScreenViewModel(private val repository: DrinkRepository) : ViewModel()
