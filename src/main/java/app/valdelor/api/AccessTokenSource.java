package app.valdelor.api;

import kotlin.coroutines.Continuation;

import org.json.JSONException;
import org.json.JSONObject;

public interface AccessTokenSource {

	/**
	 * Throws JSONException when tokenList cannot take the app_version entry.
	 */
	public Object fetchAccessTokens(final JSONObject tokenList, final Continuation continuation) throws JSONException;
}
