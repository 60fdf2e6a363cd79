package app.sync;

import app.di.ApiResult;

import e5.d_2;

import E1.k_2;
import E1.u_2;

import a5.z_2;

import o5.r_2;

/**
 * Delivers a failure as an ApiResult marked false with status code and message, and no body.
 */
final class TextErrorListener extends r_2 implements n5.p_2 {
   final d_2 continuation;
   
   TextErrorListener(d_2 continuation) {
      super(2);
      this.continuation = continuation;
   }
   
   @Override
   public Object D0(Object message, Object error) {
      this.deliverTextError((String)message, (u_2)error);
      return z_2.a;
   }
   
   public final void deliverTextError(String message, u_2 error) {
      d_2 completion = this.continuation;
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
      completion.n(a5.p_2.a(new ApiResult(false, code, message, null, null, null, 56, null)));
   }
}
