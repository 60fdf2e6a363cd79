package app.sync;

import app.assessment.AppPreferences;

import a5.z_2;

import com.weltalia.tapestryandroid.objects.Authentication;

import n5.l_2;

import o5.q_2;
import o5.r_2;

final class GetAuthHandler extends r_2 implements l_2 {
    final /* synthetic */ Authentication authentication;
    final /* synthetic */ l_2 completionHandler;
    final /* synthetic */ AppPreferences prefs;

    GetAuthHandler(Authentication authentication, l_2 completionHandler, AppPreferences appPreferences) {
        super(1);
        this.authentication = authentication;
        this.completionHandler = completionHandler;
        this.prefs = appPreferences;
    }

    @Override
    public Object Q(Object obj) {
        handleResponse((Result) obj);
        return z_2.a;
    }

    /**
     * Attaches authentication to the result first. A non-null label is stored as the session
     * cookie and in prefs before completionHandler runs, so the callback sees the new value. A
     * null label keeps the previous cookie.
     */
    public final void handleResponse(Result it) {
        q_2.e(it, "it");
        it.setAuthentication(this.authentication);
        String label = it.getLabel();
        if (label != null) {
            Authentication authentication = this.authentication;
            AppPreferences appPreferences = this.prefs;
            authentication.setSessionCookie(label);
            appPreferences.setGalleryBrowser(label);
        }
        this.completionHandler.Q(it);
    }
}
