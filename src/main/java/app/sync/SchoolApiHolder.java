/*
 * Keeps a single ApiService for the process: a VolleyApiService built at class load from the
 * default NetworkQueue and a new AppPreferences.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class SchoolApiHolder {
    private static final ApiService instance = new VolleyApiService(NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null), new AppPreferences(null, 1, null));

    /**
     * Returns the same object on every call.
     */
    public static final ApiService getInstance() {
        return instance;
    }
}
