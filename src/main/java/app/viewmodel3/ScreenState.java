/*
 * Defines ten screen states: Idle, Loading, Success, Failure, Cancelled, Pending, Expired, Locked,
 * Unlocked and Offline. Each is a nested subclass with a private constructor and one INSTANCE, so
 * a state can be compared by identity or checked with instanceof. The nested classes build their
 * instances by calling the public marker constructor with null, which forwards to the private
 * no-argument constructor. The states carry no data.
 */
package app.viewmodel3;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Screen states, each subclass a singleton.
 */
public abstract class ScreenState {

    /**
     * The marker argument is never read, so passing null, as every nested state does, is enough.
     */
    public ScreenState(DefaultConstructorMarker marker) {
        this();
    }

    private ScreenState() {
    }

    public static final class Idle extends ScreenState {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(null);
        }
    }

    public static final class Loading extends ScreenState {
        public static final Loading INSTANCE = new Loading();

        private Loading() {
            super(null);
        }
    }

    public static final class Success extends ScreenState {
        public static final Success INSTANCE = new Success();

        private Success() {
            super(null);
        }
    }

    public static final class Failure extends ScreenState {
        public static final Failure INSTANCE = new Failure();

        private Failure() {
            super(null);
        }
    }

    public static final class Cancelled extends ScreenState {
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {
            super(null);
        }
    }

    public static final class Pending extends ScreenState {
        public static final Pending INSTANCE = new Pending();

        private Pending() {
            super(null);
        }
    }

    public static final class Expired extends ScreenState {
        public static final Expired INSTANCE = new Expired();

        private Expired() {
            super(null);
        }
    }

    public static final class Locked extends ScreenState {
        public static final Locked INSTANCE = new Locked();

        private Locked() {
            super(null);
        }
    }

    public static final class Unlocked extends ScreenState {
        public static final Unlocked INSTANCE = new Unlocked();

        private Unlocked() {
            super(null);
        }
    }

    public static final class Offline extends ScreenState {
        public static final Offline INSTANCE = new Offline();

        private Offline() {
            super(null);
        }
    }
}
