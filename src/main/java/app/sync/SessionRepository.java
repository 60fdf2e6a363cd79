/*
 * Implements SessionSource by passing each call straight to the matching session builder and
 * returning the built Request as the result object. The Continuation argument is never used, so
 * these calls do not suspend, and the returned Request is not queued here.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import com.weltalia.tapestryandroid.objects.Authentication;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public class SessionRepository implements SessionSource {
    private final SessionApi sessionApi;

    /**
     * The queue and preferences are kept only inside the SessionApi; this class holds no other
     * state.
     */
    public SessionRepository(NetworkQueue volleySingleton, AppPreferences sharedState) {
        Intrinsics.checkNotNullParameter(volleySingleton, "volleySingleton");
        Intrinsics.checkNotNullParameter(sharedState, "sharedState");
        this.sessionApi = new SessionApi(volleySingleton, sharedState);
    }

    @Override
    public Object newSessionWithNewUserAndPin(String appVersion, Authentication authentication, int staffId, String pin, Function1 completionHandler, Continuation continuation) {
        return sessionApi.newSessionWithNewUserAndPin(appVersion, authentication, staffId, pin, completionHandler);
    }

    @Override
    public Object newSession(String appVersion,
                             Authentication authentication,
                             Function1 completionHandler, Continuation continuation) {
        // newSession goes to the static SessionUrls builder, which needs no queue or preferences,
        // while the PIN variants go through sessionApi.
        return SessionUrls.newSession(appVersion, authentication, completionHandler);
    }

    @Override
    public Object newSessionWithPin(String appVersion, Authentication authentication, String pin, Function1 completionHandler, Continuation continuation) {
        return sessionApi.newSessionWithPin(appVersion, authentication, pin, completionHandler);
    }
}
