/*
 * Polls for a refresh on a fixed timer. Constructing a scheduler starts a Timer that runs PollTask
 * after 2 s and then every 10 s. startWorkManager restarts it and stopTimer cancels both the task
 * and the timer; each start stops the previous timer first, so only one runs per scheduler.
 */
package app.assessment;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public final class UwmScheduler {
    private final long intervalMillis;
    private final long delayMillis;
    private Timer timer;
    private TimerTask timerTask;

    public UwmScheduler() {
        this.intervalMillis = 10000L;
        this.delayMillis = 2000L;
        startWorkManager();
    }

    private void startTimer() {
        // Stopping first keeps a restart from leaving the old Timer thread running alongside the
        // new one.
        stopTimer();
        Log.d("UWM.startTimer", "started at:" + DateUtils.INSTANCE.now());
        this.timer = new Timer();
        PollTask pollTask = new PollTask();
        this.timerTask = pollTask;
        Timer timer = this.timer;
        if (timer != null) {
            // The arguments are (delay, period): the first run comes after 2000 ms, then every
            // 10000 ms.
            timer.scheduleAtFixedRate(pollTask, this.delayMillis, this.intervalMillis);
        }
    }

    public final void stopTimer() {
        Log.d("UWM.stopTimer", "stopped at:" + DateUtils.INSTANCE.now());
        TimerTask timerTask = this.timerTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        // A cancelled Timer cannot schedule again, which is why startTimer creates a new Timer
        // each time.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
    }

    public final void startWorkManager() {
        startTimer();
        Log.d("UWM.startWorkManager", "started at:" + DateUtils.INSTANCE.now());
    }
}
