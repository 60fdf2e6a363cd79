package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import o5.q_2;

/**
 * Keeps a queue and preferences. No method here sends a request.
 */
public final class ReservedRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public ReservedRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		q_2.e(volleySingleton, "volleySingleton");
		q_2.e(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

}
