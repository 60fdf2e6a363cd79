/*
 * Keeps one PlaceholderSourceImpl as the NetworkClient, built when the class initialises from
 * NetworkQueue's companion and a new AppPreferences; getInstance always returns it.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;
import app.di.NetworkClient;

public abstract class PlaceholderSourceHolder {

	private static final NetworkClient instance = new PlaceholderSourceImpl(
			NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null),
			new AppPreferences(null, 1, null));

	public static final NetworkClient getInstance() {
		return instance;
	}
}
