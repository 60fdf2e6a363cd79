/*
 * Holds one SyncRepository, built when the class loads from the default NetworkQueue and a fresh
 * AppPreferences, and returns it on every call.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class SyncApiProvider {

    private static final SyncApi instance = new SyncRepository(NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null), new AppPreferences(null, 1, null));

    public static final SyncApi getInstance() {
        return instance;
    }
}
