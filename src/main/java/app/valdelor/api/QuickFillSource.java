package app.valdelor.api;

import e5.d_2;

public interface QuickFillSource {

	/**
	 * Only a continuation is passed, and the request reads everything else from preferences.
	 */
	public Object fetchQuickFills(final d_2 continuation);
}
