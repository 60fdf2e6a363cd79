/*
 * Resumes a suspended coroutine with an ApiResult describing a failed feed request; invoke adapts
 * the client's two-argument callback (a message and a VolleyError) to deliverFeedError.
 */
package app.sync;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class FeedErrorListener extends Lambda implements kotlin.jvm.functions.Function2 {
   final Continuation continuation;
   
   FeedErrorListener(Continuation continuation) {
      super(2);
      this.continuation = continuation;
   }
   
   @Override
   public Object invoke(Object message, Object error) {
      this.deliverFeedError((String)message, (VolleyError)error);
      return Unit.INSTANCE;
   }
   
   public final void deliverFeedError(String message, VolleyError error) {
      Continuation completion = this.continuation;
      NetworkResponse response;
      int statusCode;
      // Status code of the failed response, 0 when none was received.
      if (error != null && (response = error.networkResponse) != null) {
         statusCode = response.statusCode;
      } else {
         statusCode = 0;
      }
      Integer code = statusCode;
      // Passing the ApiResult straight to resumeWith resumes the coroutine normally, so a failure
      // arrives as a value. For example, a 500 response gives code 500 and a null error gives 0.
      completion.resumeWith(new ApiResult(false, code, message, null, null, null));
   }
}
