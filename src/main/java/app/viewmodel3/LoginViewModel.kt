/*
 * Runs the login screen's state: it queues sign-in, session and current-user network requests on
 * `secureStore`, and turns each reply into an `AuthenticationResult` posted on `eventsLiveData`
 * for the UI to observe. A single authentication goes through `handleAuthentication`, which
 * creates a session and then `requestAuthenticationCheck` fetches the current user; a multi-factor
 * reply parks the authentication in `pendingAuthentication` until `verifyTwoFactor` succeeds. It
 * also manages an Android Keystore AES key for biometric login. In the background it rewrites
 * local reference-material rows along the chain `loadResources`, then `loadDocumentsAction`, then
 * `loadPdfAction`, setting a preference flag after each step.
 */
package app.viewmodel3

import android.app.Application
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.AssessmentParser
import app.assessment.NetworkQueue
import app.model2.ApiResponse
import app.model2.DbReferenceItemLabels
import app.model2.DbReferenceItems
import app.model2.DbReferenceLabels
import app.model2.DbReferenceTriggerLabels
import app.model2.DbReferenceTriggers
import app.model2.Session
import app.repository.ContentCache
import app.repository.ContentMapper
import app.repository.ContentRepository
import app.repository.RemoteContentStore
import app.repository.FeatureFlagsRepository
import app.repository.LockScreenMessagesRepository
import app.repository.ObservationsRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import app.repository.SessionRepository
import app.repository.StoredCredentialsRepository
import app.repository.UserRepository
import app.repository.UsersCanWorkOfflineRepository
import app.repository.UsersCanWorkOfflineRepository2
import app.sync.ApiRequests
import app.sync.Result
import app.sync.SessionUrls
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.AuthSessionHost
import com.weltalia.tapestryandroid.AuthenticationResult
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.errors.TapestryAPIError
import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.google.gson.Gson
import java.io.File
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Implements `AuthSessionHost` by exposing its constructor repositories under the interface's
 * property names. The inherited `saveAuthentication` is reached only through `super` at the end of
 * `syncCollectionsAction`. Most entry points either post to `LiveData` with `.value` or block the
 * calling thread with `runBlocking`, so callers must be on the main thread.
 */
