package app.valdelor.api;

import com.weltalia.tapestryandroid.objects.Authentication;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;
import app.assessment.RetryPolicies;

import app.sync.ApiRequest;
import app.sync.SchoolApiRequest;

import n5.l_2;

import o5.q_2;

import org.json.JSONObject;

public final class OperationsRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public OperationsRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		q_2.e(volleySingleton, "volleySingleton");
		q_2.e(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

	/**
	 * operationsList is serialized as-is. No app_version is added, so the caller's object is left
	 * unchanged.
	 */
	public final void requestOperations(final JSONObject operationsList, final l_2 completionHandler) {
		q_2.e(operationsList, "operationsList");
		q_2.e(completionHandler, "completionHandler");

		final Authentication authentication = sharedState.getAuthentication();
		q_2.b(authentication);
		final ApiRequest request = SchoolApiRequest.Companion.requestWithBody(authentication, "/care-diary/operations", completionHandler);
		request.addHeader("Content-Type", "application/json");
		// Authorizes with the refresh token, whereas the configuration, quick-fill and diary
		// requests send the server name.
		request.addHeader("Authorization", "Tapestry-API-Key " + sharedState.getRefreshToken());
		String jsonString = operationsList.toString();
		q_2.d(jsonString, "toString(...)");
		request.setBody(jsonString);
		request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

		volleySingleton.add(request);
	}

}
