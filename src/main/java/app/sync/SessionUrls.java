/*
 * Static builders for session requests that derive the URL from an Authentication through
 * buildUrl, add the version header and the API key, and return the request without queuing it.
 * SessionApi also uses buildUrl, so a change to its format moves every session endpoint built from
 * an Authentication.
 */
package app.sync;

import com.android.volley.Request;
import com.weltalia.tapestryandroid.objects.Authentication;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class SessionUrls {
    public static final Request newSession(String appVersion, Authentication authentication, Function1<? super Result, Unit> completionHandler) {
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        Intrinsics.checkNotNullParameter(authentication, "authentication");
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        String url = buildUrl(authentication, "/session/new");

        TapestryRequest localVarResp = TapestryRequest.Companion.create(url, completionHandler);
        localVarResp.addHeader("tapestry-app-version", appVersion);
        localVarResp.withApiKey(authentication.getApiKey());
        return localVarResp;
    }

    /**
     * Unlike SessionApi.newSessionWithPin, this variant puts no app_version in the query string;
     * the version travels only in the header.
     */
    public static final Request newSessionWithPin(String appVersion, Authentication authentication, String pin, Function1 completionHandler) {
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        Intrinsics.checkNotNullParameter(authentication, "authentication");
        Intrinsics.checkNotNullParameter(pin, "pin");
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");

        String localVariableUrl = buildUrl(authentication, "/session/newWithPIN");
        TapestryRequest localVarResp = TapestryRequest.Companion.create(localVariableUrl, completionHandler);
        localVarResp.addHeader("tapestry-app-version", appVersion);
        localVarResp.addParam("pin", pin);
        localVarResp.withApiKey(authentication.getApiKey());
        return localVarResp;
    }

    /**
     * Joins apiURL, max value, min value and path with slashes but adds none before path, so path
     * must start with "/" and may carry a query string; for example URL A, max 12, min 5 and path
     * /session/new give A/12/5/session/new.
     */
    public static final String buildUrl(Authentication authentication, String path) {
        Intrinsics.checkNotNullParameter(authentication, "authentication");
        Intrinsics.checkNotNullParameter(path, "path");
        return
                authentication.getApiURL() + "/" +
                        authentication.getMaxValue() + "/" +
                        authentication.getMinValue() + path;
    }
}
