/*
 * Stores the network queue and preferences it is given, after Intrinsics rejects a null for
 * either; no request methods are declared on it.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public PlaceholderRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

}
