/*
 * Builds and queues an authenticated GET for the care-diary configuration. It sends the user agent
 * as the app_version parameter and an API-key Authorization header taken from the push token; the
 * completion handler receives the response.
 */
package app.valdelor.api;

import com.weltalia.tapestryandroid.objects.Authentication;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;
import app.assessment.RetryPolicies;

import app.sync.TapestryRequest;
import app.sync.SchoolApiRequest;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigurationRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public ConfigurationRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

	public final void requestConfiguration(final Function1 completionHandler) {
		Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");

		final String appVersion = sharedState.getUserAgent();

		final Authentication authentication = sharedState.getCurrentSessionToken();
		// With no stored session token this throws and nothing is queued.
		Intrinsics.checkNotNull(authentication);
		final TapestryRequest request = SchoolApiRequest.Companion.createGetRequest(authentication, "/care-diary/configuration", completionHandler);
		request.addHeader("Content-Type", "application/json");
		// The key is read from preferences each time a request is built, so a changed push token
		// applies to the next request.
		request.addHeader("Authorization", "Tapestry-API-Key " + sharedState.getPushToken());
		request.addParam("app_version", appVersion);
		request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

		volleySingleton.add(request);
	}
}
