/*
 * Turns the callback-style AccessTokenRequest into a suspending call. fetchAccessTokens sends the
 * token list and returns either a response that arrived at once or the suspension marker. The
 * request helper is built once, with the same preferences that getSharedState returns.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessTokenSourceImpl implements AccessTokenSource {
	private final AppPreferences sharedState;
	private final AccessTokenRequest request;

	public AccessTokenSourceImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.sharedState = sharedState;
		this.request = new AccessTokenRequest(volleySingleton, getSharedState());
	}

	public AppPreferences getSharedState() {
		return sharedState;
	}

	@Override
	public Object fetchAccessTokens(final JSONObject tokenList, final Continuation continuation) throws JSONException {
		// Suspends until the completion handler resumes the continuation with the response
		final SafeContinuation cancellableContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));

		// A JSONException from adding app_version propagates from here, before any suspension.
		request.requestAccessTokens(tokenList, new AccessTokenResponseHandler(cancellableContinuation));
		// getOrThrow yields COROUTINE_SUSPENDED while the handler has not run yet, which is the
		// usual case for a queued network call.
		Object result = cancellableContinuation.getOrThrow();
		if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
			DebugProbesKt.probeCoroutineSuspended(continuation);
		}

		return result;
	}
}
