/*
 * Checked exception carrying a Status; its message joins N() with T(), using an empty string when
 * T() is null.
 */
package app.result;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    protected final Status status;

    public ApiException(Status status) {
        super(status.N() + ": " + (status.T() != null ? status.T() : ""));
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
