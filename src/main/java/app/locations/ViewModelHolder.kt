package app.locations

import androidx.lifecycle.ViewModel
import app.days.repository.SleepLocationsRepository

/**
 * Sleep locations over SleepLocationsRepository; CoreServicesModule2 registers it with Factory kind.
 */
class ViewModelHolder(private val repository: SleepLocationsRepository) : ViewModel()
