package app.work;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;

import java.util.Collections;
import java.util.List;

/**
 * WorkManager is a library used to enqueue and manage your background work.
 */
public abstract class WorkManager {

    /**
     * Used to enqueue work.
     *
     * @param workRequest The WorkRequest to enqueue
     * @return An {@link Operation} that can be used to determine the enqueue state
     */
    public final Operation enqueue(WorkRequest workRequest) {
        // Wraps the request in a one-element immutable list, so subclasses implement only the
        // list-based method.
        return enqueueWorkRequests(Collections.singletonList(workRequest));
    }
    /**
     * Takes a raw List of requests; enqueue always passes exactly one.
     */
    public abstract Operation enqueueWorkRequests(List workRequests);

    /**
     * Enqueue a unique chain of work, beginning with a {@link OneTimeWorkRequest}.
     *
     * @param uniqueWorkName         A unique name which for the chain of work
     * @param existingWorkPolicy     A {@link ExistingWorkPolicy} that determines what to do if there is
     *                               existing work with the same name
     * @param oneTimeWork            {@link OneTimeWorkRequest} to enqueue
     * @return A {@link WorkContinuation} for the enqueued chain
     */
    public final WorkContinuation enqueueUniqueWork(
            String uniqueWorkName,
            ExistingWorkPolicy existingWorkPolicy,
            OneTimeWorkRequest oneTimeWork) {
        // A single request goes through the list variant, so unique-name handling lives in one
        // abstract method.
        return enqueueUniqueWorkList(
                uniqueWorkName,
                existingWorkPolicy,
                Collections.singletonList(oneTimeWork));
    }
    public abstract WorkContinuation enqueueUniqueWorkList(
            String uniqueWorkName,
            ExistingWorkPolicy existingWorkPolicy,
            List oneTimeWorkRequest);


    /**
     * Cancels all previously scheduled work for a given unique name, if any.
     *
     * @param uniqueWorkName Unique name of work to cancel
     * @return an {@link Operation} that can be used to determine the cancellation state
     */
    public abstract Operation cancelUniqueWork(String uniqueWorkName);

    /**
     * Gets the {@link WorkManager} instance for this application.
     *
     * @param context The android app context
     * @return The {@link WorkManager} instance for this application.
     */
    public static WorkManager getInstance(Context context) {
        // The instance returned is always the WorkManagerImpl one for this context.
        return WorkManagerImpl.getInstance(context);
    }

    /**
     * Initializes WorkManager manually.
     *
     * @param context       The android app context
     * @param configuration A {@link Configuration} for WorkManager
     */
    public static void initialize(
            Context context,
            Configuration configuration) {
        // Manual setup goes through WorkManagerImpl, the same class getInstance returns.
        WorkManagerImpl.initialize(context, configuration);
    }

    /**
     * Use {@link WorkManager#getInstance(Context)} or {@link WorkManager#initialize(Context,
     * Configuration)} to obtain a {@link WorkManager}.
     */
    protected WorkManager() {
    }
}
