/*
 * Implements DrinkApi by holding a ReservedRequest over the given queue and the same
 * AppPreferences that getSharedState returns; a null for either argument is rejected before any
 * field is set.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.jvm.internal.Intrinsics;

public final class ReservedSourceImpl implements DrinkApi {
	private final AppPreferences sharedState;
	private final ReservedRequest request;

	public ReservedSourceImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.sharedState = sharedState;
		this.request = new ReservedRequest(volleySingleton, getSharedState());
	}

	public AppPreferences getSharedState() {
		return sharedState;
	}

}
