/*
 * Builds GET and POST TapestryRequest objects from an Authentication and a path. Paths starting
 * with "/care-diary" get a school-and-user URL made from the Authentication; all other paths go
 * through SessionUrls.buildUrl. Each request wraps the caller's completion handler in an auth
 * handler, which stores any returned session label, and carries the session cookie read from a new
 * AppPreferences when it is built.
 */
package app.sync;

import app.assessment.AppPreferences;

import com.weltalia.tapestryandroid.objects.Authentication;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class SchoolApiRequest extends TapestryRequest {
    public static final Companion Companion = new Companion(null);

    /**
     * Subclasses start with 0 and null for the other two TapestryRequest arguments; requests with
     * a real URL and handler come from the Companion builders.
     */
    protected SchoolApiRequest() {
        super(0, null, null);
    }

    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * For getMaxValue() 12 and getMinValue() 34 with suffix "/care-diary", the result is
         * StringsKt.dropLast(getApiURL(), 2) followed by "/3/school/12/user/34/care-diary".
         */
        private final String buildSchoolPath(Authentication authentication, String suffix) {
            // dropLast returns an empty string when the API URL is shorter than two characters, so
            // the result then starts with "/3/school/".
            return StringsKt.dropLast(authentication.getApiURL(), 2) + "/3/school/" + authentication.getMaxValue() + "/user/" + authentication.getMinValue() + suffix;
        }

        public final TapestryRequest createGetRequest(Authentication authentication, String path, kotlin.jvm.functions.Function1 completionHandler) {
            String url;
            Intrinsics.checkNotNullParameter(authentication, "authentication");
            Intrinsics.checkNotNullParameter(path, "path");
            Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
            // A new AppPreferences is made for each request and shared with the handler, so the
            // cookie read below and the label the handler writes go through the same object.
            AppPreferences prefs = new AppPreferences(null, 1, null);
            // Care diary paths are addressed under the school and user
            if (StringsKt.startsWith(path, "/care-diary", false)) {
                url = buildSchoolPath(authentication, path);
            } else {
                // The prefix check is case-sensitive, so "/Care-Diary/x" comes here to
                // SessionUrls.buildUrl and not to buildSchoolPath.
                url = SessionUrls.buildUrl(authentication, path);
            }
            // The first argument is 0 here and 1 in createPostRequest; that and the handler class
            // are the only differences between the two builders.
            TapestryRequest requestBuilder = new TapestryRequest(0, url, new GetAuthHandler(authentication, completionHandler, prefs));
            // The cookie is read when the request is built, but the handler only updates it once a
            // response arrives, so a label returned by this request applies to requests built
            // after it.
            requestBuilder.withSessionCookie(prefs.getGalleryBrowser());
            return requestBuilder;
        }

        public final TapestryRequest createPostRequest(Authentication authentication, String path, kotlin.jvm.functions.Function1 completionHandler) {
            String url;
            Intrinsics.checkNotNullParameter(authentication, "authentication");
            Intrinsics.checkNotNullParameter(path, "path");
            Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
            AppPreferences prefs = new AppPreferences(null, 1, null);
            // Care diary paths are addressed under the school and user
            if (StringsKt.startsWith(path, "/care-diary", false)) {
                url = buildSchoolPath(authentication, path);
            } else {
                url = SessionUrls.buildUrl(authentication, path);
            }
            // Same URL rule as createGetRequest, with 1 as the first argument and PostAuthHandler
            // wrapping the completion handler.
            TapestryRequest requestBuilder = new TapestryRequest(1, url, new PostAuthHandler(authentication, completionHandler, prefs));
            requestBuilder.withSessionCookie(prefs.getGalleryBrowser());
            return requestBuilder;
        }
    }
}
