package app.valdelor.api;

import com.weltalia.tapestryandroid.objects.Authentication;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;
import app.assessment.RetryPolicies;

import app.sync.ApiRequest;
import app.sync.SchoolApiRequest;

import n5.l_2;

import o5.q_2;

public final class QuickFillRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public QuickFillRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		q_2.e(volleySingleton, "volleySingleton");
		q_2.e(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

	/**
	 * Sends no app_version parameter, unlike ConfigurationRequest.
	 */
	public final void requestQuickFills(final l_2 completionHandler) {
		q_2.e(completionHandler, "completionHandler");

		final Authentication authentication = sharedState.getAuthentication();
		q_2.b(authentication);
		final ApiRequest request = SchoolApiRequest.Companion.request(authentication, "/care-diary/quick-fills", completionHandler);
		request.addHeader("Content-Type", "application/json");
		// Authorizes with the server name from preferences, as ConfigurationRequest does.
		request.addHeader("Authorization", "Tapestry-API-Key " + sharedState.getServerName());
		request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

		volleySingleton.add(request);
	}
}
