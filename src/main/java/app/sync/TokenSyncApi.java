package app.sync;

import kotlin.coroutines.Continuation;

public interface TokenSyncApi {

    /**
     * The implementation resumes with a result object on both success and failure; it never
     * throws.
     */
    Object fetchByName(String pin, Continuation c);
}
