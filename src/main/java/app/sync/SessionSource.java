package app.sync;

import com.weltalia.tapestryandroid.objects.Authentication;

import e5.d_2;

import n5.l_2;

/**
 * Session operations return the built request typed as Object, so callers must cast it to use it.
 */
public interface SessionSource {
    Object newSessionWithNewUserAndPin(String appVersion, Authentication authentication, int staffId, String pin, l_2 completionHandler, d_2 continuation);
    Object newSessionWithPin(String appVersion, Authentication authentication, String pin, l_2 completionHandler, d_2 continuation);
    Object newSession(String appVersion,
                      Authentication authentication,
                      l_2 completionHandler, d_2 continuation);
}
