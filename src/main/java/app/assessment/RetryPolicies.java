/*
 * Builds the retry policy that NetworkQueue applies to each request.
 */
package app.assessment;

import com.android.volley.DefaultRetryPolicy;

public abstract class RetryPolicies {
    public static final DefaultRetryPolicy defaultRetryPolicy() {
        // A 30000 ms timeout, zero retries and a backoff multiplier of 1.0 give one 30-second
        // attempt per request.
        return new DefaultRetryPolicy(30000, 0, 1.0f);
    }
}
