/*
 * Models the states of the login flow as nested subclasses of one abstract class. Initial,
 * Pending, LoggedOut and Verifying carry no data and are single shared instances reached through
 * INSTANCE, so they can be compared by identity. The other states each wrap one non-null value and
 * base equals, hashCode and toString on that value alone, so two states of the same class holding
 * equal values are equal. Every subclass reaches the private constructor through the marker
 * constructor.
 */
package com.weltalia.tapestryandroid;

import com.weltalia.tapestryandroid.objects.Authentication;

import kotlin.jvm.internal.Intrinsics;

import app.model.ValueRange;

public abstract class AuthenticationState {
    private AuthenticationState() {
    }

    /**
     * The marker argument is ignored; subclasses pass null only to reach the private no-argument
     * constructor.
     */
    public AuthenticationState(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final class Initial
    extends AuthenticationState {
        /**
         * The one shared instance; the private constructor keeps code outside this class from
         * creating more.
         */
        public static final Initial INSTANCE = new Initial();

        private Initial() {
            super(null);
        }
    }

    public static final class Pending
    extends AuthenticationState {
        public static final Pending INSTANCE = new Pending();

        private Pending() {
            super(null);
        }
    }

    public static final class SessionCreated
    extends AuthenticationState {
        private final Authentication authentication;

        public SessionCreated(Authentication authentication) {
            super(null);
            // Throws before the field is set if authentication is null, so getAuthentication never
            // returns null.
            Intrinsics.checkNotNullParameter(authentication, "authentication");
            this.authentication = authentication;
        }

        /** The session the server opened, which the screen goes on to store. */
        public final Authentication getAuthentication() {
            return this.authentication;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof SessionCreated)) {
                return false;
            }
            // The parameter is reused to hold the cast, so the comparison below reads the other
            // instance's field.
            object = (SessionCreated)object;
            return Intrinsics.areEqual(this.authentication, ((SessionCreated)object).authentication);
        }

        public int hashCode() {
            // Uses the same single field as equals, so equal states hash alike.
            return this.authentication.hashCode();
        }

        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("SessionCreated(authentication=");
            stringBuilder.append(this.authentication);
            stringBuilder.append(')');
            return stringBuilder.toString();
        }
    }

    public static final class SessionCreatedOffline
    extends AuthenticationState {
        /**
         * Holds a ValueRange rather than an Authentication, so getAuthentication on this state
         * returns a different type than on SessionCreated.
         */
        private final ValueRange authentication;

        public SessionCreatedOffline(ValueRange authentication) {
            super(null);
            Intrinsics.checkNotNullParameter(authentication, "authentication");
            this.authentication = authentication;
        }

        /**
         * The offline state exposes its authentication, as SessionCreated does.
         */
        public final ValueRange getAuthentication() {
            return this.authentication;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof SessionCreatedOffline)) {
                return false;
            }
            object = (SessionCreatedOffline)object;
            return Intrinsics.areEqual(this.authentication, ((SessionCreatedOffline)object).authentication);
        }

        public int hashCode() {
            return this.authentication.hashCode();
        }

        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("SessionCreatedOffline(authentication=");
            stringBuilder.append(this.authentication);
            stringBuilder.append(')');
            return stringBuilder.toString();
        }
    }

    /**
     * toAuthenticationState returns this for an Initial result, and isSessionActive reports it as
     * inactive.
     */
    public static final class LoggedOut
    extends AuthenticationState {
        public static final LoggedOut INSTANCE = new LoggedOut();

        private LoggedOut() {
            super(null);
        }
    }

    /**
     * Carries a message string; isSessionActive still returns true for this state, because it
     * excludes only LoggedOut and AuthenticationError.
     */
    public static final class LogoutWithError
    extends AuthenticationState {
        private final String error;

        public LogoutWithError(String error) {
            super(null);
            Intrinsics.checkNotNullParameter(error, "error");
            this.error = error;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof LogoutWithError)) {
                return false;
            }
            object = (LogoutWithError)object;
            return Intrinsics.areEqual(this.error, ((LogoutWithError)object).error);
        }

        public final String getError() {
            return this.error;
        }

        public int hashCode() {
            return this.error.hashCode();
        }

        /**
         * For example, an error of "timeout" prints as LogoutWithError(error=timeout).
         */
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("LogoutWithError(error=");
            stringBuilder.append(this.error);
            stringBuilder.append(')');
            return stringBuilder.toString();
        }
    }

    public static final class AuthenticationError
    extends AuthenticationState {
        private final Throwable error;

        public AuthenticationError(Throwable error) {
            super(null);
            Intrinsics.checkNotNullParameter(error, "error");
            this.error = error;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof AuthenticationError)) {
                return false;
            }
            object = (AuthenticationError)object;
            // Unless the Throwable subclass overrides equals, this is an identity check, so two
            // states wrapping separate exceptions with the same message are not equal.
            return Intrinsics.areEqual(this.error, ((AuthenticationError)object).error);
        }

        public final Throwable getError() {
            return this.error;
        }

        public int hashCode() {
            // Matches equals: the hash comes from the Throwable itself, by identity unless its
            // class overrides hashCode.
            return this.error.hashCode();
        }

        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("AuthenticationError(error=");
            stringBuilder.append(this.error);
            stringBuilder.append(')');
            return stringBuilder.toString();
        }
    }

    /**
     * toAuthenticationState never returns this state.
     */
    public static final class Verifying
    extends AuthenticationState {
        public static final Verifying INSTANCE = new Verifying();

        private Verifying() {
            super(null);
        }
    }

}
