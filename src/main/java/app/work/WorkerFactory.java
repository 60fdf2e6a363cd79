/*
 * Declares one method that turns an app context, a UUID and worker parameters into a
 * ListenableFuture.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

import n4.ListenableFuture;

public interface WorkerFactory {

    ListenableFuture create(Context appContext,
                            UUID id,
                            WorkerParameters parameters);
}
