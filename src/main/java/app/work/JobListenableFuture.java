/*
 * Bridges a Job to a ListenableFuture. Every Future method and addListener delegate to one
 * SettableFuture, and a completion handler registered on the job at construction settles that
 * future from the job's outcome. A normal result has to be supplied through setResult before the
 * job finishes normally. Otherwise the handler throws when the job completes.
 */
package app.work;

import a5.Unit;

import androidx.work.impl.utils.futures.SettableFuture;

import I6.Job;

import n4.ListenableFuture;

import n5.ItemClickListener;

import o5.ConstructorMarker;
import o5.Intrinsics;
import o5.Lambda;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class JobListenableFuture implements ListenableFuture {

    private final Job job;
    private final SettableFuture future;


    public JobListenableFuture(Job job, SettableFuture underlying) {
        Intrinsics.checkNotNullParameter(job, "job");
        Intrinsics.checkNotNullParameter(underlying, "underlying");
        this.job = job;
        this.future = underlying;
        // Registered in the constructor so that the handler is in place before any caller can see
        // this object.
        job.invokeOnCompletion(new CompletionHandler());
    }

    // Uses a new SettableFuture when bit 2 of defaults is set
    public JobListenableFuture(Job job, SettableFuture underlying, int defaults, ConstructorMarker constructorMarker) {
        // When that bit is set, the passed underlying future is discarded in favour of a new one.
        this(job, (defaults & 2) != 0 ? SettableFuture.create() : underlying);
    }

    @Override
    public void addListener(Runnable r, Executor executor) {
        future.addListener(r, executor);
    }

    /**
     * Completes the shared future with the given payload. This must run before the job ends
     * normally, or handleCompletion fails its requirement.
     */
    public final void setResult(Object payload) {
        future.set(payload);
    }

    /**
     * Cancels only the future; the job is not touched here.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public Object get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }

    public boolean isDone() {
        return future.isDone();
    }
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * Adapter of arity one, hence super(1), that turns the job's completion callback into a call
     * to handleCompletion.
     */
    private final class CompletionHandler extends Lambda implements ItemClickListener {

        CompletionHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object cause) {
            this.handleCompletion((Throwable) cause);
            return Unit.INSTANCE;
        }

        public final void handleCompletion(Throwable cause) {
            // On normal completion the future must already be settled, for example by setResult;
            // otherwise an IllegalArgumentException is thrown.
            if (cause == null) {
                // the job is completed normally
                if (!future.isDone()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            } else if (cause instanceof CancellationException) {
                // A cancelled job cancels the future with the interrupt flag set.
                future.cancel(true);
            } else {
                SettableFuture target = future;
                // Unwraps one level. A failure X caused by Y sets Y on the future, while an X with
                // no cause sets X itself.
                Throwable failure = cause.getCause();
                if (failure == null) {
                    failure = cause;
                }

                target.setException(failure);
            }

        }
    }
}
