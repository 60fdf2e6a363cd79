/*
 * A Timer task whose each run calls shouldRefresh on the shared service container, on the Timer's
 * thread.
 */
package app.assessment;

import app.di.ServiceContainerHolder;

import java.util.TimerTask;

public final class PollTask extends TimerTask {
    @Override
    public void run() {
        ServiceContainerHolder.getInstance().shouldRefresh();
    }
}
