package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import e5.d_2;
import e5.i_2;

import f5.b_2;

import g5.h_2;

import o5.q_2;

import org.json.JSONException;

/**
 * Sends each call to one ChildApi request, handing its success and error listeners the same
 * safeContinuation.
 */
public final class NetworkApiImpl implements NetworkApi {
   private final AppPreferences sharedState;
   private final ChildApi client;
   
   public NetworkApiImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
      q_2.e(volleySingleton, "volleySingleton");
      q_2.e(sharedState, "sharedState");
      this.sharedState = sharedState;
      // Must follow the sharedState assignment, since getSharedState reads that field; placed
      // earlier, ChildApi would receive null.
      this.client = new ChildApi(volleySingleton, this.getSharedState());
   }
   
   @Override
   public AppPreferences getSharedState() {
      return this.sharedState;
   }
   
   @Override
   public Object fetchProfile(String path, d_2 completion) {
      i_2 safeContinuation = new i_2(b_2.b(completion));
      // Both listeners hold safeContinuation, so the ApiResult reaches it whether the request
      // succeeds or fails.
      this.client.fetchFilters(path, new ProfileSuccessListener(safeContinuation), new ProfileErrorListener(safeContinuation));
      Object result = safeContinuation.a();
      // When the result equals b_2.c(), h_2.c receives the original completion before that same
      // value is returned.
      if (result == b_2.c()) {
         h_2.c(completion);
      }
      
      return result;
   }
   
   @Override
   public Object submitForm(String entityUid, String scaleUid, d_2 completion) {
      i_2 safeContinuation = new i_2(b_2.b(completion));
      this.client.fetchChildList(entityUid, scaleUid, new FormSuccessListener(safeContinuation), new FormErrorListener(safeContinuation));
      Object result = safeContinuation.a();
      if (result == b_2.c()) {
         h_2.c(completion);
      }
      
      return result;
   }
   
   @Override
   public Object fetchHome(d_2 completion) {
      i_2 safeContinuation = new i_2(b_2.b(completion));
      this.client.fetchDetailList(new ItemSuccessListener(safeContinuation), new ItemErrorListener(safeContinuation));
      Object result = safeContinuation.a();
      if (result == b_2.c()) {
         h_2.c(completion);
      }
      
      return result;
   }
   
   @Override
   public Object fetchItems(d_2 completion) {
      i_2 safeContinuation = new i_2(b_2.b(completion));
      this.client.fetchChildrenToVerify(new TextSuccessListener(safeContinuation), new TextErrorListener(safeContinuation));
      Object result = safeContinuation.a();
      if (result == b_2.c()) {
         h_2.c(completion);
      }
      
      return result;
   }
   
   @Override
   public Object loadPage(int pageId, d_2 completion) {
      i_2 safeContinuation = new i_2(b_2.b(completion));
      this.client.fetchChild(pageId, new PageSuccessListener(safeContinuation), new PageErrorListener(safeContinuation));
      Object result = safeContinuation.a();
      if (result == b_2.c()) {
         h_2.c(completion);
      }
      
      return result;
   }
   
   @Override
   public Object fetchFeed(int feedId, int rank, int minLevel, int paging, int pageSize, boolean detailOther, d_2 completion) throws JSONException {
      i_2 safeContinuation = new i_2(b_2.b(completion));
      this.client.verifyChild(feedId, rank, minLevel, paging, pageSize, detailOther, new FeedSuccessListener(safeContinuation), new FeedErrorListener(safeContinuation));
      Object result = safeContinuation.a();
      if (result == b_2.c()) {
         h_2.c(completion);
      }
      
      return result;
   }
}
