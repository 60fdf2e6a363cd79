package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

import com.weltalia.tapestryandroid.objects.Authentication;

import e5.d_2;

import n5.l_2;

import o5.q_2;

public class SessionRepository implements SessionSource {
    private final SessionApi sessionApi;

    /**
     * Each repository wraps its own SessionApi over the given queue and preferences.
     */
    public SessionRepository(NetworkQueue volleySingleton, AppPreferences sharedState) {
        q_2.e(volleySingleton, "volleySingleton");
        q_2.e(sharedState, "sharedState");
        this.sessionApi = new SessionApi(volleySingleton, sharedState);
    }

    @Override
    public Object newSessionWithNewUserAndPin(String appVersion, Authentication authentication, int staffId, String pin, l_2 completionHandler, d_2 continuation) {
        return sessionApi.newSessionWithNewUserAndPin(appVersion, authentication, staffId, pin, completionHandler);
    }

    @Override
    public Object newSession(String appVersion,
                             Authentication authentication,
                             l_2 completionHandler, d_2 continuation) {
        return sessionApi.deleteSession(appVersion, authentication, completionHandler);
    }

    @Override
    public Object newSessionWithPin(String appVersion, Authentication authentication, String pin, l_2 completionHandler, d_2 continuation) {
        return sessionApi.newSessionWithPin(appVersion, authentication, pin, completionHandler);
    }
}
