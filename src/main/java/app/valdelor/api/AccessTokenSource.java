package app.valdelor.api;

import e5.d_2;

import org.json.JSONException;
import org.json.JSONObject;

public interface AccessTokenSource {

	/**
	 * Throws JSONException when tokenList cannot take the app_version entry.
	 */
	public Object fetchAccessTokens(final JSONObject tokenList, final d_2 continuation) throws JSONException;
}
