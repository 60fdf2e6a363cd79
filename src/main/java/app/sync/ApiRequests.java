package app.sync;

import com.android.volley.Request;
import com.weltalia.tapestryandroid.objects.Authentication;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public abstract class ApiRequests {

    /**
     * The JVM system property that, when set, replaces the server chosen from the e-mail domain.
     */
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    /**
     * Suffix matching ignores case. Any address that matches none of the listed domains, including
     * an empty one, gets the production URL, unless SERVER_URL_PROPERTY is set.
     */
    public static final String baseUrlFor(String email) {
        // The setting SERVER_URL_PROPERTY (a base URL such as http://127.0.0.1:8080/api/2) points
        // every login at that server instead, such as the local stand-in of stubs/server.
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl != null && !serverUrl.isEmpty()) {
            return serverUrl;
        }
        if (StringsKt.endsWith(email, "@local-dev.example", true)) {
            return "http://dev-api.example/api/2";
        }
        if (StringsKt.endsWith(email, "@emulator.example", true)) {
            return "https://10.0.2.2/api/2";
        }
        if (StringsKt.endsWith(email, "@staging.example", true)) {
            return "https://staging.example/api/2";
        }
        return "https://production.example/api/2";
    }

    public static final TapestryRequest currentUserRequest(Authentication authentication, Function1<? super Result, Unit> completionHandler) {
        return SchoolApiRequest.Companion.createGetRequest(authentication, "/currentUser", completionHandler);
    }

    public static final Request createAuthRequest(String appVersion, String email, String password, Function1<? super Result, Unit> completionHandler) {
        // The environment is chosen from the email, so the same credentials go to different
        // servers depending on domain.
        String authRequest = baseUrlFor(email) + "/authentication/newWithEmail";
        TapestryRequest request = TapestryRequest.Companion.create(authRequest, completionHandler);
        request.addParam("email", email);
        request.addParam("password", password);
        request.addParam("app_version", appVersion);
        return request;
    }
}
