/*
 * Builds work requests that run once. The Builder's constructor sets OverwritingInputMerger as the
 * work spec's merger class. build checks the request and then hands the builder to the request's
 * constructor, which passes the builder's id, work spec and tags to WorkRequest. The static create
 * and Companion.create give a one-call path from a worker class to a request.
 */
package app.work;

import android.os.Build;

import androidx.work.OverwritingInputMerger;

import o5.ConstructorMarker;
import o5.Intrinsics;

public final class OneTimeWorkRequest extends WorkRequest {

    public static final Companion Companion = new Companion(null);

    public OneTimeWorkRequest(Builder builder) {
        super(builder.getId(), builder.getWorkSpec(), builder.getTags());
    }

    public static final class Builder extends WorkRequest.Builder {

        public Builder(Class workerClass) {
            super(workerClass);
            // Set at construction, so this default is in place before any later changes to the
            // work spec.
            getWorkSpec().inputMergerClassName = OverwritingInputMerger.class.getName();
        }

        @Override
        public Builder self() {
            return this;
        }

        @Override
        public OneTimeWorkRequest build() {
            // Rejects backoff criteria only on API 23 and above and only when the constraints
            // require the device to be idle. Every other builder state produces a request.
            if (isBackoffCriteriaSet() && Build.VERSION.SDK_INT >= 23 && getWorkSpec().constraints.requiresDeviceIdle()) {
                throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
            } else {
                return new OneTimeWorkRequest(this);
            }
        }
    }

    /**
     * Delegates to the shared Companion instance.
     */
    public static OneTimeWorkRequest create(Class workerClass) {
        return Companion.create(workerClass);
    }

    public static final class Companion {

        public OneTimeWorkRequest create(Class workerClass) {
            Intrinsics.checkNotNullParameter(workerClass, "workerClass");
            // Goes through buildRequest and casts the result; any other returned type would throw
            // a ClassCastException.
            return (OneTimeWorkRequest) (new Builder(workerClass)).buildRequest();
        }

        private Companion() {
        }

        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }
}
