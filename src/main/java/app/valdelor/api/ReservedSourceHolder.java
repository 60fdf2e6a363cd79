/*
 * Keeps one ReservedSourceImpl as the DrinkApi, built at class initialisation; getInstance always
 * returns it.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class ReservedSourceHolder {

	private static final DrinkApi instance = new ReservedSourceImpl(
			NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null),
			new AppPreferences(null, 1, null));

	public static final DrinkApi getInstance() {
		return instance;
	}
}
