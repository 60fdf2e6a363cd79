package app.sync;

import app.assessment.AppPreferences;
import app.model2.DbUserSettings;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method takes a Continuation and returns either its result or the suspension marker, and
 * resumes the continuation later in the second case.
 */
public interface Repository {
   AppPreferences getSharedState();

   /**
    * Reads the text at the given address.
    */
   Object fetchText(String url, Continuation $completion);

   Object sendJsonRequest(int surveyId, int pageSize, JSONObject body, String token, Continuation $completion) throws JSONException;

   Object fetchItems(int surveyId, int pageSize, int limit, String token, Continuation $completion);

   Object updateItem(int unitId, int page, int limit, String deviceId, String edit, JSONObject params, String token, Continuation $completion) throws JSONException;

   Object fetchRaw(String url, Continuation $completion);

   /**
    * Fetches one page of a list.
    */
   Object fetchListPage(int ownerId, int count, String filter, String offset, Continuation $completion);

   Object createItem(int customerId, int assessmentId, int response, String deviceId, int recordId, String status, JSONObject params, String token, Continuation $completion) throws JSONException;

   Object submitForm(int job, int user, String nonce, JSONObject data, int setting, String answer, Continuation $completion) throws JSONException;

   /**
    * Passes onSuccess through to the upload.
    */
   Object uploadFile(DbUserSettings settings, String url, Function1 onSuccess, Continuation $completion) throws FileNotFoundException;
}
