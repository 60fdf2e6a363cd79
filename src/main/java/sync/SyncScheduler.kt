package sync

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.arch.RefreshMainDataWork
import java.util.concurrent.TimeUnit

/**
 * Schedules the periodic upload: work tagged UPLOAD_DATA, which RefreshMainDataWork runs through
 * ServiceContainer.shouldRefresh().
 */
object SyncScheduler {
    fun runPeriodicSyncForModels(intervalMillis: Long) {
        val workManager = WorkManager.getInstance(App.appContext)
        // WorkManager repeats periodic work at most every 15 minutes, so a shorter interval such as
        // 300000 ms is honoured by staggering 15 min / 5 min = 3 periodic requests, the first one
        // interval after now and each next one an interval later.
        val period = maxOf(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, intervalMillis)
        val count = (period + intervalMillis - 1) / intervalMillis
        for (i in 0 until count) {
            val request = PeriodicWorkRequestBuilder<RefreshMainDataWork>(period, TimeUnit.MILLISECONDS)
                .setInitialDelay((i + 1) * intervalMillis, TimeUnit.MILLISECONDS)
                .addTag("UPLOAD_DATA")
                .build()
            workManager.enqueueUniquePeriodicWork("UPLOAD_DATA_$i", ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
