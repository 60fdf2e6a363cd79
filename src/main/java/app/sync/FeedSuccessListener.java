/*
 * Resumes a suspended coroutine with an ApiResult for a successful feed request; invoke adapts the
 * client's one-argument callback to deliverFeed.
 */
package app.sync;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FeedSuccessListener extends Lambda implements Function1 {
   final Continuation continuation;
   
   FeedSuccessListener(Continuation continuation) {
      super(1);
      this.continuation = continuation;
   }
   
   @Override
   public Object invoke(Object response) {
      this.deliverFeed((String)response);
      return Unit.INSTANCE;
   }
   
   public final void deliverFeed(String response) {
      // Unlike the other success listeners, response passes through Intrinsics.checkNotNullParameter before the completion is
      // resumed.
      Intrinsics.checkNotNullParameter(response, "response");
      Continuation completion = this.continuation;
      kotlin.Result.Companion resultCompanion = kotlin.Result.Companion;
      // The body goes in as the fifth argument, with true first. A null response has already
      // thrown NullPointerException above, so this listener never resumes the coroutine in that
      // case.
      completion.resumeWith(new ApiResult(true, null, null, null, response, null));
   }
}
