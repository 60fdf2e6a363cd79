/*
 * Adapts ConfigurationRequest to a suspending fetchConfiguration. The request is sent with a
 * handler bound to the caller's continuation, and the method returns the response if it has
 * already arrived, or the suspension marker otherwise. The request helper shares the preferences
 * exposed by getSharedState.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigurationSourceImpl implements ConfigurationSource {
	private final AppPreferences sharedState;
	private final ConfigurationRequest request;

	public ConfigurationSourceImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.sharedState = sharedState;
		this.request = new ConfigurationRequest(volleySingleton, getSharedState());
	}

	public AppPreferences getSharedState() {
		return sharedState;
	}

	@Override
	public Object fetchConfiguration(final Continuation continuation) {
		// Suspends until the completion handler resumes the continuation with the response
		final SafeContinuation cancellableContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));

		request.requestConfiguration(new ConfigurationResponseHandler(cancellableContinuation));
		// A queued request normally has not answered yet, so this gives COROUTINE_SUSPENDED and
		// the caller resumes later through the handler.
		Object result = cancellableContinuation.getOrThrow();
		if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
			DebugProbesKt.probeCoroutineSuspended(continuation);
		}

		return result;
	}
}
