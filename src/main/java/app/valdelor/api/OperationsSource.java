package app.valdelor.api;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public interface OperationsSource {

	/**
	 * operationsList becomes the request body unchanged. See OperationsRequest.
	 */
	public Object sendOperations(final JSONObject operationsList, final Continuation continuation);
}
