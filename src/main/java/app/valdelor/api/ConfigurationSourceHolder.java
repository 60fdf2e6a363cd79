/*
 * Holds a single ConfigurationSourceImpl, made at class initialisation from NetworkQueue's
 * companion and a fresh AppPreferences; getInstance returns that same instance on every call.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class ConfigurationSourceHolder {

	private static final ConfigurationSource instance = new ConfigurationSourceImpl(
			NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null),
			new AppPreferences(null, 1, null));

	public static final ConfigurationSource getInstance() {
		return instance;
	}
}
