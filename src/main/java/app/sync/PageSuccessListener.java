/*
 * Resumes a suspended coroutine with an ApiResult for a successful page request; invoke adapts the
 * client's one-argument callback to deliverPage.
 */
package app.sync;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class PageSuccessListener extends Lambda implements Function1 {
   final Continuation continuation;
   
   PageSuccessListener(Continuation continuation) {
      super(1);
      this.continuation = continuation;
   }
   
   @Override
   public Object invoke(Object response) {
      this.deliverPage((String)response);
      return Unit.INSTANCE;
   }
   
   public final void deliverPage(String response) {
      Continuation completion = this.continuation;
      kotlin.Result.Companion resultCompanion = kotlin.Result.Companion;
      // Sets true first and the response string fifth; a null response is passed on unchecked.
      completion.resumeWith(new ApiResult(true, null, null, null, response, null));
   }
}
