/*
 * Implements NetworkApi's suspending calls on top of the callback-based ChildApi. Each method
 * wraps the caller's continuation in a SafeContinuation and hands a success and an error listener
 * that share it to one ChildApi request. It then returns either the already delivered ApiResult or
 * COROUTINE_SUSPENDED. Both listeners resume with an ApiResult, so request failures come back as
 * values rather than exceptions. A second resumption throws IllegalStateException, and if neither
 * listener runs the coroutine stays suspended.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

public final class NetworkApiImpl implements NetworkApi {
   private final AppPreferences sharedState;
   /**
    * This is the single ChildApi through which every request goes.
    */
   private final ChildApi client;
   
   public NetworkApiImpl(NetworkQueue volleySingleton, AppPreferences sharedState) {
      Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
      Intrinsics.checkNotNullParameter(sharedState, "sharedState");
      this.sharedState = sharedState;
      // sharedState must be assigned first because getSharedState reads the field; reversing these
      // lines would hand ChildApi null.
      this.client = new ChildApi(volleySingleton, this.getSharedState());
   }
   
   @Override
   public AppPreferences getSharedState() {
      return this.sharedState;
   }
   
   @Override
   public Object fetchProfile(String path, Continuation completion) {
      // intercepted makes the later resume go through the coroutine's dispatcher. The listeners
      // must capture this wrapper, not the raw completion.
      SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(completion));
      this.client.fetchFilters(path, new ProfileSuccessListener(safeContinuation), new ProfileErrorListener(safeContinuation));
      // If a listener already ran during the client call, getOrThrow returns its ApiResult at once
      // and the method completes without suspending. Otherwise it yields COROUTINE_SUSPENDED and
      // the value arrives later through resumeWith.
      Object result = safeContinuation.getOrThrow();
      // When the result equals IntrinsicsKt.getCOROUTINE_SUSPENDED(), DebugProbesKt.probeCoroutineSuspended receives the original completion before that same
      // value is returned.
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended(completion);
      }
      
      return result;
   }
   
   @Override
   public Object submitForm(String entityUid, String scaleUid, Continuation completion) {
      SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(completion));
      this.client.fetchChildList(entityUid, scaleUid, new FormSuccessListener(safeContinuation), new FormErrorListener(safeContinuation));
      Object result = safeContinuation.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended(completion);
      }
      
      return result;
   }
   
   @Override
   public Object fetchHome(Continuation completion) {
      SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(completion));
      // This pairs ChildApi.fetchDetailList with the Item listeners. The listener type only
      // decides which deliver method runs; all build the same ApiResult shape.
      this.client.fetchDetailList(new ItemSuccessListener(safeContinuation), new ItemErrorListener(safeContinuation));
      Object result = safeContinuation.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended(completion);
      }
      
      return result;
   }
   
   @Override
   public Object fetchItems(Continuation completion) {
      SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(completion));
      // Goes through fetchChildrenToVerify and reports through the Text listeners.
      this.client.fetchChildrenToVerify(new TextSuccessListener(safeContinuation), new TextErrorListener(safeContinuation));
      Object result = safeContinuation.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended(completion);
      }
      
      return result;
   }
   
   @Override
   public Object loadPage(int pageId, Continuation completion) {
      SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(completion));
      this.client.fetchChild(pageId, new PageSuccessListener(safeContinuation), new PageErrorListener(safeContinuation));
      Object result = safeContinuation.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended(completion);
      }
      
      return result;
   }
   
   @Override
   public Object fetchFeed(int feedId, int rank, int minLevel, int paging, int pageSize, boolean detailOther, Continuation completion) throws JSONException {
      SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(completion));
      // If verifyChild throws JSONException, it propagates to the caller before getOrThrow is
      // reached, and neither listener resumes the continuation.
      this.client.verifyChild(feedId, rank, minLevel, paging, pageSize, detailOther, new FeedSuccessListener(safeContinuation), new FeedErrorListener(safeContinuation));
      Object result = safeContinuation.getOrThrow();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended(completion);
      }
      
      return result;
   }
}
