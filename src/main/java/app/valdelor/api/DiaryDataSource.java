package app.valdelor.api;

import e5.d_2;

import app.assessment.AppPreferences;

public interface DiaryDataSource {

	public AppPreferences getSharedState();

	public Object fetchOutstandingAccidents(final d_2 continuation);

	/**
	 * date goes verbatim into the request path.
	 */
	public Object fetchDay(final String date, final d_2 continuation);
}
