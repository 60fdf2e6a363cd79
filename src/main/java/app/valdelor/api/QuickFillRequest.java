/*
 * Builds and queues an authenticated GET for the care-diary quick fills, with an API-key
 * Authorization header from the push token; the response is sent to the caller's completion
 * handler.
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

public final class QuickFillRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public QuickFillRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

	public final void requestQuickFills(final Function1 completionHandler) {
		Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");

		final Authentication authentication = sharedState.getCurrentSessionToken();
		// With no stored session token this throws here, so the handler is never called in that
		// case.
		Intrinsics.checkNotNull(authentication);
		final TapestryRequest request = SchoolApiRequest.Companion.createGetRequest(authentication, "/care-diary/quick-fills", completionHandler);
		request.addHeader("Content-Type", "application/json");
		// The push token is read when the request is built, so the header reflects the token
		// current at that call.
		request.addHeader("Authorization", "Tapestry-API-Key " + sharedState.getPushToken());
		request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

		volleySingleton.add(request);
	}
}