class LoginViewModel(
    private val sharedState: AppPreferences,
    private val observationsRepository: ObservationsRepository,
    val queuedObservationsRepository: QueuedObservationRepository,
    val queuedUpdatesRepository: QueuedUpdatesRepo,
    private val lockScreenMessagesRepository: LockScreenMessagesRepository,
    private val usersCanWorkOffline: UsersCanWorkOfflineRepository2,
    private val usersCanWorkOfflineBadPinAttempts: UsersCanWorkOfflineRepository,
    override val usersRepository: UserRepository,
    private val sessionsRepository: SessionRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val storedCredentialsRepository: StoredCredentialsRepository,
    private val referenceMaterialRepository: ContentRepository,
    private val secondaryReferenceRepository: RemoteContentStore,
    private val tertiaryReferenceRepository: ContentCache,
    private val quaternaryReferenceRepository: ContentMapper,
    app: Application = App.instance
) : AndroidViewModel(app), AuthSessionHost {
    /**
     * Used only by the log call in `handleAlternativeSessionChosen`; the reference-data loaders
     * log under "LVM" instead.
     */
    private val logTag = "Tapestry LoginViewModel"

    /**
     * Single event channel for every authentication outcome. It is written with `setValue`, which
     * `LiveData` allows only on the main thread, so request callbacks and `viewModelScope`
     * coroutines are the writers.
     */
    private val eventsLiveData = MutableLiveData<AuthenticationResult>()
    /**
     * Alias read by `loadResources`; the other loaders use `referenceMaterialRepository` directly,
     * and both names point at the same repository.
     */
    private val repo: ContentRepository get() = referenceMaterialRepository
    /**
     * Receives the saved email each time `showError` resets the form.
     */
    private var statusMessageLiveData = MutableLiveData<String>()

    override val preferences: AppPreferences get() = sharedState
    /**
     * Resolved once from the `Application` at construction rather than on each access.
     */
    override val filesDirectory: File = app.filesDir
    override val messageService: LockScreenMessagesRepository get() = lockScreenMessagesRepository
    override val lockScreenDao: SessionRepository get() = sessionsRepository
    override val userCache: AssessmentParser = AssessmentParser()
    override val sessionDao: UsersCanWorkOfflineRepository2 get() = usersCanWorkOffline
    override val etagStore: ObservationsRepository get() = observationsRepository

    /**
     * Request queue for every network call made here: sign-in, session creation and current-user
     * requests are all handed to it with `add`, and their callbacks deliver the results.
     */
    private val secureStore = NetworkQueue.companion.get(app)
    /**
     * Authentication waiting on a second factor. It is set when session creation reports
     * multi-factor required and again by `verifyTwoFactor` on success, cleared by `showError`, and
     * dereferenced with `!!` by the two-factor branch of `handleAuthentication`.
     */
    private var pendingAuthentication: Authentication? = null
    /**
     * Starts false and is read only by `resolveErrorMessage`, where it picks the offlineNoPin6
     * message.
     */
    private var biometricUnavailable = false

    /**
     * Progress flags exposed read-only through `sessionCheckFlowValue` and `loadingFlowValue`;
     * `showInProgress`/`hideInProgress` and `showLoading`/`hideLoading` toggle them.
     */
    private val sessionCheckState = MutableStateFlow(false)
    private val sessionCheckFlow: StateFlow<Boolean> = sessionCheckState.asStateFlow()
    private val loadingState = MutableStateFlow(false)
    private val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()

    private val timeoutLiveData = MutableLiveData<Boolean>()
    private val infoLiveData = MutableLiveData<String>()
    private val lockoutLiveData = MutableLiveData<String>()
    private val errorLiveData = MutableLiveData<String>()
    private val dismissLiveData = MutableLiveData<Boolean>()

    /**
     * Defers to `syncCollectionsAction`, which rewrites queued items before it calls the
     * interface's own `saveAuthentication`, so the inherited behaviour always runs last.
     */
    override fun saveAuthentication(authentication: Authentication) {
        viewModelScope.launch {
            syncCollectionsAction(authentication)
        }
    }

    /**
     * Only valid for a `SessionCreated` result, since `sessionCreatedHandler` casts to that type;
     * `handleAuthentication` checks the type before calling.
     */
    private fun dispatchState(result: AuthenticationResult) {
        viewModelScope.launch {
            sessionCreatedHandler(result)
        }
    }

    override fun setAuthentication(authentication: Authentication) = storeAuthentication(authentication)

    override fun setCurrentUser(currentUser: CurrentUser) = applyUser(currentUser)

    /**
     * Writes `versionString` into the feed URL preference. `isUserWorkingOffline` and
     * `resolveErrorMessage` compare that preference to `versionString`, so after this call both
     * treat the user as online.
     */
    private fun resetState() {
        preferences.setFeedUrl(AppUtils2.versionString)
    }

    fun showLoading() {
        loadingState.value = true
    }

    fun showInProgress() {
        sessionCheckState.value = true
    }

    fun hideInProgress() {
        sessionCheckState.value = false
    }

    fun emitIdle() {
        eventsLiveData.value = AuthenticationResult.Idle
    }

    fun showLoginForm() {
        eventsLiveData.value = AuthenticationResult.Success
    }

    fun getAppInfoText(): String = AppUtils2.getSystemInfo()

    /**
     * Runs the reference-data chain on `GlobalScope`, so it outlives this view model.
     * `runBlocking` holds that worker thread until `loadResources` and the loaders it starts have
     * returned.
     */
    fun refreshLoginPrompt() {
        GlobalScope.launch {
            runBlocking {
                loadResources()
            }
        }
    }

    /**
     * Starts the second step of the reference-data chain on its own, without re-running
     * `loadResources`.
     */
    fun refreshSessionStatus() {
        GlobalScope.launch {
            runBlocking {
                loadDocumentsAction()
            }
        }
    }

    /**
     * Starts only the last step of the reference-data chain, `loadPdfAction`.
     */
    fun runBackgroundRefresh() {
        GlobalScope.launch {
            runBlocking {
                loadPdfAction()
            }
        }
    }

    /**
     * Posts the result synchronously; `handleAlternativeSessionChosen` blocks this thread on
     * database reads first.
     */
    fun selectSession(sessionClicked: Session) {
        eventsLiveData.value = handleAlternativeSessionChosen(sessionClicked)
    }

    /**
     * Switches to a stored session without a network call. A school id of 0 gives `LoggedOut`. A
     * missing stored session or user record, a user id of 0, or any parse failure gives `Loading`.
     * Otherwise the stored user and authentication JSON are written into preferences and `Idle` is
     * returned. For example, schoolId 12 with a stored session but a user row whose userId is 0
     * returns `Loading`, and preferences are left untouched.
     */
    private fun handleAlternativeSessionChosen(session: Session): AuthenticationResult {
        val schoolId = session.schoolId
        val userId = session.userId
        if (schoolId == 0) {
            return AuthenticationResult.LoggedOut
        }
        var apiResponse: ApiResponse? = null
        // Stays empty only when no stored session was found; in that case `apiResponse` is also
        // null, so the `Loading` branch returns before `authJson` is parsed.
        var authJson = ""
        runBlocking {
            val storedSession = sessionsRepository.getSessionsByIds(schoolId, userId)
            if (storedSession != null) {
                authJson = storedSession.sessionObject
                // The session's userId is passed for both user arguments.
                apiResponse = usersRepository.getUser(schoolId, userId, userId)
            }
        }
        return if (apiResponse == null || apiResponse?.userId == 0) {
            AuthenticationResult.Loading
        } else {
            // Quotes in the stored user object are unescaped before Gson parses it.
            val userJson = AppUtils.unescapeQuotes(apiResponse?.userObject!!)
            try {
                val user = Gson().fromJson(userJson, CurrentUser::class.java)
                val authentication = Gson().fromJson(authJson, Authentication::class.java)
                // Preferences are written one by one. If a later step throws, the values already
                // written stay in place and the catch still returns `Loading`.
                preferences.setCurrentSchoolId(schoolId)
                preferences.setCurrentUserObject(user)
                // Runs after the school id and user object are stored and before the user id and
                // session fields are written.
                AppUtils2.clearSettings()
                preferences.setCurrentUserId(userId)
                preferences.setCurrentSessionToken(authentication)
                preferences.setGalleryBrowser(authentication.sessionCookie ?: "")
                preferences.setSearchText(authentication.apiKey)
                preferences.setServerUrl(authentication.apiURL)
                // The user's PIN permission becomes the `filterChanged` preference, which
                // `resolveErrorMessage` reads to choose offlineNoPin5.
                preferences.setFilterChanged(user!!.canUsePin ?: false)
                AuthenticationResult.Idle
            } catch (e: java.lang.Exception) {
                Log.e(logTag, "Exception in handleAlternativeSessionChosen", e)
                AuthenticationResult.Loading
            }
        }
    }

    companion object Statics

    /**
     * Attempts to sign in the user with supplied email and password and gets
     * back the user's associated authentication result(s)
     *
     * @param email: Email entered by user
     * @param password: Password entered by user
     */

    fun signIn(email: String, password: String) {
        // Every preference is cleared before the request is built, so a failed sign-in also leaves
        // preferences empty. The reply is handled in `viewModelScope` so that `eventsLiveData` is
        // set on the main thread.
        preferences.clearAll()
        val request = ApiRequests.createAuthRequest(preferences.userAgent, email, password) { result ->
            viewModelScope.launch {
                eventsLiveData.value = evaluateAuthResult(result)
            }
        }
        secureStore.add(request)
    }

    fun autoSignIn() {
        runBlocking {
            // Stored credentials are looked up under ids 0 and 0. Sign-in starts only when both
            // email and password are non-empty; otherwise nothing happens and no event is posted.
            val credentials = storedCredentialsRepository.getStoredCredentials(0, 0)
            if (credentials != null) {
                val email = credentials.email
                val password = credentials.password
                if ((email.isNotEmpty()) and (password.isNotEmpty())) {
                    signIn(email, password)
                }
            }
        }
    }

    /**
     * Processes the result of sign in attempts ensuring
     * behaviour for one or multiple auth records
     */

    private fun evaluateAuthResult(result: Result): AuthenticationResult {
        // A failed `Result` throws from `getOrThrow` and becomes `AuthenticationError`, as does
        // any exception in the loop. With a list, the offline flag is cleared for each returned
        // account, and then the size picks the outcome. Two entries give
        // `MultipleAuthentications`, and so does an empty list, since its size is not 1. One entry
        // with status 5 gives `TwoFactorAuthenticationRequested`; any other single entry gives
        // `SingleAuthentication`.
        return try {
            val list = result.getOrThrow() as List<Authentication>
            // Marks the user as online before any offline record is touched.
            resetState()
            for (auth in list) {
                val searchId = auth.maxValue
                val searchText = auth.minValue
                // Each account's offline record is fetched by its minValue and maxValue; when one
                // exists, its `canWorkOffline` is set to 0 and saved. This blocks once per
                // account.
                runBlocking {
                    val item = usersCanWorkOffline.getVisibleUsersCanWorkOffline(
                        searchText,
                        searchId
                    )
                    if (item != null) {
                        item.canWorkOffline = 0
                        usersCanWorkOffline.updateUsersCanWorkOffline(item)
                    }
                }
            }
            if (list.size != 1) {
                AuthenticationResult.MultipleAuthentications(list)
            } else {
                val response = list.first()
                if (response.status == 5) {
                    AuthenticationResult.TwoFactorAuthenticationRequested(response)
                } else {
                    AuthenticationResult.SingleAuthentication(response)
                }
            }
        } catch (t: Throwable) {
            AuthenticationResult.AuthenticationError(t)
        }
    }

    fun hideLoading() {
        loadingState.value = false
    }

    /**
     * True only when a flag named "BackgroundImagingOnAuthenticationScreens" exists with `enable`
     * equal to 1; a missing flag gives false. This blocks the caller on the repository read.
     */
    fun isBackgroundImagingEnabled(): Boolean {
        var equals = false
        runBlocking {
            val flags = featureFlagsRepository.getFeatureFlags()
            equals =
                flags.firstOrNull { it.featureName == "BackgroundImagingOnAuthenticationScreens" }?.enable == 1
        }
        return equals
    }

    val isUserWorkingOffline: Boolean
        get() = preferences.feedUrl != AppUtils2.versionString

    /**
     * Checks are made in a fixed priority, and the first match wins: an explicit id, a pending
     * logout, offline mode, no PIN permission, `biometricUnavailable`, then network available. The
     * logout case fires once, because it clears its own flag. For example, with a null argument
     * and `shouldLogout` true, the first call returns deleted_user and a second call falls through
     * to the offline checks. Null is returned only when every check fails, including the case
     * where no network is available.
     */
    private fun resolveErrorMessage(errorCodeResId: Int?): Int? {
        if (errorCodeResId != null) {
            return errorCodeResId
        }
        if (preferences.shouldLogout) {
            preferences.setShouldLogout(false)
            return R.string.deleted_user
        }
        if (preferences.feedUrl != AppUtils2.versionString) {
            return R.string.offlineNoPin4
        }
        if (!preferences.filterChanged) {
            return R.string.offlineNoPin5
        }
        if (biometricUnavailable) {
            return R.string.offlineNoPin6
        }
        if (AppUtils2.isNetworkAvailable()) {
            return R.string.error_code_56
        }
        return null
    }

    /**
     * Presents the login screen to the user
     *
     *  @param errorCodeResId: The error message to be presented to the user
     */

    fun showError(errorCodeResId: Int? = null, messageArguments: Array<String> = arrayOf()) {
        // Drops any parked multi-factor authentication, so a later two-factor success cannot pick
        // up a stale one.
        pendingAuthentication = null
        eventsLiveData.value = AuthenticationResult.Reset(resolveErrorMessage(errorCodeResId), messageArguments)
        statusMessageLiveData.value = preferences.savedEmail
    }

    /**
     * Exposed as mutable, so observers can also post to the event stream.
     */
    val events: MutableLiveData<AuthenticationResult>
        get() = eventsLiveData

    val lockoutMessageLiveData: LiveData<String>
        get() = lockoutLiveData

    val errorMessageLiveData: LiveData<String>
        get() = errorLiveData

    val infoMessageLiveData: LiveData<String>
        get() = infoLiveData

    val dismissMessageLiveData: LiveData<Boolean>
        get() = dismissLiveData

    val statusMessageLiveDataValue: MutableLiveData<String>
        get() = statusMessageLiveData

    val loadingFlowValue: StateFlow<Boolean>
        get() = loadingFlow

    val sessionCheckFlowValue: StateFlow<Boolean>
        get() = sessionCheckFlow

    /**
     * Generates the biometric AES key in the Android Keystore using `createKeySpec`.
     * `checkBiometricEligibility` calls this after `createBiometricCryptoObject` has deleted an
     * unusable entry.
     */
    private fun createBiometricKey() {
        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore"
        )
        keyGenerator.init(createKeySpec())
        keyGenerator.generateKey()
    }

    private fun getSecretKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The Android Keystore must be loaded, with a null parameter, before entries can be read.
        // If the alias is absent, `getKey` yields null and the cast throws;
        // `createBiometricCryptoObject` catches that.
        keyStore.load(null)
        val key = keyStore.getKey("TapestryKey", null)
        return key as SecretKey
    }

    private fun createCipher(): Cipher {
        // This transformation has to match the block mode and padding in `createKeySpec`, or
        // `cipher.init` fails.
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        return cipher
    }

    /**
     * Returns 0 below Android N or when no credentials are stored, otherwise the stored
     * `canFingerPassword` value. The exception is the case where that value is 1 but no usable
     * cipher can be built: the method then returns 2. The API-level gate matches
     * `setInvalidatedByBiometricEnrollment` in `createKeySpec`, which needs Android N.
     */
    fun checkBiometricEligibility(): Int {
        var returnInt = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            runBlocking {
                val credentials = storedCredentialsRepository.getStoredCredentials(0, 0)
                if (credentials != null) {
                    returnInt = credentials.canFingerPassword
                }
                // A missing or invalidated key is recreated and the stored credentials are cleared
                if (returnInt == 1 && createBiometricCryptoObject() == null) {
                    createBiometricKey()
                    storedCredentialsRepository.deleteAll()
                    returnInt = 2
                }
            }
        }
        return returnInt
    }

    /**
     * This function creates a cipher for the authentication
     * process to be attached to the login attempt
     */

    private fun createBiometricCryptoObject(): BiometricPrompt.CryptoObject? {
        // Initialising the cipher for encryption with the stored key is the test of whether the
        // key is still usable; enrolling a new biometric, for instance, makes it throw. On any
        // exception the key entry is deleted and null is returned, which tells
        // `checkBiometricEligibility` to generate a fresh key and clear credentials.
        return try {
            val cipher = createCipher()
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey())
            BiometricPrompt.CryptoObject(cipher)
        } catch (e: java.lang.Exception) {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            keyStore.deleteEntry("TapestryKey")
            null
        }
    }

    /**
     * Sends the code through `usersRepository.getUserDetails`. On success, it records the
     * authentication time, parses the response into an `Authentication`, parks it in
     * `pendingAuthentication`, and continues through the two-factor branch of
     * `handleAuthentication`. On failure, a 404 resets the form and posts a fixed lockout message.
     * Any other status, or none, shows the response's message as an error.
     */
    fun verifyTwoFactor(twoFA: String) {
        viewModelScope.launch {
            val response = usersRepository.getUserDetails(twoFA)
            if (response.success) {
                preferences.setLastAuthenticateTimestamp(System.currentTimeMillis())
                val authentication =
                    Gson().fromJson(response.response, Authentication::class.java) as Authentication
                pendingAuthentication = authentication
                setAuthentication(authentication)
                handleAuthentication(authentication, true)
            } else {
                val code = response.statusCode
                if (code == null || code != 404) {
                    val message = response.message!!
                    errorLiveData.value = message
                } else {
                    showError()
                    lockoutLiveData.value =
                        "The ability to authenticate with a 2 factor code has lapsed. Please wait 15 minutes before trying again."
                }
            }
        }
    }

    fun submitAuthentication(authentication: Authentication) {
        // An authentication with a null or empty API key is rejected before any request is made;
        // the reset message carries the school name as its argument.
        if (authentication.apiKey != null && authentication.apiKey != "") {
            viewModelScope.launch {
                // Store the request for further processing
                setAuthentication(authentication)
                // Attempt to fetch user data for the provided chosen authentication
                handleAuthentication(authentication, false)
            }
        } else {
            // Inform the user that this account cannot be used to log in
            eventsLiveData.value =
                AuthenticationResult.Reset(R.string.unable_to_login_with_account, arrayOf(authentication.schoolName))
        }
    }

    fun notifyTimeout() {
        // The timeout flag is set before the form resets. `Reset()` uses its default arguments
        // here, unlike `showError`, which resolves a message.
        timeoutLiveData.value = true
        eventsLiveData.value = AuthenticationResult.Reset()
    }

    fun refreshCurrentUser() {
        GlobalScope.launch {
            runBlocking {
                loadResources()
            }
        }
    }

    /**
     * Calls `usersRepository.logout()` and shows the info string on every outcome. A failed
     * response also sets the error string, so both messages can be present at once.
     */
    fun resendTwoFactorCode() {
        viewModelScope.launch {
            val response = usersRepository.logout()
            infoLiveData.value = AppUtils2.getFormattedString(2131886250)
            if (!response.success) {
                errorLiveData.value = AppUtils2.getFormattedString(2131887010)
            }
        }
    }

    /**
     * With `twoFactorVerified`, the session already exists, so the parked authentication is saved
     * and the current user is requested straight away. The `!!` relies on `verifyTwoFactor`
     * setting `pendingAuthentication` just before. Otherwise a new-session request is queued, and
     * its reply decides between the multi-factor path, a created session, or a plain result posted
     * to the UI.
     */
    private fun handleAuthentication(authentication: Authentication, twoFactorVerified: Boolean = false) {
        if (twoFactorVerified) {
            val pending = pendingAuthentication!!
            saveAuthentication(pending)
            requestAuthenticationCheck(authentication)
        } else {
            val request = SessionUrls.newSession(preferences.userAgent, authentication) {
                val result = handleCreateSessionResponse(it, null)
                var multiFactorRequired = false
                if (result is AuthenticationResult.AuthenticationError) {
                    val error = result.error
                    val apiError: TapestryAPIError = (error as TapestryAPIError)
                    // A 401 whose message contains both "Multi-factor" and "required" means a
                    // second factor is needed. The stored lock-screen session for this account is
                    // deleted, the authentication is parked, and a dismiss signal is sent instead
                    // of the error event.
                    if (apiError.statusCode == 401 && apiError.errorMessage.contains("Multi-factor") && apiError.errorMessage.contains("required")) {
                        viewModelScope.launch {
                            saveAuthenticationAction(authentication)
                        }
                        pendingAuthentication = authentication
                        dismissLiveData.value = true
                        multiFactorRequired = true
                    }
                }
                // For a created session the steps run in this order: storage is queued through
                // `dispatchState`, then the event is posted, then the current-user request is
                // queued. This way observers see `SessionCreated` before `CurrentUserReceived`.
                val sessionCreated = result is AuthenticationResult.SessionCreated
                if (sessionCreated) {
                    dispatchState(result)
                }
                if (!multiFactorRequired) { // prevent sending an event directly to the ui for error 401
                    eventsLiveData.value = result
                }
                if (sessionCreated) {
                    requestAuthenticationCheck(
                        (result as AuthenticationResult.SessionCreated).authentication
                    )
                }
            }
            secureStore.add(request)
        }
    }

    /**
     * Applies the user session before posting the event, so observers of `CurrentUserReceived`
     * find it already applied. Any other result is posted unchanged.
     */
    private fun requestAuthenticationCheck(authentication: Authentication) {
        val request = ApiRequests.currentUserRequest(authentication) {
            val result = handleCurrentUserResponse(it)
            if (result is AuthenticationResult.CurrentUserReceived) {
                applyUserSession(authentication, result.currentUser)
            }
            eventsLiveData.value = result
        }
        secureStore.add(request)
    }

    /**
     * This function creates the specifications for the
     * Keystore key governing biometric login
     */

    private fun createKeySpec(): KeyGenParameterSpec {
        // Builds an encrypt/decrypt key that requires user authentication, using CBC with PKCS7
        // padding, which matches the `createCipher` transformation.
        val spec = KeyGenSpecFactory.newBuilder("TapestryKey", KeyProperties.PURPOSE_ENCRYPT or
                KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setUserAuthenticationRequired(true)
            .setInvalidatedByBiometricEnrollment(true).build() // Requires re-authentication if new fingerprint added
        return spec
    }


    private suspend fun saveAuthenticationAction(authentication: Authentication) {
        // Deletes the stored lock-screen session matched by maxValue and minValue. Any exception,
        // such as no session existing, is swallowed, so the multi-factor flow goes on either way.
        try {

            val session = lockScreenDao.getSessionsByIds(
                authentication.maxValue,
                authentication.minValue
            )
            lockScreenDao.deleteSession(session)

        } catch (exception: Exception) {
            // Failures are ignored
        }
    }

    private suspend fun sessionCreatedHandler(result: AuthenticationResult) {
        // The cast holds only because `dispatchState` is called just for `SessionCreated` results.
        val authentication =
            (result as AuthenticationResult.SessionCreated).authentication
        storeAuthentication(authentication)
    }

    /**
     * Rewrites this account's queued work before the inherited save runs. Each queued item is
     * deleted and then reinserted with its field changed. Observations and updates of types 7 and
     * 6 get `enrolled` or `count` set to 0, and updates of type 16 get a count of 10. For example,
     * a type-16 update holding count 3 is reinserted with count 10.
     */
    private suspend fun syncCollectionsAction(authentication: Authentication) {
        val minValue = authentication.minValue
        val maxValue = authentication.maxValue

        // Clear the enrolled flag on queued items of target type 7
        queuedObservationsRepository
            .getQueuedObservationsPage(maxValue, minValue, 7)
            .forEach {
                queuedObservationsRepository
                    .deleteQueuedObservations(it)
                it.enrolled = 0
                queuedObservationsRepository.insertQueuedObservations(it)
            }
        queuedUpdatesRepository
            .getAllQueuedUpdates(maxValue, minValue, 7)
            .forEach {
                queuedUpdatesRepository.deleteQueuedUpdateEntry(it)
                it.count = 0
                queuedUpdatesRepository.insertQueuedUpdate(it)
            }
        // Clear the enrolled flag on queued items of target type 6
        queuedObservationsRepository
            .getQueuedObservationsPage(maxValue, minValue, 6)
            .forEach {
                queuedObservationsRepository
                    .deleteQueuedObservations(it)
                it.enrolled = 0
                queuedObservationsRepository.insertQueuedObservations(it)
            }
        queuedUpdatesRepository
            .getAllQueuedUpdates(maxValue, minValue, 6)
            .forEach {
                queuedUpdatesRepository.deleteQueuedUpdateEntry(it)
                it.count = 0
                queuedUpdatesRepository.insertQueuedUpdate(it)
            }

        // Queued updates of target type 16 get a count of 10
        queuedUpdatesRepository
            .getAllQueuedUpdates(maxValue, minValue, 16)
            .forEach {
                queuedUpdatesRepository.deleteQueuedUpdateEntry(it)
                it.count = 10
                queuedUpdatesRepository.insertQueuedUpdate(it)
            }

        // Runs after every queued-item rewrite has finished, because each repository call is
        // awaited in order.
        super.saveAuthentication(authentication)
    }

    private suspend fun loadDocumentsAction() {
        // Copies the link rows for reference item 521, reinserts that item, points items 490 and
        // 515 at external resources, and sets the second update flag before starting
        // `loadPdfAction`. A throw at any step is logged, and the flag and the next step are
        // skipped.
        try {
            /// Insert labels
            referenceMaterialRepository.getReferenceItemLabels(521)
                .forEach { label ->
                    referenceMaterialRepository.addLink(
                        label
                    )
                }
            /// Insert Ref Item 1
            val refItem1 =
                referenceMaterialRepository.getReferenceItem(521)
            referenceMaterialRepository.insertReferenceItem(refItem1)
            // Update pdf to remote resources
            val refItem3 =
                referenceMaterialRepository.getReferenceItem(490)
            refItem3.url =
                "https://ican.org.uk/media/3224/tct_univspeak_0-5_update.pdf"
            refItem3.urlType = "external_pdf"
            referenceMaterialRepository.updateReferenceItem(refItem3)
            // Update link
            val refItem2 =
                referenceMaterialRepository.getReferenceItem(515)
            refItem2.url =
                "https://my.chartered.college/impact_article/foundations-for-learning-guided-play-for-early-years-maths-education/"
            refItem2.urlType = "external_link"
            referenceMaterialRepository.updateReferenceItem(refItem2)

            preferences.setReferenceMaterialUpdate2(true)

            // Hands off to the final step in a new `GlobalScope` coroutine; this method then
            // returns without waiting.
            runBackgroundRefresh()

        } catch (throwable: Throwable) {
            Log.d(
                "LVM",
                "Throwable: " +
                        throwable.message
            )
        }
    }

    private suspend fun loadPdfAction() {
        // Points item 490 at an external PDF again and sets the third update flag. It finishes
        // with `resetState`, so the whole reference-data chain ends by marking the user as online.
        try {
            // Update pdf to remote resources
            val refItem3 =
                referenceMaterialRepository.getReferenceItem(490)
            refItem3.url =
                "https://speechandlanguage.org.uk/media/3224/tct_univspeak_0-5_update.pdf"
            refItem3.urlType = "external_pdf"
            referenceMaterialRepository.updateReferenceItem(refItem3)

            preferences.setReferenceMaterialUpdate3(true)

            this.resetState()

        } catch (throwable: Throwable) {
            Log.d(
                "LVM",
                "Throwable: " +
                        throwable.message
            )
        }
    }

    // Seeds and updates the reference data, then marks it as loaded
    private suspend fun loadResources() {
        // Items 480, 488 and 539 are switched to inline display and item 490 to an external PDF.
        // Then new item 3020 is inserted with its label, trigger and link rows. Each of items 522
        // to 539 gets two link rows: "ELG2020" with 75 and "Observations" with 1. That makes 36
        // rows, ids 10024 to 10059, after the six rows for item 3020, ids 10018 to 10023. A throw
        // stops the remaining inserts, and then neither the updated flag nor the next loader runs.
        try {
            repo.getReferenceItem(480)
                .apply {
                    urlType = "inline"
                }
                .also { repo.updateReferenceItem(it) }
            repo.getReferenceItem(488)
                .apply {
                    urlType = "inline"
                }
                .also { repo.updateReferenceItem(it) }
            repo.getReferenceItem(539)
                .apply {
                    urlType = "inline"
                }
                .also { repo.updateReferenceItem(it) }
            repo.getReferenceItem(490)
                .apply {
                    url =
                        "https://ican.org.uk/media/3224/tct_univspeak_0-5_update.pdf"
                    urlType = "external_pdf"
                }
                .also { repo.updateReferenceItem(it) }
            // The empty strings and the trailing 0 fill the remaining constructor fields.
            DbReferenceItems(
                3020,
                "Early Learning Goals: Exemplification materials for schools",
                "",
                "https://www.youtube.com/playlist?list=PLthyVDX1AWQJS1S3PHIONvWmFg31QVTLo",
                "external_link",
                "", 0).also{repo.insertReferenceItem(it)}
            // The label, the trigger and the trigger label all use the same code string, which is
            // how they refer to one another.
            DbReferenceLabels(60, "ELG2020EMS", "Exemplification materials for schools").also { repo.insertReferenceLabel(it) }
            DbReferenceTriggers(300, "ELG2020EMS", "").also{repo.insertReferenceTrigger(it)}
            DbReferenceTriggerLabels(1864, "ELG2020EMS", "ELG2020EMS", 100).also{repo.insertReferenceTriggerLabel(it)}
            DbReferenceItemLabels(10018, 3020, "ELG2020", 101).also{repo.addLink(it)}
            DbReferenceItemLabels(10019, 3020, "ELG2020BIE", 100).also{repo.addLink(it)}
            DbReferenceItemLabels(10020, 3020, "ELG2020EMS", 100).also{repo.addLink(it)}
            DbReferenceItemLabels(10021, 3020, "flag-picker", 0).also{repo.addLink(it)}
            DbReferenceItemLabels(10022, 3020, "Observations", 100).also{repo.addLink(it)}
            DbReferenceItemLabels(10023, 3020, "Reflections", 100).also{repo.addLink(it)}
            DbReferenceItemLabels(10024, 522, "Observations", 1).also{repo.addLink(it)}
            DbReferenceItemLabels(10025, 522, "ELG2020", 75).also{repo.addLink(it)}

            DbReferenceItemLabels(10026, 523, "Observations", 1).also{repo.addLink(it)}
            DbReferenceItemLabels(10027, 523, "ELG2020", 75).also{repo.addLink(it)}


            DbReferenceItemLabels(10028, 524, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10029, 524, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10030, 525, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10031, 525, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10032, 526, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10033, 526, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10034, 527, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10035, 527, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10036, 528, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10037, 528, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10038, 529, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10039, 529, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10040, 530, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10041, 530, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10042, 531, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10043, 531, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10044, 532, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10045, 532, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10046, 533, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10047, 533, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10048, 534, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10049, 534, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10050, 535, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10051, 535, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10052, 536, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10053, 536, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10054, 537, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10055, 537, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10056, 538, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10057, 538, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10058, 539, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10059, 539, "Observations", 1).also{repo.addLink(it)}

            // The flag is set only after every insert above has succeeded; after that,
            // `refreshSessionStatus` starts the next loader.
            preferences.setReferenceMaterialUpdated(true)
            refreshSessionStatus()
        } catch (t: Throwable) {
            Log.d("LVM", "Throwable: ${t.message}")
        }
    }

    /**
     * The login form's password-reset button: Cancelled, on which the login screen opens the
     * login help page.
     */
    fun emitRefresh() {
        eventsLiveData.value = AuthenticationResult.Cancelled
    }
}
