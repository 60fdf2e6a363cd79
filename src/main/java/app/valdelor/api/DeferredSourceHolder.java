/*
 * Keeps one DeferredSourceImpl as the ApiService, built when the class initialises; getInstance
 * always returns it.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class DeferredSourceHolder {

	private static final ApiService instance = new DeferredSourceImpl(
			NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null),
			new AppPreferences(null, 1, null));

	public static final ApiService getInstance() {
		return instance;
	}
}
