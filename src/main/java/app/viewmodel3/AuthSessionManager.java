/*
 * Implements AuthSessionHost over a fixed set of repositories, preferences, a files directory and
 * a network queue, all set up in the constructor. The getters hand these objects to the interface,
 * and most of its behaviour is delegated to AuthSessionHost.DefaultImpls with this manager passed
 * as the host. fetchSession and fetchSessionThen queue a current-user request and turn its Result
 * into an AuthenticationResult through toSessionResult. When that result is CurrentUserReceived,
 * the user is saved before the result goes to the monitor or to the caller's block. With no
 * authentication, no request is made and a MissingAuthenticationError result goes to the monitor.
 */
package app.viewmodel3;

import app.assessment.AppPreferences;
import app.assessment.AssessmentParser;
import app.assessment.NetworkQueue;
import app.model.ValueRange;
import app.model2.Session;

import app.errors.MissingAuthenticationError;

import app.repository.LockScreenMessagesRepository;
import app.repository.ObservationsRepository;
import app.repository.SessionRepository;
import app.repository.UserRepository;
import app.repository.UsersCanWorkOfflineRepository;
import app.repository.UsersCanWorkOfflineRepository2;

import android.app.Application;

import app.sync.ApiRequests;
import app.sync.Result;
import app.sync.TapestryRequest;

import com.weltalia.tapestryandroid.AuthSessionHost;
import com.weltalia.tapestryandroid.AuthenticationResult;
import com.weltalia.tapestryandroid.objects.Authentication;
import com.weltalia.tapestryandroid.objects.CurrentUser;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Requests the current user for an authentication and reports the result to a callback.
 */
final class AuthSessionManager implements AuthSessionHost {
    /**
     * Receives every result of fetchSession, and the missing-authentication error from both fetch
     * methods.
     */
    @NotNull
    private final Function1 monitor;
    @NotNull
    private final AppPreferences sharedState;
    @NotNull
    private final ObservationsRepository observationsRepository;
    @NotNull
    private final LockScreenMessagesRepository lockScreenMessagesRepository;
    @NotNull
    private final UsersCanWorkOfflineRepository2 usersCanWorkOffline;
    @NotNull
    private final UsersCanWorkOfflineRepository usersCanWorkOfflineBadPinAttempts;
    @NotNull
    private final UserRepository usersRepository;
    @NotNull
    private final SessionRepository sessionsRepository;
    /**
     * Built from the application in the constructor and returned as the host's user cache.
     */
    @NotNull
    private final AssessmentParser defaultState;
    @NotNull
    private final File filesDir;
    /**
     * Requests are added to this queue rather than run directly, so their callbacks run whenever
     * the queue delivers the reply.
     */
    @NotNull
    private final NetworkQueue database;

