/*
 * Keeps one AccessTokenSourceImpl, built when the class initialises from NetworkQueue's companion
 * and a new AppPreferences; getInstance always returns that object.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class AccessTokenSourceHolder {

	private static final AccessTokenSource instance = new AccessTokenSourceImpl(
			NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null),
			new AppPreferences(null, 1, null));

	public static final AccessTokenSource getInstance() {
		return instance;
	}
}
