/*
 * View model that holds a SleepCareStatesRepository and declares no members of its own.
 */
package app.days.viewmodel

import androidx.lifecycle.ViewModel
import app.days.repository.SleepCareStatesRepository

class SleepCareStatesViewModel(private val repository: SleepCareStatesRepository) : ViewModel()