    /**
     * All nine arguments are checked for null before any field is set, and a null one throws. The
     * files directory and the network queue are looked up once from the application and kept for
     * the manager's life.
     */
    public AuthSessionManager(@NotNull AppPreferences _sharedState, @NotNull ObservationsRepository _observationsRepository, @NotNull LockScreenMessagesRepository _lockScreenMessagesRepository, @NotNull UsersCanWorkOfflineRepository2 _usersCanWorkOffline, @NotNull UsersCanWorkOfflineRepository _usersCanWorkOfflineBadPinAttempts, @NotNull UserRepository _usersRepository, @NotNull SessionRepository _sessionsRepository, @NotNull Application application, @NotNull Function1<? super AuthenticationResult, Unit> monitor) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_sharedState, "_sharedState");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_observationsRepository, "_observationsRepository");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_lockScreenMessagesRepository, "_lockScreenMessagesRepository");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_usersCanWorkOffline, "_usersCanWorkOffline");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_usersCanWorkOfflineBadPinAttempts, "_usersCanWorkOfflineBadPinAttempts");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_usersRepository, "_usersRepository");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_sessionsRepository, "_sessionsRepository");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application, "application");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(monitor, "monitor");
        this.sharedState = _sharedState;
        this.observationsRepository = _observationsRepository;
        this.lockScreenMessagesRepository = _lockScreenMessagesRepository;
        this.usersCanWorkOffline = _usersCanWorkOffline;
        this.usersCanWorkOfflineBadPinAttempts = _usersCanWorkOfflineBadPinAttempts;
        this.usersRepository = _usersRepository;
        this.sessionsRepository = _sessionsRepository;
        this.defaultState = new AssessmentParser(application);
        File file = application.getFilesDir();
        // A null files directory throws here, so filesDir is never null afterwards.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(file, "getFilesDir(...)");
        this.filesDir = file;
        this.database = NetworkQueue.companion.get(application);
        this.monitor = monitor;
    }

    /**
     * Bit 1 of mask replaces authentication with the preferences' current session token, even when
     * a non-null value was passed. For example, mask 1 always uses getCurrentSessionToken(), while
     * mask 0 uses the argument. If the token is null, the call ends with the
     * missing-authentication error. No other bit is read, and marker is ignored.
     */
    public static void fetchSessionThenWithDefaults$default(AuthSessionManager manager, Authentication authentication, Function1 block, int mask, Object marker) {
        if ((mask & 1) != 0) {
            authentication = manager.getPreferences().getCurrentSessionToken();
        }

        manager.fetchSessionThen(authentication, block);
    }

    @Override
    public void setAuthentication(@Nullable Authentication authentication) {
        // Goes through the same DefaultImpls.storeAuthentication call as storeAuthentication, so
        // the two setters store an authentication the same way.
        AuthSessionHost.DefaultImpls.storeAuthentication(this, authentication);
    }

    @Override
    @NotNull
    public LockScreenMessagesRepository getMessageService() {
        return this.lockScreenMessagesRepository;
    }

    /**
     * The interface's lock screen DAO is served by the session repository.
     */
    @Override
    @NotNull
    public SessionRepository getLockScreenDao() {
        return this.sessionsRepository;
    }

    @Override
    @NotNull
    public UserRepository getUsersRepository() {
        return this.usersRepository;
    }

    @Override
    @NotNull
    public AppPreferences getPreferences() {
        return this.sharedState;
    }

    /**
     * Pairs the authentication that made the request with the user the server returned, through
     * the interface's applyUserSession.
     */
    public void saveUser(@Nullable Authentication authentication, @Nullable CurrentUser user) {
        AuthSessionHost.DefaultImpls.applyUserSession(this, authentication, user);
    }

    @Override
    @NotNull
    public AuthenticationResult handleCreateSessionResponse(@NotNull Result result, @Nullable Integer code) {
        return AuthSessionHost.DefaultImpls.handleCreateSessionResponse(this, result, code);
    }

    /**
     * Sends the current-user request for authentication and reports the outcome to the monitor
     * when the reply arrives.
     */
    public final void fetchSession(@Nullable Authentication authentication) {
        if (authentication != null) {
            TapestryRequest request = ApiRequests.currentUserRequest(authentication, new Function1<Result, Unit>() {
                @Override
                public Unit invoke(Result result) {
                    onResult(result);
                    return Unit.INSTANCE;
                }

                public final void onResult(@NotNull Result it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // The Result is converted through the same DefaultImpls code as
                    // handleCurrentUserResponse.
                    final AuthenticationResult authResult =
                            AuthSessionManager.this.toSessionResult(it);
                    // Only a received current user is saved. Errors and other outcomes are passed
                    // on unchanged.
                    if (authResult instanceof AuthenticationResult.CurrentUserReceived) {
                        AuthSessionManager.this.saveUser(authentication,
                                ((AuthenticationResult.CurrentUserReceived) authResult).getCurrentUser());
                    }
                    // The callback reaches the private monitor field through the static accessor
                    // getMonitor$p.
                    Function1 resultMonitor =
                            AuthSessionManager.getMonitor$p(AuthSessionManager.this);
                    resultMonitor.invoke(authResult);
                }
            });
            this.database.add(request);
        } else {
            // Without authentication nothing is queued, and the monitor is called at once on the
            // calling thread.
            AuthenticationResult.AuthenticationError error = new AuthenticationResult.AuthenticationError(new MissingAuthenticationError());
            this.monitor.invoke(error);
        }

    }

    /**
     * Works like fetchSession, but the reply's result, once any received user is saved, goes to
     * block instead of the monitor.
     */
    public final void fetchSessionThen(@Nullable Authentication authentication, @NotNull Function1<? super AuthenticationResult, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        if (authentication != null) {
            TapestryRequest request = ApiRequests.currentUserRequest(authentication,
                    new Function1<Result, Unit>() {
                        @Override
                        public Unit invoke(Result result) {
                            onResult(result);
                            return Unit.INSTANCE;
                        }

                        public final void onResult(@NotNull Result it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            final AuthenticationResult authResult = AuthSessionManager.this.toSessionResult(it);
                            if (authResult instanceof AuthenticationResult.CurrentUserReceived) {
                                AuthSessionManager.this.saveUser(authentication, ((AuthenticationResult.CurrentUserReceived) authResult).getCurrentUser());
                            }

                            block.invoke(authResult);
                        }
                    }
            );
            this.database.add(request);
        } else {
            // With no authentication, the error result goes to the monitor and no request is
            // queued.
            AuthenticationResult.AuthenticationError error = new AuthenticationResult.AuthenticationError(new MissingAuthenticationError());
            this.monitor.invoke(error);
        }

    }

    /**
     * Returns the same value as handleCurrentUserResponse, since both call the same DefaultImpls
     * method.
     */
    @NotNull
    public AuthenticationResult toSessionResult(@NotNull Result result) {
        return AuthSessionHost.DefaultImpls.handleCurrentUserResponse(this, result);
    }

    @Override
    @NotNull
    public AssessmentParser getUserCache() {
        return this.defaultState;
    }

    /**
     * The interface's session DAO is the UsersCanWorkOfflineRepository2 passed to the constructor.
     */
    @Override
    @NotNull
    public UsersCanWorkOfflineRepository2 getSessionDao() {
        return this.usersCanWorkOffline;
    }

    @Override
    @NotNull
    public File getFilesDirectory() {
        return this.filesDir;
    }

    @Override
    public void setCurrentUser(@Nullable CurrentUser user) {
        AuthSessionHost.DefaultImpls.applyUser(this, user);
    }

    /**
     * The interface's ETag store is served by the observations repository.
     */
    @Override
    @NotNull
    public ObservationsRepository getEtagStore() {
        return this.observationsRepository;
    }

    /**
     * Static accessor for the private monitor, used by the callback inside fetchSession.
     */
    public static final Function1 getMonitor$p(AuthSessionManager manager) {
        return manager.monitor;
    }

    // The interface's remaining members, with the bodies it declares.
    @Override
    public void applyAuthentication(@NotNull ValueRange authentication) {
        AuthSessionHost.DefaultImpls.applyAuthentication(this, authentication);
    }

    @Override
    public void storeAuthentication(@NotNull Authentication authentication) {
        AuthSessionHost.DefaultImpls.storeAuthentication(this, authentication);
    }

    @Override
    public void applyUserSession(@NotNull Authentication authentication, @NotNull CurrentUser currentUser) {
        AuthSessionHost.DefaultImpls.applyUserSession(this, authentication, currentUser);
    }

    @Override
    @NotNull
    public String fetchUserName(int schoolId, int userId) {
        return AuthSessionHost.DefaultImpls.fetchUserName(this, schoolId, userId);
    }

    @Override
    @NotNull
    public AuthenticationResult handleCurrentUserResponse(@NotNull Result result) {
        return AuthSessionHost.DefaultImpls.handleCurrentUserResponse(this, result);
    }

    @Override
    public void saveAuthentication(@NotNull Authentication authentication) {
        AuthSessionHost.DefaultImpls.saveAuthentication(this, authentication);
    }

    @Override
    @NotNull
    public List<Session> loadLoginAccounts() {
        return AuthSessionHost.DefaultImpls.loadLoginAccounts(this);
    }

    @Override
    public void applyUser(@NotNull CurrentUser currentUser) {
        AuthSessionHost.DefaultImpls.applyUser(this, currentUser);
    }

    @Override
    @NotNull
    public AuthenticationResult restoreSession(@NotNull ValueRange item) {
        return AuthSessionHost.DefaultImpls.restoreSession(this, item);
    }

}
