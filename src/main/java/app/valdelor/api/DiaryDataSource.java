package app.valdelor.api;

import kotlin.coroutines.Continuation;

import app.assessment.AppPreferences;

public interface DiaryDataSource {

	public AppPreferences getSharedState();

	public Object fetchOutstandingAccidents(final Continuation continuation);

	/**
	 * date goes verbatim into the request path.
	 */
	public Object fetchDay(final String date, final Continuation continuation);
}
