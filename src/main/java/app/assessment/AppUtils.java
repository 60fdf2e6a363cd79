/*
 * Static helpers that take their receiver as the first parameter. They cover single-quote doubling
 * and its reverse, an expiry timestamp from the user's maximum draft age, email validation, Gson
 * and org.json parsing, and Android toasts. Only JSON array and object parsing share state: one
 * parser instance held by the class.
 */
package app.assessment;

import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

import com.weltalia.tapestryandroid.objects.CurrentUser;
import com.google.gson.Gson;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppUtils {
    /**
     * One parser instance shared by toJsonArray and toJsonObject.
     */
    private static final JsonParser jsonHelper = new JsonParser();

    public static final String unescapeQuotes(String $this$unescapeQuotes) {
        // Reverses escapeQuotes: each pair of single quotes becomes one, so "it''s" gives "it's".
        // The false argument keeps the match case-sensitive.
        return StringsKt.replace($this$unescapeQuotes, "''", "'", false);
    }

    public static final long toExpiryMillis(CurrentUser $this$toExpiryMillis) {
        // A zero or negative maximum age yields 0, meaning no expiry timestamp.
        if ($this$toExpiryMillis.getMaximumAgeForDraftsAndUnsentUploads() <= 0) {
            return 0L;
        }
        // The age is taken as seconds and scaled to milliseconds, so 3600 gives now plus 3,600,000
        // ms.
        return System.currentTimeMillis() + $this$toExpiryMillis.getMaximumAgeForDraftsAndUnsentUploads() * 1000;
    }

    public static final boolean isValidEmail(String $this$isValidEmail) {
        return Patterns.EMAIL_ADDRESS.matcher($this$isValidEmail).matches();
    }

    public static final <T> T fromJson(final String $this$fromJson, final Class<T> using) {
        // A new Gson instance is built on every call.
        return (new Gson()).fromJson($this$fromJson, using);
    }

    public static final void showLongToast(final Context $this$showLongToast, int message) {
        // The duration 1 is Toast.LENGTH_LONG, and message is a string resource id resolved
        // through the context's resources.
        Toast.makeText($this$showLongToast, $this$showLongToast.getResources().getString(message), 1).show();
    }

    public static final void showLongMessage(final Context $this$showLongMessage, final CharSequence message) {
        Toast.makeText($this$showLongMessage, message, 1).show();
    }

    public static final String escapeQuotes(String $this$escapeQuotes) {
        // Doubles each single quote, the SQL literal escape, so "it's" becomes "it''s".
        return StringsKt.replace($this$escapeQuotes, "'", "''", false);
    }

    public static final JSONArray toJsonArray(final String $this$toJsonArray) {
        return jsonHelper.parseArray($this$toJsonArray);
    }

    public static final JSONObject toJsonObject(final String $this$toJsonObject) {
        return jsonHelper.parseObject($this$toJsonObject);
    }

    public static final void showShortMessage(final Context $this$showShortMessage, final CharSequence message) {
        // The duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText($this$showShortMessage, message, 0).show();
    }

}
