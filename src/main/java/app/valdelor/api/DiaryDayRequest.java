/*
 * Issues two care-diary reads, one day's data and the outstanding accidents list, as authenticated
 * GETs that carry an API-key Authorization header from the push token. Both methods guard on that
 * token in the same way. The failure path runs the handler on the calling thread before the method
 * returns, while the success path hands the handler to the queued request.
 */
package app.valdelor.api;

import com.weltalia.tapestryandroid.objects.Authentication;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;
import app.assessment.RetryPolicies;

import app.sync.Result;
import app.sync.TapestryRequest;
import app.sync.SchoolApiRequest;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class DiaryDayRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public DiaryDayRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

	public final void requestDay(String date, final Function1 completionHandler) {
		Intrinsics.checkNotNullParameter(date, "date");
		Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");

		// The date is appended as given: passing X yields the path /care-diary/days/X.
		final String path = "/care-diary/days/" + date;

		// With an empty read token nothing is queued and completionHandler gets a failure.
		if (sharedState.getPushToken().length() > 0) {
			final Authentication authentication = sharedState.getCurrentSessionToken();
			// A non-empty token with no stored session throws here instead of reporting through
			// the handler.
			Intrinsics.checkNotNull(authentication);
			final TapestryRequest request = SchoolApiRequest.Companion.createGetRequest(authentication, path, completionHandler);
			request.addHeader("Content-Type", "application/json");
			request.addHeader("Authorization", "Tapestry-API-Key " + sharedState.getPushToken());
			request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

			volleySingleton.add(request);
		} else {
			// Because this runs synchronously, a suspending caller in DiaryRepository gets the
			// outcome without suspending.
			completionHandler.invoke(Result.FACTORY.failure(new IllegalStateException("No read token")));
		}
	}

	public final void requestOutstandingAccidents(final Function1 completionHandler) {
		Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");

		// Same guard as requestDay: an empty read token queues nothing and fails the request.
		if (sharedState.getPushToken().length() > 0) {
			final Authentication authentication = sharedState.getCurrentSessionToken();
			// As in requestDay, a missing session throws rather than reaching the handler.
			Intrinsics.checkNotNull(authentication);
			final TapestryRequest request = SchoolApiRequest.Companion.createGetRequest(authentication, "/care-diary/outstanding-accidents", completionHandler);
			request.addHeader("Content-Type", "application/json");
			request.addHeader("Authorization", "Tapestry-API-Key " + sharedState.getPushToken());
			request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

			volleySingleton.add(request);
		} else {
			completionHandler.invoke(Result.FACTORY.failure(new IllegalStateException("No read token")));
		}
	}
}
