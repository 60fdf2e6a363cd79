/*
 * Builds and queues the POST that sends a JSON token list to the care-diary access-tokens
 * endpoint; the response goes straight to the caller's completion handler. The session
 * authentication and the user agent are read from AppPreferences on every call, not captured at
 * construction.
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

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessTokenRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public AccessTokenRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

	public final void requestAccessTokens(final JSONObject tokenList, final Function1 completionHandler) throws JSONException {
		Intrinsics.checkNotNullParameter(tokenList, "tokenList");
		Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");

		final Authentication authentication = sharedState.getCurrentSessionToken();
		// With no stored session token this throws before anything is built or queued.
		Intrinsics.checkNotNull(authentication);
		final TapestryRequest request = SchoolApiRequest.Companion.createPostRequest(authentication, "/care-diary/access-tokens", completionHandler);
		request.addHeader("Content-Type", "application/json");
		// This writes into the caller's own JSONObject, adding app_version or replacing an earlier
		// value, before the object is turned into the body string.
		tokenList.put("app_version", sharedState.getUserAgent());
		String jsonString = tokenList.toString();
		Intrinsics.checkNotNullExpressionValue(jsonString, "toString(...)");
		request.setBody(jsonString);
		request.setRetryPolicy(RetryPolicies.defaultRetryPolicy());

		volleySingleton.add(request);
	}
}
