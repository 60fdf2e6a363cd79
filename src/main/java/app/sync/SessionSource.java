package app.sync;

import com.weltalia.tapestryandroid.objects.Authentication;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

/**
 * Session operations return the built request typed as Object, so callers must cast it to use it.
 */
public interface SessionSource {
    Object newSessionWithNewUserAndPin(String appVersion, Authentication authentication, int staffId, String pin, Function1 completionHandler, Continuation continuation);
    Object newSessionWithPin(String appVersion, Authentication authentication, String pin, Function1 completionHandler, Continuation continuation);
    Object newSession(String appVersion,
                      Authentication authentication,
                      Function1 completionHandler, Continuation continuation);
}
