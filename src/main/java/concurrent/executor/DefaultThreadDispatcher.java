/*
 * Hands out two executors: one that posts each runnable through a Handler on the main Looper, and
 * a SerialExecutor wrapped around the executor given to the constructor. runOnMainThread delegates
 * to MainThreadRunner.run with this dispatcher.
 */
package concurrent.executor;

import B1.SerialExecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class DefaultThreadDispatcher implements ThreadDispatcher {
    /**
     * mainHandler is declared later but is only read when execute runs, after construction has set
     * it.
     */
    private final Executor mainExecutor = new Executor() {
        @Override // java.util.concurrent.Executor
        public void execute(Runnable runnable) {
            DefaultThreadDispatcher.this.mainHandler.post(runnable);
        }
    };
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SerialExecutor serialExecutor;

    public DefaultThreadDispatcher(Executor executor) {
        this.serialExecutor = new SerialExecutor(executor);
    }

    @Override // concurrent.executor.ThreadDispatcher
    public Executor getMainExecutor() {
        return this.mainExecutor;
    }

    @Override // concurrent.executor.ThreadDispatcher
    public SerialExecutor getSerialExecutor() {
        return this.serialExecutor;
    }

    @Override // concurrent.executor.ThreadDispatcher
    public void runOnMainThread(Runnable runnable) {
        MainThreadRunner.run(this, runnable);
    }
}
