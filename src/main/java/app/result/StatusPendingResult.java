/*
 * Pending result bound to one fixed Result: c ignores the Status it is given and always returns
 * the result passed to the constructor.
 */
package app.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

final class StatusPendingResult extends BasePendingResult {
    private final Result result;

    public StatusPendingResult(ResultClient client, Result result) {
        super(client);
        this.result = result;
    }

    @Override
    protected final Result c(Status status) {
        return this.result;
    }
}
