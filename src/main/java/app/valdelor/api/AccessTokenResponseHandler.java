package app.valdelor.api;

import app.sync.Result;

import e5.d_2;

import n5.l_2;

import o5.q_2;
import o5.r_2;

/**
 * Forwards every Result, success or failure alike, without inspecting it.
 */
final class AccessTokenResponseHandler extends r_2 implements l_2 {
	final d_2 continuation;

	AccessTokenResponseHandler(d_2 continuation) {
		super(1);
		this.continuation = continuation;
	}

	@Override
	public Object Q(Object o) {
		onResponse((Result) o);
		return a5.z_2.a;
	}

	public final void onResponse(Result response) {
		q_2.e(response, "response");

		d_2 continuation = this.continuation;
		continuation.n(a5.p_2.a(response));
	}
}
