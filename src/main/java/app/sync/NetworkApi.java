package app.sync;

import app.assessment.AppPreferences;

import e5.d_2;

import org.json.JSONException;

/**
 * Every method takes its completion last; fetchFeed alone declares JSONException, which callers
 * must handle.
 */
public interface NetworkApi {
   AppPreferences getSharedState();
   
   Object fetchProfile(String path, d_2 completion);
   
   Object submitForm(String entityUid, String scaleUid, d_2 completion);
   
   Object fetchHome(d_2 completion);
   
   Object fetchItems(d_2 completion);
   
   Object loadPage(int pageId, d_2 completion);
   
   Object fetchFeed(int feedId, int rank, int minLevel, int paging, int pageSize, boolean detailOther, d_2 completion) throws JSONException;
}
