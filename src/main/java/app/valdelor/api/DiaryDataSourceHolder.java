/*
 * Keeps one DiaryRepository as the DiaryDataSource, built when the class initialises from
 * NetworkQueue's companion and a new AppPreferences; getInstance returns it every time.
 */
package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class DiaryDataSourceHolder {

	private static final DiaryDataSource instance = new DiaryRepository(
			NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null),
			new AppPreferences(null, 1, null));

	public static final DiaryDataSource getInstance() {
		return instance;
	}
}
