package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import e5.d_2;
import e5.i_2;

import f5.b_2;

import g5.h_2;

import o5.q_2;

import org.json.JSONObject;

/**
 * Adapts the callback-driven OperationsRequest to sendOperations, which takes a continuation.
 */
public final class OperationsSourceImpl implements OperationsSource {
	private final AppPreferences sharedState;
	private final OperationsRequest request;

	public OperationsSourceImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
		q_2.e(volleySingleton, "volleySingleton");
		q_2.e(sharedState, "sharedState");

		this.sharedState = sharedState;
		this.request = new OperationsRequest(volleySingleton, getSharedState());
	}

	public AppPreferences getSharedState() {
		return sharedState;
	}

	@Override
	public Object sendOperations(final JSONObject operationsList, final d_2 continuation) {
		// Suspends until the completion handler resumes the continuation with the response
		final i_2 cancellableContinuation = new i_2(b_2.b(continuation));

		// The handler wraps cancellableContinuation, so the request is queued before the result is
		// read below.
		request.requestOperations(operationsList, new OperationsResponseHandler(cancellableContinuation));
		Object result = cancellableContinuation.a();
		if (result == b_2.c()) {
			h_2.c(continuation);
		}

		return result;
	}
}
