/*
 * Wraps OperationsRequest as a suspending sendOperations. The operations JSON is posted with a
 * handler bound to the caller's continuation, and the method returns the response if it came back
 * already, or else the suspension marker. The request helper uses the same preferences that
 * getSharedState exposes.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class OperationsSourceImpl implements OperationsSource {
	private final AppPreferences sharedState;
	private final OperationsRequest request;

	public OperationsSourceImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.sharedState = sharedState;
		this.request = new OperationsRequest(volleySingleton, getSharedState());
	}

	public AppPreferences getSharedState() {
		return sharedState;
	}

	@Override
	public Object sendOperations(final JSONObject operationsList, final Continuation continuation) {
		// Suspends until the completion handler resumes the continuation with the response
		final SafeContinuation cancellableContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));

		request.requestOperations(operationsList, new OperationsResponseHandler(cancellableContinuation));
		// Returns COROUTINE_SUSPENDED while the queued POST is still pending; a missing session
		// token instead throws inside requestOperations before this line is reached.
		Object result = cancellableContinuation.getOrThrow();
		if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
			DebugProbesKt.probeCoroutineSuspended(continuation);
		}

		return result;
	}
}
