/*
 * Keeps one Volley RequestQueue for the process. Companion.get creates the NetworkQueue once,
 * using double-checked locking on the volatile INSTANCE, and get$default passes the App instance
 * when no context is given. The queue is built lazily by QueueInitializer on the first getQueue
 * call. add applies a fixed retry policy and turns caching off before enqueueing.
 */
package app.assessment;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.weltalia.tapestryandroid.App;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class NetworkQueue {

    public static final Companion companion = new Companion(null);
    public static final int $stable = 8;
    private final String tag;
    private final String signature;
    private final Lazy queue;

    /**
     * Volatile, so threads that read it without the lock see an instance published inside the
     * synchronized block fully built.
     */
    private static volatile NetworkQueue INSTANCE;

    public NetworkQueue(Context context) {
        this.tag = "Tapestry Volley";
        this.signature = "<SECRET_PLACEHOLDER>";
        // Queue creation waits until the first getQueue call; until then the initializer holds the
        // context.
        this.queue = LazyKt.lazy(new QueueInitializer(context));
    }

    /**
     * Replaces any retry policy and cache flag the request carried, so every request sent through
     * here gets the same policy and bypasses the cache.
     */
    public final void add(Request<?> req) {
        req.setRetryPolicy(RetryPolicies.defaultRetryPolicy());
        req.setShouldCache(false);
        getQueue().add(req);
    }

    public final RequestQueue getQueue() {
        return (RequestQueue) this.queue.getValue();
    }

    public static final class Companion {

        private Companion() {
        }

        // Default-argument entry: bit 0 of mask means the context was omitted
        public static NetworkQueue get$default(Companion companion, Context context, int mask, Object marker) {
            return companion.get((mask & 1) != 0 ? App.Companion.getInstance() : context);
        }

        /**
         * The unlocked read avoids locking once the instance exists, and the second read inside
         * the lock stops two threads from each creating one. Only the first call's context is
         * used; later contexts are ignored.
         */
        public final NetworkQueue get(Context context) {
            NetworkQueue instance = NetworkQueue.getInstance();
            if (instance == null) {
                synchronized(this) {
                    instance = NetworkQueue.getInstance();
                    if (instance == null) {
                        NetworkQueue networkQueue = new NetworkQueue(context);
                        NetworkQueue.setInstance(networkQueue);
                        instance = networkQueue;
                    }
                }
            }
            return instance;
        }
        public /* synthetic */ Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static NetworkQueue getInstance() {
        return INSTANCE;
    }

    public static void setInstance(final NetworkQueue f) {
        INSTANCE = f;
    }

}
