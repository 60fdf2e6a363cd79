package app.valdelor.api;

import com.weltalia.tapestryandroid.objects.Authentication;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;
import app.assessment.RetryPolicies;

import app.sync.ApiRequest;
import app.sync.SchoolApiRequest;

import n5.l_2;

import o5.q_2;

public final class DiaryDayRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public DiaryDayRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		q_2.e(volleySingleton, "volleySingleton");
		q_2.e(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

	/**
	 * date is appended to the path verbatim. A date string d gives "/care-diary/days/" followed by
	 * d.
	 */
	public final void requestDay(String date, final l_2 completionHandler) {
		q_2.e(date, "date");
		q_2.e(completionHandler, "completionHandler");

		final String path = "/care-diary/days/" + date;

		// With an empty server name nothing is queued and completionHandler is never called.
		if (sharedState.getServerName().length() > 0) {
			final Authentication authentication = sharedState.getAuthentication();
			q_2.b(authentication);
			final ApiRequest request = SchoolApiRequest.Companion.request(authentication, path, completionHandler);
			request.addHeader("Content-Type", "application/json");
			request.addHeader("Authorization", "Tapestry-API-Key " + sharedState.getServerName());
			request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

			volleySingleton.add(request);
		}
	}

	public final void requestOutstandingAccidents(final l_2 completionHandler) {
		q_2.e(completionHandler, "completionHandler");

		// Same guard as requestDay: an empty server name queues nothing and never calls
		// completionHandler.
		if (sharedState.getServerName().length() > 0) {
			final Authentication authentication = sharedState.getAuthentication();
			q_2.b(authentication);
			final ApiRequest request = SchoolApiRequest.Companion.request(authentication, "/care-diary/outstanding-accidents", completionHandler);
			request.addHeader("Content-Type", "application/json");
			request.addHeader("Authorization", "Tapestry-API-Key " + sharedState.getServerName());
			request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

			volleySingleton.add(request);
		}
	}
}
