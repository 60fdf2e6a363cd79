package app.sync;

import app.assessment.AppPreferences;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import org.json.JSONException;

/**
 * Methods take a Continuation last, in the Kotlin suspend calling convention, and return a result
 * or the suspension marker.
 */
public interface SyncApi {

    AppPreferences getSharedState();

    Object syncList(int uuid, int nr, Continuation c);

    Object pushChanges(int unread, Function1 completionHandler, Function2 errorHandler, Continuation c);

    Object pushChangesJson(int unread, Function1 completionHandler, Function2 errorHandler, Continuation c) throws JSONException;

    Object fetchByKey(int appUUID, String key, Continuation c);
}
