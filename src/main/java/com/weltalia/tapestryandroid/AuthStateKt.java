/*
 * Helpers over the authentication types. isSessionActive decides whether a state still counts as a
 * session, and toAuthenticationState converts an AuthenticationResult into its matching
 * AuthenticationState; both throw on a null receiver.
 */
package com.weltalia.tapestryandroid;

import kotlin.jvm.internal.Intrinsics;

public abstract class AuthStateKt {
    public static final boolean isSessionActive(AuthenticationState authenticationState) {
        Intrinsics.checkNotNullParameter(authenticationState, "<this>");
        // Each "instanceof ... ^ true" is a negation, so only LoggedOut and AuthenticationError
        // give false, and Pending, Verifying, LogoutWithError and the other states all give true.
        return authenticationState instanceof AuthenticationState.LoggedOut ^ true && authenticationState instanceof AuthenticationState.AuthenticationError ^ true;
    }

    public static final AuthenticationState toAuthenticationState(AuthenticationResult authenticationResult) {
        Intrinsics.checkNotNullParameter(authenticationResult, "<this>");
        // Any result subtype not matched here becomes an AuthenticationError wrapping a new
        // Exception rather than throwing.
        return authenticationResult instanceof AuthenticationResult.Initial ? AuthenticationState.LoggedOut.INSTANCE : (authenticationResult instanceof AuthenticationResult.AuthenticationError ? new AuthenticationState.AuthenticationError(((AuthenticationResult.AuthenticationError)authenticationResult).getError()) : (authenticationResult instanceof AuthenticationResult.SessionCreated ? new AuthenticationState.SessionCreated(((AuthenticationResult.SessionCreated)authenticationResult).getAuthentication()) : (authenticationResult instanceof AuthenticationResult.CurrentUserReceived ? AuthenticationState.Pending.INSTANCE : new AuthenticationState.AuthenticationError(new Exception("Should not be in this state")))));
    }
}
