/*
 * Holds one process-wide SessionSource, a SessionRepository built from the default network queue
 * and fresh preferences when the class is first loaded; every getInstance call returns that same
 * object.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class SessionProvider {
    private static final SessionSource instance = new SessionRepository(NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null), new AppPreferences(null, 1, null));

    public static final SessionSource getInstance() {
        return instance;
    }
}
