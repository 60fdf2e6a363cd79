/*
 * Provides ApiService by holding a DeferredRequest built over the given queue and the same
 * AppPreferences that getSharedState returns; a null for either argument is rejected before either
 * field is set.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredSourceImpl implements ApiService {
	private final AppPreferences sharedState;
	private final DeferredRequest request;

	public DeferredSourceImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
		Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
		Intrinsics.checkNotNullParameter(sharedState, "sharedState");

		this.sharedState = sharedState;
		this.request = new DeferredRequest(volleySingleton, getSharedState());
	}

	public AppPreferences getSharedState() {
		return sharedState;
	}

}
