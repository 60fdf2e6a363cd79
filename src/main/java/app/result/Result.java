/*
 * Common contract for results: each exposes a Status through getStatus.
 */
package app.result;

import com.google.android.gms.common.api.Status;

public interface Result {
    Status getStatus();
}
