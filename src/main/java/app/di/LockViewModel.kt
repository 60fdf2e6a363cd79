package app.di

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.assessment.AppUtils2
import java.util.Timer
import java.util.TimerTask

/**
 * Checks the network every period milliseconds, starting after initialDelay, on the timer's own
 * thread, and posts whether the device is online.
 */
class LockViewModel(initialDelay: Int, period: Int) : ViewModel() {
    private val onlineLiveData = MutableLiveData<Boolean>()
    private val timer = Timer()

    val isOnline: LiveData<Boolean>
        get() = onlineLiveData

    init {
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                onlineLiveData.postValue(AppUtils2.isNetworkAvailable())
            }
        }, initialDelay.toLong(), period.toLong())
    }

    override fun onCleared() {
        super.onCleared()
        timer.cancel()
    }
}
