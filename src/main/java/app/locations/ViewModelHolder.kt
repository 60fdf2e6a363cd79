package app.locations

import androidx.lifecycle.ViewModel
import app.days.repository.SleepLocationsRepository

class ViewModelHolder(private val repository: SleepLocationsRepository) : ViewModel()
