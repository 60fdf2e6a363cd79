/*
 * Queues an authenticated POST of the operations JSON to the care-diary operations endpoint, and
 * the response goes to the caller's completion handler. Its Authorization key comes from
 * getReadValdeLorToken, not the push token that the other care-diary requests here use. Unlike
 * AccessTokenRequest, the body is sent without adding app_version.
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

import org.json.JSONObject;

public final class OperationsRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public OperationsRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

	public final void requestOperations(final JSONObject operationsList, final Function1 completionHandler) {
		Intrinsics.checkNotNullParameter(operationsList, "operationsList");
		Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");

		final Authentication authentication = sharedState.getCurrentSessionToken();
		// Throws when no session token is stored, before the body is serialised or anything is
		// queued.
		Intrinsics.checkNotNull(authentication);
		final TapestryRequest request = SchoolApiRequest.Companion.createPostRequest(authentication, "/care-diary/operations", completionHandler);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Authorization", "Tapestry-API-Key " + sharedState.getReadValdeLorToken());
		// Serialised once at build time, so later changes to operationsList do not affect the
		// queued body.
		String jsonString = operationsList.toString();
		Intrinsics.checkNotNullExpressionValue(jsonString, "toString(...)");
		request.setBody(jsonString);
		request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

		volleySingleton.add(request);
	}

}
