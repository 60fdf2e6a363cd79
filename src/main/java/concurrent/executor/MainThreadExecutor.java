/*
 * Extends Executor with one boolean query, isMainThread, left to implementers.
 */
package concurrent.executor;

import java.util.concurrent.Executor;

public interface MainThreadExecutor extends Executor {
    boolean isMainThread();
}
