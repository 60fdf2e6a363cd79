package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import e5.d_2;
import e5.i_2;

import f5.b_2;

import g5.h_2;

import o5.q_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the callback-driven AccessTokenRequest to fetchAccessTokens, which takes a continuation.
 */
public final class AccessTokenSourceImpl implements AccessTokenSource {
	private final AppPreferences sharedState;
	private final AccessTokenRequest request;

	public AccessTokenSourceImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
		q_2.e(volleySingleton, "volleySingleton");
		q_2.e(sharedState, "sharedState");

		this.sharedState = sharedState;
		this.request = new AccessTokenRequest(volleySingleton, getSharedState());
	}

	public AppPreferences getSharedState() {
		return sharedState;
	}

	@Override
	public Object fetchAccessTokens(final JSONObject tokenList, final d_2 continuation) throws JSONException {
		// Suspends until the completion handler resumes the continuation with the response
		final i_2 cancellableContinuation = new i_2(b_2.b(continuation));

		// A JSONException from building the body is thrown before anything is queued and
		// propagates to the caller.
		request.requestAccessTokens(tokenList, new AccessTokenResponseHandler(cancellableContinuation));
		Object result = cancellableContinuation.a();
		if (result == b_2.c()) {
			h_2.c(continuation);
		}

		return result;
	}
}
