package app.valdelor.api;

import kotlin.coroutines.Continuation;

public interface ConfigurationSource {

	/**
	 * Only a continuation is passed, and the request reads everything else from preferences.
	 */
	public Object fetchConfiguration(final Continuation continuation);
}
