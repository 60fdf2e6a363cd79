/*
 * Implements NetworkClient by holding a PlaceholderRequest over the given queue and the same
 * AppPreferences that getSharedState returns. The class is not final, so a subclass can extend it.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;
import app.di.NetworkClient;

import kotlin.jvm.internal.Intrinsics;

public class PlaceholderSourceImpl implements NetworkClient {
	private final AppPreferences sharedState;
	private final PlaceholderRequest request;

	public PlaceholderSourceImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.sharedState = sharedState;
		this.request = new PlaceholderRequest(volleySingleton, getSharedState());
	}

	public AppPreferences getSharedState() {
		return sharedState;
	}
}
