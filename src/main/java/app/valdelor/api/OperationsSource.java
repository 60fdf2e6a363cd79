package app.valdelor.api;

import e5.d_2;

import org.json.JSONObject;

public interface OperationsSource {

	/**
	 * operationsList becomes the request body unchanged. See OperationsRequest.
	 */
	public Object sendOperations(final JSONObject operationsList, final d_2 continuation);
}
