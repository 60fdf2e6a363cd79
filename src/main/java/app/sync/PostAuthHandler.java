/*
 * Wraps a caller's completion handler for the POST requests built by
 * SchoolApiRequest.createPostRequest. When the request yields a Result, it attaches the
 * Authentication to it and stores any returned label both as the Authentication's session cookie
 * and through AppPreferences.setGalleryBrowser. It then passes the Result on to the wrapped
 * handler.
 */
package app.sync;

import app.assessment.AppPreferences;

import kotlin.Unit;

import com.weltalia.tapestryandroid.objects.Authentication;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PostAuthHandler extends Lambda implements Function1 {
    final /* synthetic */ Authentication authentication;
    final /* synthetic */ Function1 completionHandler;
    /**
     * This is the same AppPreferences object the request builder reads the cookie from, so a label
     * written here is what later requests built from it read.
     */
    final /* synthetic */ AppPreferences prefs;

    PostAuthHandler(Authentication authentication, Function1 completionHandler, AppPreferences appPreferences) {
        super(1);
        this.authentication = authentication;
        this.completionHandler = completionHandler;
        this.prefs = appPreferences;
    }

    @Override
    public Object invoke(Object obj) {
        handleResponse((Result) obj);
        return Unit.INSTANCE;
    }

    public final void handleResponse(Result it) {
        // A null Result throws NullPointerException before anything is stored or forwarded.
        Intrinsics.checkNotNullParameter(it, "it");
        it.setAuthentication(this.authentication);
        String label = it.getLabel();
        // A null label leaves both the stored cookie and the preference untouched, so the earlier
        // session value stays in use.
        if (label != null) {
            Authentication authentication = this.authentication;
            AppPreferences appPreferences = this.prefs;
            authentication.setSessionCookie(label);
            appPreferences.setGalleryBrowser(label);
        }
        // Runs last, so the wrapped handler already sees the updated cookie on the Authentication.
        this.completionHandler.invoke(it);
    }
}
