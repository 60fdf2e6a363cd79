/*
 * Exposes DiaryDayRequest as two suspending calls that share one request helper, built with this
 * repository's preferences. Each call wraps the caller's continuation in a SafeContinuation and
 * hands a response handler to the request. It then returns whichever comes first: the already
 * delivered response or the suspension marker.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.internal.Intrinsics;

public final class DiaryRepository implements DiaryDataSource {
	private final AppPreferences sharedState;
	private final DiaryDayRequest requests;

	public DiaryRepository(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.sharedState = sharedState;
		this.requests = new DiaryDayRequest(volleySingleton, getSharedState());
	}

	@Override
	public AppPreferences getSharedState() {
		return sharedState;
	}

	@Override
	public Object fetchOutstandingAccidents(final Continuation continuation) {
		// Suspends until the completion handler resumes the continuation with the response
		final SafeContinuation cancellableContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));

		requests.requestOutstandingAccidents(new OutstandingAccidentsResponseHandler(cancellableContinuation));
		// With an empty push token the request reports its failure before returning, so getOrThrow
		// hands back that outcome directly instead of the suspension marker.
		Object result = cancellableContinuation.getOrThrow();
		if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
			DebugProbesKt.probeCoroutineSuspended(continuation);
		}

		return result;
	}

	@Override
	public Object fetchDay(final String date, final Continuation continuation) {
		// Same pattern as fetchOutstandingAccidents, with the date passed through unchanged to
		// build the day path.
		final SafeContinuation cancellableContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));

		requests.requestDay(date, new DayResponseHandler(cancellableContinuation));
		Object result = cancellableContinuation.getOrThrow();
		if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
			DebugProbesKt.probeCoroutineSuspended(continuation);
		}

		return result;
	}
}
