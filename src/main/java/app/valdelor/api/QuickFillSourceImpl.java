/*
 * Adapts QuickFillRequest to a suspending fetchQuickFills. The GET is queued with a handler bound
 * to the caller's continuation, and the method returns the response if it was already delivered,
 * or else the suspension marker. The helper shares the preferences that getSharedState exposes.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.internal.Intrinsics;

public final class QuickFillSourceImpl implements QuickFillSource {
	private final AppPreferences sharedState;
	private final QuickFillRequest request;

	public QuickFillSourceImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.sharedState = sharedState;
		request = new QuickFillRequest(volleySingleton, getSharedState());
	}

	public AppPreferences getSharedState() {
		return sharedState;
	}

	@Override
	public Object fetchQuickFills(final Continuation continuation) {
		// Suspends until the completion handler resumes the continuation with the response
		final SafeContinuation cancellableContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));

		request.requestQuickFills(new QuickFillResponseHandler(cancellableContinuation));
		// Usually COROUTINE_SUSPENDED, since a queued GET answers later and the handler then
		// resumes the caller.
		Object result = cancellableContinuation.getOrThrow();
		// Only a real suspension is reported to the debug probes.
		if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
			DebugProbesKt.probeCoroutineSuspended(continuation);
		}

		return result;
	}
}
