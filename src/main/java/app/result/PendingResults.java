/*
 * Factories that build pending results for a client: one wraps a ready Result in a
 * StatusPendingResult, the other wraps a bare Status in an l3.l_2.
 */
package app.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import m3.p_2;

public abstract class PendingResults {
    public static PendingResult createPendingResult(Result result, ResultClient client) {
        p_2.k(result, "Result must not be null");
        p_2.b(!result.getStatus().V(), "Status code must not be SUCCESS");
        StatusPendingResult basePendingResult = new StatusPendingResult(client, result);
        // The same result object is both stored by the constructor and passed to f.
        basePendingResult.f(result);
        return basePendingResult;
    }

    public static PendingResult createFailedPendingResult(Status status, ResultClient client) {
        p_2.k(status, "Result must not be null");
        BasePendingResult pendingResult = new l3.l_2(client);
        pendingResult.f(status);
        return pendingResult;
    }
}
