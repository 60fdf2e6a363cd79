package app.sync;

import app.di.ApiResult;

import kotlin.coroutines.Continuation;

import E1.k_2;
import E1.u_2;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

/**
 * Delivers a failure as an ApiResult marked false with status code and message, and no body.
 */
final class TextErrorListener extends Lambda implements kotlin.jvm.functions.Function2 {
   final Continuation continuation;
   
   TextErrorListener(Continuation continuation) {
      super(2);
      this.continuation = continuation;
   }
   
   @Override
   public Object invoke(Object message, Object error) {
      this.deliverTextError((String)message, (u_2)error);
      return Unit.INSTANCE;
   }
   
   public final void deliverTextError(String message, u_2 error) {
      Continuation completion = this.continuation;
      k_2 response;
      int statusCode;
      // Status code of the failed response, 0 when none was received.
      if (error != null && (response = error.v) != null) {
         statusCode = response.a;
      } else {
         statusCode = 0;
      }
      // Callers cannot tell a missing response apart from a real status of 0.
      Integer code = statusCode;
      completion.resumeWith(a5.p_2.a(new ApiResult(false, code, message, null, null, null, 56, null)));
   }
}
