package app.valdelor.api;

import kotlin.coroutines.Continuation;

public interface QuickFillSource {

	/**
	 * Only a continuation is passed, and the request reads everything else from preferences.
	 */
	public Object fetchQuickFills(final Continuation continuation);
}
