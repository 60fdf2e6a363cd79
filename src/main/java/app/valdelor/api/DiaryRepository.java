package app.valdelor.api;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import e5.d_2;
import e5.i_2;

import f5.b_2;

import g5.h_2;

import o5.q_2;

/**
 * Adapts the callback-driven DiaryDayRequest calls to the continuation-taking DiaryDataSource
 * methods.
 */
public final class DiaryRepository implements DiaryDataSource {
	private final AppPreferences sharedState;
	private final DiaryDayRequest requests;

	public DiaryRepository(NetworkQueue volleySingleton, AppPreferences sharedState) {
		q_2.e(volleySingleton, "volleySingleton");
		q_2.e(sharedState, "sharedState");

		this.sharedState = sharedState;
		this.requests = new DiaryDayRequest(volleySingleton, getSharedState());
	}

	@Override
	public AppPreferences getSharedState() {
		return sharedState;
	}

	@Override
	public Object fetchOutstandingAccidents(final d_2 continuation) {
		// Suspends until the completion handler resumes the continuation with the response
		final i_2 cancellableContinuation = new i_2(b_2.b(continuation));

		// The handler reaches the network queue only when the server name is non-empty. See
		// DiaryDayRequest.
		requests.requestOutstandingAccidents(new OutstandingAccidentsResponseHandler(cancellableContinuation));
		Object result = cancellableContinuation.a();
		if (result == b_2.c()) {
			h_2.c(continuation);
		}

		return result;
	}

	@Override
	public Object fetchDay(final String date, final d_2 continuation) {
		final i_2 cancellableContinuation = new i_2(b_2.b(continuation));

		// Like the accidents fetch, this depends on a non-empty server name for the handler to be
		// queued.
		requests.requestDay(date, new DayResponseHandler(cancellableContinuation));
		Object result = cancellableContinuation.a();
		if (result == b_2.c()) {
			h_2.c(continuation);
		}

		return result;
	}
}
