/*
 * Keeps one OperationsSourceImpl, built when the class initialises from NetworkQueue's companion
 * and a new AppPreferences; getInstance always returns that object.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class OperationsSourceHolder {

	private static final OperationsSource instance = new OperationsSourceImpl(
			NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null),
			new AppPreferences(null, 1, null));

	public static final OperationsSource getInstance() {
		return instance;
	}
}
