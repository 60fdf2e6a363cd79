package app.sync;

import app.assessment.AppPreferences;

import kotlin.coroutines.Continuation;

import org.json.JSONException;

/**
 * Every method takes its completion last; fetchFeed alone declares JSONException, which callers
 * must handle.
 */
public interface NetworkApi {
   AppPreferences getSharedState();
   
   Object fetchProfile(String path, Continuation completion);
   
   Object submitForm(String entityUid, String scaleUid, Continuation completion);
   
   Object fetchHome(Continuation completion);
   
   Object fetchItems(Continuation completion);
   
   Object loadPage(int pageId, Continuation completion);
   
   Object fetchFeed(int feedId, int rank, int minLevel, int paging, int pageSize, boolean detailOther, Continuation completion) throws JSONException;
}
