/*
 * A closed set of four UI states, each a single shared instance. The private constructor lets only
 * the nested classes extend it, so callers can compare states by identity or with instanceof.
 */
package app.assessment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ViewState {
    private ViewState() {}

    /**
     * The nested subclasses reach the private constructor through this marker overload.
     */
    public /* synthetic */ ViewState(DefaultConstructorMarker constructorMarker) {
        this();
    }

    public static final class Loading extends ViewState {
        public static final Loading INSTANCE = new Loading();
        private Loading() {
            super(null);
        }
    }

    public static final class Success extends ViewState {
        public static final Success INSTANCE = new Success();
        private Success() {
            super(null);
        }
    }

    public static final class Failure extends ViewState {
        public static final Failure INSTANCE = new Failure();
        private Failure() {
            super(null);
        }
    }

    public static final class Empty extends ViewState {
        public static final Empty INSTANCE = new Empty();
        private Empty() {
            super(null);
        }
    }

}
