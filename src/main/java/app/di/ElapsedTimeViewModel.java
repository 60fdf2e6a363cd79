/*
 * Counts whole seconds since construction and publishes them through LiveData. The constructor
 * records a monotonic start time and starts a Timer. On the timer's own thread, its task
 * recomputes elapsed seconds and posts them. Three getters expose the same LiveData, and onCleared
 * stops the timer.
 */
package app.di;

import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Timer;
import java.util.TimerTask;

public final class ElapsedTimeViewModel extends ViewModel {
   private final MutableLiveData secondsLiveData;
   private final long startTime;
   private final Timer timer;

   public ElapsedTimeViewModel(long initialDelay, long period) {
      this.secondsLiveData = new MutableLiveData();
      this.startTime = SystemClock.elapsedRealtime();
      this.timer = new Timer();
      this.timer.scheduleAtFixedRate((TimerTask)(new TimerTask() {
         @Override
         public void run() {
            // Integer division truncates, so 2999 ms gives 2 and 3000 ms gives 3. With a period
            // under a second, several ticks post the same value.
            long elapsedSeconds = (SystemClock.elapsedRealtime() - ElapsedTimeViewModel.access$getStartTime(ElapsedTimeViewModel.this)) / (long)1000;
            // postValue is needed because this runs on the timer thread; observers receive the
            // value on the main thread.
            ElapsedTimeViewModel.access$getMutableSeconds(ElapsedTimeViewModel.this).postValue(elapsedSeconds);
         }
      }), initialDelay, period);
   }

   public static final MutableLiveData access$getMutableSeconds(ElapsedTimeViewModel viewModel) {
      return viewModel.secondsLiveData;
   }

   public static final long access$getStartTime(ElapsedTimeViewModel viewModel) {
      return viewModel.startTime;
   }

   @Override
   protected void onCleared() {
      super.onCleared();
      // Cancelling ends the timer's thread, so no task runs or posts after the view model is
      // cleared.
      this.timer.cancel();
   }

   public final LiveData<Long> getSeconds() {
      return (LiveData)this.secondsLiveData;
   }

   // The names the care-diary screens read the seconds by.
   public final LiveData<Long> getTicks() {
      return (LiveData)this.secondsLiveData;
   }

   public final LiveData<Long> getElapsedTime() {
      return (LiveData)this.secondsLiveData;
   }
}
