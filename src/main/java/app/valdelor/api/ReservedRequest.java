/*
 * Holds the network queue and preferences it is given, after Intrinsics rejects a null for either;
 * it declares no request methods.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.jvm.internal.Intrinsics;

public final class ReservedRequest {

	private final NetworkQueue volleySingleton;
	private final AppPreferences sharedState;

	public ReservedRequest(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.volleySingleton = volleySingleton;
		this.sharedState = sharedState;
	}

}
