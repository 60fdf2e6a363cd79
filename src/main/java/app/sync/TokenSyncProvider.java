/*
 * Holds one TokenSyncRepository, built when the class loads from the default NetworkQueue and a
 * fresh AppPreferences, and returns it.
 */
package app.sync;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;

public abstract class TokenSyncProvider {
    private static final TokenSyncApi instance = new TokenSyncRepository(NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null), new AppPreferences(null, 1, null));

    public static final TokenSyncApi getInstance() {
        return instance;
    }
}
