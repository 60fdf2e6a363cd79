/*
 * Hands a quick-fill response back to the suspended caller: invoke casts the callback argument to
 * Result, onResponse resumes the stored continuation with it, and Unit is returned to the
 * callback's invoker.
 */
package app.valdelor.api;

import app.sync.Result;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class QuickFillResponseHandler extends Lambda implements Function1 {
	final Continuation continuation;

	QuickFillResponseHandler(Continuation continuation) {
		super(1);
		this.continuation = continuation;
	}

	@Override
	public Object invoke(Object o) {
		onResponse((Result) o);
		return kotlin.Unit.INSTANCE;
	}

	public final void onResponse(Result response) {
		Intrinsics.checkNotNullParameter(response, "response");

		Continuation continuation = this.continuation;
		continuation.resumeWith(response);
	}
}
