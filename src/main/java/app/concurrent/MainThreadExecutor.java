/*
 * Singleton Executor that runs each Runnable later on the Android main thread by posting it to a
 * main-looper Handler.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    @Override
    public void execute(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
