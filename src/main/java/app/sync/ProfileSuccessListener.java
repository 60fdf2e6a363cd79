package app.sync;

import app.di.ApiResult;

import e5.d_2;

import n5.l_2;

import a5.z_2;

import o5.r_2;

/**
 * Delivers a successful response as an ApiResult marked true, with the body as its fifth argument
 * and no status.
 */
final class ProfileSuccessListener extends r_2 implements l_2 {
   final d_2 continuation;
   
   ProfileSuccessListener(d_2 continuation) {
      super(1);
      this.continuation = continuation;
   }
   
   @Override
   public Object Q(Object response) {
      this.deliverProfile((String)response);
      return z_2.a;
   }
   
   public final void deliverProfile(String response) {
      d_2 completion = this.continuation;
      a5.p_2.a_2 resultCompanion = a5.p_2.v;
      completion.n(a5.p_2.a(new ApiResult(true, null, null, null, response, null, 46, null)));
   }
}
