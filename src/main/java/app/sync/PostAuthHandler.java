package app.sync;

import app.assessment.AppPreferences;

import a5.z_2;

import com.weltalia.tapestryandroid.objects.Authentication;

import n5.l_2;

import o5.q_2;
import o5.r_2;

final class PostAuthHandler extends r_2 implements l_2 {
    final /* synthetic */ Authentication authentication;
    final /* synthetic */ l_2 completionHandler;
    final /* synthetic */ AppPreferences prefs;

    PostAuthHandler(Authentication authentication, l_2 completionHandler, AppPreferences appPreferences) {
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
     * The order matches GetAuthHandler. A non-null label goes into both authentication and prefs
     * before completionHandler receives the result. A null label leaves the stored cookie as it
     * was.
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
