/*
 * Runs a lock screen where a user unlocks by typing a four-digit PIN, switches to another user or
 * session, or logs out. A PIN is checked online through a network-queue request tagged "pinCheck",
 * or offline against a locally stored offline-user record that throttles repeated wrong PINs.
 * Results reach the screen as AuthenticationState values in uiStateLiveData, while other LiveData
 * and StateFlow fields drive smaller UI pieces. Most methods read and write shared AppPreferences
 * fields, chiefly currentSchoolId, currentUserId and currentSessionToken, so a change made by one
 * method steers what the next check does. The class also keeps the keystore key that biometric
 * unlock depends on.
 */
package app.viewmodel3

import android.app.Application
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import android.view.View

import androidx.annotation.RequiresApi
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.AssessmentParser
import app.assessment.DateUtils
import app.assessment.JsonParser
import app.assessment.NetworkQueue
import app.assessment.AppPreferences

import com.android.volley.DefaultRetryPolicy
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.AuthenticationResult
import com.weltalia.tapestryandroid.AuthenticationState
import com.weltalia.tapestryandroid.AuthStateKt
import com.weltalia.tapestryandroid.MakeUITestsWait
import com.weltalia.tapestryandroid.AuthSessionHost
import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.weltalia.tapestryandroid.objects.OtherUser
import com.weltalia.tapestryandroid.objects.TemporaryUserIdentifier
import com.google.gson.Gson

import app.model2.OfflineBadPinAttempts
import app.model2.Event
import app.model2.AccountItem

import errors.IncorrectPinException
import errors.OfflineLoginExpiredException
import errors.OfflineLoginNotAllowedException
import errors.TooManyPinAttemptsException
import errors.isIncorrectPin

import app.model.ValueRange

import java.io.File
import java.security.KeyStore
import java.util.Date

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.json.JSONArray
import org.json.JSONObject

import app.repository.EventRepository
import app.repository.FeatureFlagsRepository
import app.repository.LockScreenMessagesRepository
import app.repository.ObservationsRepository
import app.repository.QueuedObservationRepository
import app.repository.QueuedUpdatesRepo
import app.repository.SessionRepository
import app.repository.StaffListRepository
import app.repository.StoredCredentialsRepository
import app.repository.UsersCanWorkOfflineRepository
import app.repository.UsersCanWorkOfflineRepository2
import app.repository.UserRepository

import app.model2.ApiResponse
import app.sync.ApiRequests
import app.sync.Result
import app.sync.SessionUrls

/**
 * Takes its repositories as constructor arguments and implements AuthSessionHost, whose members
 * are mapped onto those repositories below.
 */
class LockScreenViewModel(
    _sharedState: AppPreferences,
    _observationsRepository: ObservationsRepository,
    _queuedObservationsRepository: QueuedObservationRepository,
    _queuedUpdatesRepository: QueuedUpdatesRepo,
    _lockScreenMessagesRepository: LockScreenMessagesRepository,
    _usersCanWorkOffline: UsersCanWorkOfflineRepository2,
    _usersCanWorkOfflineBadPinAttempts: UsersCanWorkOfflineRepository,
    _usersRepository: UserRepository,
    _sessionsRepository: SessionRepository,
    private val eventsRepository: EventRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val storedCredentialsRepository: StoredCredentialsRepository,
    private val staffListsRepository: StaffListRepository,
    application: Application = App.instance,
) : AndroidViewModel(application), AuthSessionHost {

    val sharedState: AppPreferences = _sharedState
    val observationsRepository = _observationsRepository
    val queuedObservationsRepository = _queuedObservationsRepository
    val queuedUpdatesRepository = _queuedUpdatesRepository
    val lockScreenMessagesRepository = _lockScreenMessagesRepository
    val usersCanWorkOffline = _usersCanWorkOffline
    val usersCanWorkOfflineBadPinAttempts = _usersCanWorkOfflineBadPinAttempts
    override val usersRepository = _usersRepository
    val sessionsRepository = _sessionsRepository

    /**
     * AuthSessionHost properties resolved onto this class's own repositories and parser, so host
     * code and this class share the same objects.
     */
    override val preferences: AppPreferences get() = sharedState
    override val messageService: LockScreenMessagesRepository get() = lockScreenMessagesRepository
    override val lockScreenDao: SessionRepository get() = sessionsRepository
    override val sessionDao: UsersCanWorkOfflineRepository2 get() = usersCanWorkOffline
    override val userCache: AssessmentParser get() = assessmentParser
    override val etagStore: ObservationsRepository get() = observationsRepository

    /**
     * Each private flag has a show and a hide method further down and is exposed read-only as a
     * StateFlow.
     */
    private val pinCheckingState = MutableStateFlow(false)
    val pinCheckingFlow: StateFlow<Boolean> = pinCheckingState.asStateFlow()

    private val unlockingState = MutableStateFlow(false)
    val unlockingFlow: StateFlow<Boolean> = unlockingState.asStateFlow()

    private val sessionState = MutableStateFlow(false)
    val sessionFlow: StateFlow<Boolean> = sessionState.asStateFlow()

    private val biometricState = MutableStateFlow(false)
    val biometricFlow: StateFlow<Boolean> = biometricState.asStateFlow()

    private val timeoutState = MutableStateFlow(false)
    val timeoutFlow: StateFlow<Boolean> = timeoutState.asStateFlow()

    /**
     * Directory that holds the per-user lock screen background images named by updateBackground
     * and deleted by logout.
     */
    override val filesDirectory: File = application.filesDir
    val assessmentParser = AssessmentParser()

    /**
     * Digits typed so far, from "" up to pinLength characters, changed only by addPinDigit,
     * deletePinDigit and clearPinEntry.
     */
    private val pinLiveData = MutableLiveData<String>()
    private val pinLength = 4
    /**
     * Set true while an online PIN request is pending; the response handler and the timeout both
     * clear it, so only the one that runs first acts.
     */
    private var pinInProgress: Boolean = false
    private var pinCheckTimeoutJob: Job? = null
    val uiStateLiveData = MutableLiveData<AuthenticationState>()
    val lockScreenMessagesLiveData = MutableLiveData<com.weltalia.tapestryandroid.objects.LockScreenMessages?>()
    val searchResultsLiveData = MutableLiveData<List<OtherUser>>()
    /**
     * Count of digits typed, such as 2 for "57", derived from the PIN without exposing the digits
     * themselves.
     */
    val enteredDigitCount: LiveData<Int> = pinLiveData.map { it.length }
    val backgroundImageLiveData = MutableLiveData<File?>()
    var accountNameLiveData = MutableLiveData<String?>()
        private set
    val accountThumbnailLiveData = MutableLiveData<String?>()
    val selectedUserNameLiveData = MutableLiveData<String?>()
    val selectedUserThumbnailLiveData = MutableLiveData<String?>()
    private val storedStatus = MutableLiveData("")
    private val pinCheckingLiveData = MutableLiveData("")
    /**
     * Last list of user records read by getOtherUsers, kept between calls.
     */
    var users: List<ApiResponse> = emptyList()

    private val networkQueue = NetworkQueue.companion.get(application)
    /**
     * Captured once at construction so hasUserChanged can compare later values against them.
     */
    private val initialOrganisationId = sharedState.currentSchoolId
    private val initialUserId = sharedState.currentUserId

    val statusMessage: LiveData<String>
        get() = storedStatus

    val pinCheckingMessage: LiveData<String>
        get() = pinCheckingLiveData

    init {
        // Only when the stored sessionToken equals AppUtils2.packageName does construction restore
        // the selected user, account name and logo and lock screen messages; currentSchoolId and
        // currentUserId must then be set or the !! throws.
        if (sharedState.sessionToken == AppUtils2.packageName) {
            val currentOrganisationId = sharedState.currentSchoolId!!
            val currentUserId = sharedState.currentUserId!!
            loadSelectedUser(currentOrganisationId, currentUserId)
            lockScreenMessagesLiveData.value = sharedState.lockScreenMessages
            accountNameLiveData.value = sharedState.currentSessionToken?.schoolName
            accountThumbnailLiveData.value = sharedState.currentSessionToken?.schoolLogo
            loadLockScreenMessages()
        }
    }

    /**
     * Decides a PIN without a network, using the offline-user record and its log of bad attempts;
     * the checks run in order: offline use allowed, not expired, not locked out, then PIN
     * compared.
     */
    private fun validateOfflinePin(identifier: ValueRange, pin: String): AuthenticationState {
        // A missing record becomes a default AccountItem, which then goes through the same
        // canWorkOffline check.
        val offlineUser = runBlocking {
            usersCanWorkOffline.getVisibleUsersCanWorkOffline(identifier.minValue, identifier.maxValue)
        } ?: AccountItem()

        if (offlineUser.canWorkOffline != 1) {
            return AuthenticationState.AuthenticationError(OfflineLoginNotAllowedException())
        }

        var validUntil: Date? = Date()
        val validUntilText = offlineUser.canSavePINForOfflineUseUntil
        if (!validUntilText.isBlank()) {
            validUntil = DateUtils.parseDate(validUntilText)
        }
        // A blank date leaves validUntil at the moment it was created, which is never later than
        // this check, and a null parse result counts as 0, so both are treated as expired.
        if ((validUntil?.time ?: 0L) <= System.currentTimeMillis()) {
            return AuthenticationState.AuthenticationError(OfflineLoginExpiredException())
        }

        // Arguments are passed as (organisation, user), which getLockoutSeconds maps back onto the
        // same lookups used here.
        if (getLockoutSeconds(identifier.maxValue, identifier.minValue) > 0) {
            return AuthenticationState.AuthenticationError(TooManyPinAttemptsException())
        }

        // Read before this attempt is logged, so every count below leaves out the current try.
        val records = runBlocking {
            usersCanWorkOfflineBadPinAttempts.fetchVisibleUsersCanWorkOffline(identifier.maxValue, identifier.minValue)
        }

        // On a match the bad-attempt log is cleared, isPinBlocked is set to 0 and the record is
        // saved, and an event is queued with uploadAttempts 0.
        if (pin == offlineUser.pin) {
            resetBadPinAttempts(identifier)
            offlineUser.isPinBlocked = 0

            runBlocking {
                usersCanWorkOffline.updateUsersCanWorkOffline(offlineUser)

                // Record every offline authentication as an event
                val event = Event()
                event.schoolId = identifier.maxValue
                event.userId = identifier.minValue
                val json = JSONObject()
                json.put("type", "authenticated_offline_android")
                json.put("userId", identifier.minValue)
                json.put("uuid", AppUtils2.generateUuid())
                json.put("timestamp", DateUtils.formatTimestamp(Date()))
                event.eventObject = json.toString()
                event.uploadAttempts = 0
                eventsRepository.insertEvents(event)
            }
            return AuthenticationState.SessionCreatedOffline(identifier)
        }

        // Attempt timestamps are stored in seconds, so now is too.
        val now = System.currentTimeMillis() / 1000

        runBlocking {
            // Logged for every wrong PIN, including one that ends in a lockout.
            val attempt by lazy { OfflineBadPinAttempts(0, identifier.maxValue, identifier.minValue, now) }
            usersCanWorkOfflineBadPinAttempts.insertUsersCanWorkOffline(attempt)
        }

        // Earlier failures within 15 minutes, 1 hour, 24 hours and 7 days.
        val B15min = records.filter { now - it.timestamp < 900L }.size
        val B60min = records.filter { now - it.timestamp < 3600L }.size
        val B24hrs = records.filter { now - it.timestamp < 86400L }.size
        val B7days = records.filter { now - it.timestamp < 604800L }.size

        // With the current attempt added, a wrong PIN is still a plain error only while the
        // windows hold at most 2, 4, 6 and 9 failures; one more earlier failure in any window
        // yields TooManyPinAttemptsException.
        if (B15min < 2 && B60min < 4 && B24hrs < 6 && B7days < 9) {
            // When this attempt fills a window, a message gives the time until that window's
            // oldest failure ages out, checking the longest window first. Example: B15min is 1
            // with that failure 300 s ago, so 300 + 900 − now-relative gives 600 seconds, passed
            // to DateUtils.formatDuration.
            when {
                B7days == 8 -> {
                    val seconds = records.filter { now - it.timestamp < 604800L }.minByOrNull { it.timestamp }!!.timestamp + 604800 - now
                    val dateString = DateUtils.formatDuration(seconds)
                    pinCheckingLiveData.postValue(AppUtils2.getFormattedString(2131886495, dateString))
                }
                B24hrs == 5 -> {
                    val seconds = records.filter { now - it.timestamp < 86400L }.minByOrNull { it.timestamp }!!.timestamp + 86400 - now
                    val dateString = DateUtils.formatDuration(seconds)
                    pinCheckingLiveData.postValue(AppUtils2.getFormattedString(2131886495, dateString))
                }
                B60min == 3 -> {
                    val seconds = records.filter { now - it.timestamp < 3600L }.minByOrNull { it.timestamp }!!.timestamp + 3600 - now
                    val dateString = DateUtils.formatDuration(seconds)
                    pinCheckingLiveData.postValue(AppUtils2.getFormattedString(2131886495, dateString))
                }
                B15min == 1 -> {
                    val seconds = records.filter { now - it.timestamp < 900L }.minByOrNull { it.timestamp }!!.timestamp + 900 - now
                    val dateString = DateUtils.formatDuration(seconds)
                    pinCheckingLiveData.postValue(AppUtils2.getFormattedString(2131886495, dateString))
                }
                else -> pinCheckingLiveData.postValue(AppUtils2.getFormattedString(2131886494))
            }
            return AuthenticationState.AuthenticationError(IncorrectPinException())
        }
        return AuthenticationState.AuthenticationError(TooManyPinAttemptsException())
    }

    /**
     * Builds the callback for an online PIN request; it hops onto viewModelScope before touching
     * LiveData and clears pinInProgress first so the pending timeout does nothing.
     */
    private fun pinCheckResponseHandler(userId: Int, pin: String): (Result) -> Unit {
        return { response ->
            viewModelScope.launch {
                pinInProgress = false
                val result = handleCreateSessionResponse(response, userId)
                // The "pinCheck" message is kept after a wrong PIN and cleared for any other
                // result.
                if (!isIncorrectPinResult(result)) {
                    pinCheckingLiveData.value = ""
                }
                uiStateLiveData.value = AuthStateKt.toAuthenticationState(result)
            }
        }
    }

    /**
     * Shows the saved copy at once, then refreshes from the network when one is available.
     */
    private fun loadLockScreenMessages() {
        showStoredLockScreenMessages()
        fetchLockScreenMessages()
    }

    private fun fetchLockScreenMessages() {
        if (AppUtils2.isNetworkAvailable()) {
            viewModelScope.launch {
                try {
                    val messages = lockScreenMessagesRepository.fetchMessages()
                    // "304": the messages have not changed
                    if (messages.etag != "304") {
                        sharedState.lockScreenMessages = messages
                    }
                    lockScreenMessagesLiveData.value = messages
                    showStoredLockScreenMessages()
                } catch (exception: Throwable) {
                    // Failures only log, leaving the saved copy on screen.
                    exception.printStackTrace()
                }
            }
        }
    }

    private fun showStoredLockScreenMessages() {
        try {
            val messages = sharedState.lockScreenMessages ?: return
            lockScreenMessagesLiveData.postValue(messages)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Posting Verifying makes addPinDigit, deletePinDigit and clearPinEntry ignore input until a
     * later state is posted. Online, a user matching the session token's user gets a new session
     * with the PIN; any other user, as after selectOtherUser, goes through switchUserOnline.
     */
    private fun checkPin(pin: String) {
        uiStateLiveData.postValue(AuthenticationState.Verifying.INSTANCE)

        if (AppUtils2.isNetworkAvailable()) {
            val currentUserId = sharedState.currentUserId
            if (currentUserId == sharedState.currentSessionToken?.userId) {
                checkPinOnline(pin)
            } else {
                switchUserOnline(pin)
            }
        } else {
            checkPinWithoutConnection(pin)
        }
    }

    /**
     * Throws when there is no session token or current user.
     */
    private fun checkPinWithoutConnection(pin: String) {
        val currentSessionToken = sharedState.currentSessionToken
            ?: throw Exception("currentSessionToken not set but trying to check PIN")
        val currentUserId = sharedState.currentUserId
            ?: throw Exception("currentUserId not set but trying to switch user")
        // A currentUserId of 0 means the session token itself is used as the identifier range;
        // otherwise the token's school is paired with the current user.
        val targetUserData: ValueRange = if (currentUserId != 0) {
            TemporaryUserIdentifier(currentSessionToken.schoolId, currentUserId)
        } else {
            currentSessionToken
        }
        val uiState0 = validateOfflinePin(targetUserData, pin)
        uiStateLiveData.postValue(uiState0)

        // The timestamp is recorded only on offline success, and the restored session's state is
        // posted after the SessionCreatedOffline state.
        if (uiState0 is AuthenticationState.SessionCreatedOffline) {
            sharedState.lastAuthenticateTimestamp = System.currentTimeMillis()
            // we have now switched user
            uiStateLiveData.postValue(AuthStateKt.toAuthenticationState(restoreSession(uiState0.authentication)))
        }
    }

    /**
     * Runs on viewModelScope; a missing token or user throws inside the coroutine.
     */
    private fun switchUserOnline(pin: String) {
        viewModelScope.launch {
            val currentSessionToken = sharedState.currentSessionToken
                ?: throw Exception("currentSessionToken not set but trying to check PIN")
            val currentUserId = sharedState.currentUserId
                ?: throw Exception("currentUserId not set but trying to switch user")

            val switchUserAttempt = sessionsRepository.authenticateWithCode(
                sharedState.serverUrl,
                currentSessionToken,
                currentUserId,
                pin,
                pinCheckResponseHandler(currentUserId, pin)
            )
            switchUserAttempt.setRetryPolicy(DefaultRetryPolicy())
            // The "pinCheck" tag lets startPinCheckTimeout cancel this request.
            switchUserAttempt.setTag("pinCheck")

            networkQueue.add(switchUserAttempt)

            startPinCheckTimeout()
        }
    }

    /**
     * True only for an AuthenticationError whose error isIncorrectPin accepts; every other result
     * is false.
     */
    private fun isIncorrectPinResult(result: AuthenticationResult): Boolean {
        if (result is AuthenticationResult.AuthenticationError) {
            return isIncorrectPin(result.error)
        }
        return false
    }

    /**
     * Creates an AES key in the Android keystore under the alias used by getSecretKey and
     * createCryptoObject, with the rules set in keyGenParameterSpec.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun generateBiometricKey() {
        val keyGen = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore"
        )
        keyGen.init(keyGenParameterSpec())
        keyGen.generateKey()
    }

    /**
     * Cancels any earlier timer, so only one 10-second wait runs. If no response has cleared
     * pinInProgress by then, every "pinCheck" request is cancelled and a no-response error is
     * posted.
     */
    private fun startPinCheckTimeout() {
        pinCheckTimeoutJob?.cancel()
        pinCheckTimeoutJob = viewModelScope.launch {
            pinInProgress = true
            delay(10000L)
            if (pinInProgress) {
                pinInProgress = false
                networkQueue.queue.cancelAll("pinCheck")
                val errorUiState = AuthenticationResult.AuthenticationError(NoResponseException("No response received"))
                uiStateLiveData.value = AuthStateKt.toAuthenticationState(errorUiState)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getCipher(): Cipher {
        return Cipher.getInstance("AES/CBC/PKCS7Padding")
    }

    /**
     * Returns a cipher set up for encryption with the stored key, or null after deleting the
     * keystore entry when the key is missing or can no longer be used; getBiometricStatus treats
     * null as needing a new key.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun createCryptoObject(): BiometricPrompt.CryptoObject? {
        try {
            val cipher = getCipher()
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey())
            return BiometricPrompt.CryptoObject(cipher)
        } catch (e: Exception) {
            // The key cannot be used any more, so remove it
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            keyStore.deleteEntry("TapestryKey")
            return null
        }
    }

    /**
     * Online, asks for the current user and applies it to the session only when the response is
     * CurrentUserReceived; offline, posts the restored session's state.
     */
    private fun fetchCurrentUser(authentication: Authentication) {
        if (AppUtils2.isNetworkAvailable()) {
            val request = ApiRequests.currentUserRequest(authentication) { response ->
                val result = handleCurrentUserResponse(response)
                if (result is AuthenticationResult.CurrentUserReceived) {
                    applyUserSession(authentication, result.currentUser)
                }
                uiStateLiveData.postValue(AuthStateKt.toAuthenticationState(result))
            }
            networkQueue.add(request)
            return
        }
        uiStateLiveData.postValue(AuthStateKt.toAuthenticationState(restoreSession(authentication)))
    }

    private fun updateBackground(userId: Int?) {
        // Example: organisation 12 and user 34 give lock_screen_12_34.jpg, the same pattern logout
        // deletes; a null id appears as "null" in the name.
        backgroundImageLiveData.postValue(File(filesDirectory, "lock_screen_" + getOrganisationId() + "_" + userId + ".jpg"))
    }

    /**
     * Blocks the calling thread. It stores the ids before the lookup, so they change even when no
     * record is found.
     */
    private fun loadSelectedUser(organisationId: Int, userId: Int) {
        runBlocking {
            // First reads the user as seen by themselves; a schoolId of 0 marks a record that was
            // not found.
            val user = usersRepository.getUser(organisationId, userId, userId)
            sharedState.currentSchoolId = organisationId
            sharedState.currentUserId = userId
            updateBackground(userId)
            if (user != null && user.schoolId != 0) {
                val data = AppUtils.toJsonObject(AppUtils.unescapeQuotes(user.userObject))
                // The parsed JSON must contain both "name" and "thumbnail".
                val otherUser = OtherUser(user.userId, data!!.getString("name"), data.getString("thumbnail"), "", user.etag)
                selectedUserNameLiveData.postValue(otherUser.name)
                selectedUserThumbnailLiveData.postValue(otherUser.thumbnail)
                return@runBlocking
            }

            // Fall back to looking the user up as the logged in user
            val viewerId = sharedState.lastOnlineUser ?: 0
            val fallbackUser = usersRepository.getUser(organisationId, userId, viewerId)
            if (fallbackUser != null && fallbackUser.schoolId != 0) {
                val data = AppUtils.toJsonObject(AppUtils.unescapeQuotes(fallbackUser.userObject))
                val otherUser = OtherUser(fallbackUser.userId, data!!.getString("name"), data.getString("thumbnail"), "", fallbackUser.etag)
                selectedUserNameLiveData.postValue(otherUser.name)
                selectedUserThumbnailLiveData.postValue(otherUser.thumbnail)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getSecretKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        return keyStore.getKey("TapestryKey", null) as SecretKey
    }

    /**
     * Key needs user authentication for each use and is invalidated when a new biometric is
     * enrolled, which is how createCryptoObject comes to fail.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun keyGenParameterSpec(): KeyGenParameterSpec {
        return KeyGenParameterSpec.Builder(
            "TapestryKey",
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setUserAuthenticationRequired(true)
            .setInvalidatedByBiometricEnrollment(true)
            .build()
    }

    /**
     * Removes every logged bad attempt for the user, ending any lockout.
     */
    private fun resetBadPinAttempts(identifier: ValueRange) = runBlocking {
        usersCanWorkOfflineBadPinAttempts.deleteUsersCanWorkOffline(identifier.maxValue, identifier.minValue)
    }

    override fun setAuthentication(authentication: Authentication) = storeAuthentication(authentication)

    override fun setCurrentUser(currentUser: CurrentUser) = applyUser(currentUser)

    fun hideTimeout() {
        timeoutState.value = false
    }

    fun hasUserChanged(): Boolean {
        // True when the organisation or user differs from the values read at construction.
        return (sharedState.currentSchoolId != initialOrganisationId || sharedState.currentUserId != initialUserId)
    }

    /**
     * Ignores input while Verifying and once four digits are held. The fourth digit starts
     * checkPin; "123" plus "4" gives "1234" and a check.
     */
    fun addPinDigit(key: String) {
        val state = uiStateLiveData.value
        if (state != null && state is AuthenticationState.Verifying) return
        val storedPinSoFar = pinLiveData.value ?: ""
        if (storedPinSoFar.length >= pinLength) {
            return
        }
        val pin = storedPinSoFar + key
        pinLiveData.postValue(pin)

        if (pin.length == pinLength) {
            checkPin(pin)
        }
    }

    /**
     * Removes every stored session of the current organisation and its background image. It then
     * cancels all queued requests and posts LoggedOut, or LogoutWithError when a message is given;
     * getOrganisationId must not be null.
     */
    fun logout(errorMessage: String = "") {
        runBlocking {
            val sessions = sessionsRepository.getSessions(getOrganisationId()!!) ?: return@runBlocking
            for (session in sessions) {
                sessionsRepository.deleteSession(session)
                val file = File(filesDirectory, "lock_screen_" + session.schoolId + "_" + session.userId + ".jpg")
                if (file.exists()) {
                    file.delete()
                }
            }
        }
        sharedState.filterChanged = false
        networkQueue.queue.cancelAll { true }
        try {
            // Calls stopWaiting until isIdleNow reports true; any exception ends the loop
            // silently.
            while (true) {
                val wait = MakeUITestsWait
                val idleNow = wait.isIdleNow()!!
                if (idleNow) {
                    break
                }
                Log.d("StopWaiting", "LockViewModel 223")
                wait.stopWaiting()
            }
        } catch (exception: Exception) {
            // Only relevant while UI tests are running
        }
        if (errorMessage.isEmpty()) {
            uiStateLiveData.postValue(AuthenticationState.LoggedOut.INSTANCE)
        } else {
            uiStateLiveData.postValue(AuthenticationState.LogoutWithError(errorMessage))
        }
    }

    fun hidePinChecking() {
        pinCheckingState.value = false
    }

    fun hideUnlocking() {
        unlockingState.value = false
    }

    /**
     * Returns how many seconds the user stays locked out, or 0 when offline use is off or expired
     * or no window is over its limit.
     */
    fun getLockoutSeconds(organisationId: Int, userId: Int): Int {
        val offlineUser = runBlocking {
            usersCanWorkOffline.getVisibleUsersCanWorkOffline(userId, organisationId)
        } ?: return 0
        if (offlineUser.canWorkOffline != 1) {
            return 0
        }
        var validUntil: Date? = Date()
        val validUntilText = offlineUser.canSavePINForOfflineUseUntil
        if (!validUntilText.isBlank()) {
            validUntil = DateUtils.parseDate(validUntilText)
        }
        if ((validUntil?.time ?: 0L) <= System.currentTimeMillis()) {
            return 0
        }
        val records = runBlocking {
            usersCanWorkOfflineBadPinAttempts.fetchVisibleUsersCanWorkOffline(organisationId, userId)
        }
        val now = System.currentTimeMillis() / 1000
        val B15min = records.filter { now - it.timestamp < 900L }.size
        val B60min = records.filter { now - it.timestamp < 3600L }.size
        val B24hrs = records.filter { now - it.timestamp < 86400L }.size
        val B7days = records.filter { now - it.timestamp < 604800L }.size
        // Lockout starts once a window holds more than 2, 4, 6 or 9 failures for 15 minutes, 1
        // hour, 24 hours or 7 days.
        if (B15min <= 2 && B60min <= 4 && B24hrs <= 6 && B7days <= 9) {
            return 0
        }
        // records is non-empty here, since some count is above its limit.
        val latest = records.maxByOrNull { it.timestamp }!!
        // The longest window over its limit sets the wait, counted from the most recent failure.
        val window = when {
            B7days > 9 -> 604800L
            B24hrs > 6 -> 86400L
            B60min > 4 -> 3600L
            else -> 900L
        }
        // Example: 3 failures in 15 minutes, the latest 100 s ago, give latest + 900 − now = 800
        // seconds.
        return (latest.timestamp + window - now).toInt()
    }

    /**
     * True only when the named feature flag exists with enable equal to 1.
     */
    fun isBackgroundImagingEnabled(): Boolean {
        var enabled = false
        runBlocking {
            val flag = featureFlagsRepository.getFeatureFlags().firstOrNull { it.featureName == "BackgroundImagingOnAuthenticationScreens" }
            enabled = flag?.enable == 1
        }
        return enabled
    }

    fun hideBiometricAndLogout() {
        biometricState.value = false
        logout()
    }

    /**
     * The switch-user control is shown only when the current user may switch users and at least
     * one other user is listed.
     */
    fun getLockVisibility(): Int {
        val currentUser = sharedState.currentUserObject
        if (currentUser != null && currentUser.canSwitchUser == true) {
            val currentOrganisationId = sharedState.currentSchoolId!!
            val currentUserId = sharedState.currentUserId!!
            if (getOtherUsers("", currentOrganisationId, currentUserId).isNotEmpty()) {
                return View.VISIBLE
            }
        }
        return View.INVISIBLE
    }

    fun hideBiometric() {
        biometricState.value = false
    }

    /**
     * Returns 0 below Android N or with no identified user, otherwise the stored canFingerPin
     * value. When that is 1 but the key cannot be used, it returns 2 after making a new key and
     * deleting all stored credentials.
     */
    fun getBiometricStatus(): Int {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0
        }

        val targetUser = sharedState.temporaryUserIdentifier ?: return 0

        var canRead: Int = 0

        runBlocking {
            val record = storedCredentialsRepository.getStoredCredentials(targetUser.minValue, targetUser.maxValue)
            record?.let {
                canRead = record.canFingerPin
            }

            if (canRead == 1 && createCryptoObject() == null) {
                // The key is missing or invalid: create a new one and forget the stored credentials
                generateBiometricKey()
                storedCredentialsRepository.deleteAll()
                canRead = 2
            }
        }
        return canRead
    }

    fun hideSession() {
        sessionState.value = false
    }

    fun setPinEntryState() {
        uiStateLiveData.value = AuthenticationState.Initial.INSTANCE
    }

    /**
     * Ignored while Verifying, like digit entry.
     */
    fun clearPinEntry() {
        val state = uiStateLiveData.value
        if (state != null && state is AuthenticationState.Verifying) return
        pinLiveData.postValue("")
    }

    /**
     * Sends the PIN for a new session as the session token's own user and starts the 10-second
     * timeout.
     */
    fun checkPinOnline(pin: String) {
        val currentSessionToken = sharedState.currentSessionToken
            ?: throw Exception("currentSessionToken not set but trying to check PIN")

        val queuedOperation = SessionUrls.newSessionWithPin(
            sharedState.userAgent,
            currentSessionToken,
            pin,
            pinCheckResponseHandler(currentSessionToken.userId, pin)
        )
        queuedOperation.setRetryPolicy(DefaultRetryPolicy())
        queuedOperation.setTag("pinCheck")

        networkQueue.add(queuedOperation)
        startPinCheckTimeout()
    }

    /**
     * Posts the matches, or an empty list when there are none.
     */
    fun searchUsers(searchText: String, organisationId: Int, userId: Int) {
        val users = getOtherUsers(searchText, organisationId, userId)
        if (users.isNotEmpty()) {
            searchResultsLiveData.postValue(users)
        } else {
            searchResultsLiveData.postValue(emptyList())
        }
    }

    /**
     * Builds the switch list from the organisation's staff list. Each entry of its "list" array is
     * an array whose first item is a user id; for example {"list":[[5],[7]]} yields ids 5 and 7.
     */
    fun getOtherUsers(searchText: String, organisationId: Int, userId: Int): List<OtherUser> {
        runBlocking {
            val staffList = staffListsRepository.getStaffList(organisationId, userId)
            val listObject = JsonParser().parseObject(staffList.listObject)
            val jsonArray = listObject?.getJSONArray("list") ?: JSONArray()
            val userIds = ArrayList<Int>()
            for (index in 0 until jsonArray.length()) {
                userIds.add(jsonArray.getJSONArray(index).getInt(0))
            }
            val identifiers = userIds.map { TemporaryUserIdentifier(organisationId, it) }

            // Records are first read as seen by the current user; if any has viewingUserId or
            // userId 0, all are read again as seen by the last online user.
            users = identifiers.map {
                usersRepository.getUser(organisationId, it.userId, sharedState.currentUserId!!)
            }

            var incomplete = false
            for (user in users) {
                if (user.viewingUserId != 0 && user.userId != 0) {
                    continue
                }
                incomplete = true
            }
            if (!incomplete) {
                return@runBlocking
            }

            // Some users could not be read as the current user, so read them as the logged in user
            users = identifiers.map {
                usersRepository.getUser(organisationId, it.userId, sharedState.lastOnlineUser!!)
            }
        }

        // A missing name, thumbnail or label becomes "", and users whose name is blank are
        // dropped.
        val otherUsers = ArrayList<OtherUser>()
        for (user in users) {
            val data = AppUtils.toJsonObject(AppUtils.unescapeQuotes(user.userObject))
            if (data != null) {
                val name = try {
                    data.getString("name")
                } catch (e: Exception) {
                    ""
                }
                val thumbnail = try {
                    data.getString("thumbnail")
                } catch (e: Exception) {
                    ""
                }
                val label = try {
                    data.getString("label")
                } catch (e: Exception) {
                    ""
                }
                if (!name.isBlank()) {
                    otherUsers.add(OtherUser(user.userId, name, thumbnail, label, user.etag))
                }
            }
        }
        if (searchText.isEmpty()) {
            return otherUsers
        }
        // Case-insensitive substring match on the name, so "an" keeps both "Anna" and "Dan".
        return otherUsers.filter { it.name.contains(searchText, true) }.toList()
    }

    fun deletePinDigit() {
        val state = uiStateLiveData.value
        if (state != null && state is AuthenticationState.Verifying) return
        val storedPinSoFar = pinLiveData.value ?: ""
        if (storedPinSoFar.isEmpty()) {
            return
        }
        // Drops the last digit, so "123" becomes "12"; ignored while Verifying or when empty.
        pinLiveData.postValue(storedPinSoFar.take(storedPinSoFar.length - 1))
    }

    fun refreshLockScreen() {
        pinCheckingState.value = true
    }

    fun showUnlocking() {
        unlockingState.value = true
    }

    fun showBiometric() {
        biometricState.value = true
    }

    fun showSession() {
        sessionState.value = true
    }

    fun showTimeout() {
        timeoutState.value = true
    }

    /**
     * Makes a stored session of another organisation current. It loads the session JSON and user
     * record, writes both into sharedState, then refreshes the selected user, user list, account
     * name, logo and messages.
     */
    fun switchToSession(organisationId: Int, userId: Int) {
        var userRecord: ApiResponse? = null
        var authenticationJson: String? = null
        runBlocking {
            val session = sessionsRepository.getSession(organisationId)
            authenticationJson = session.sessionObject
            userRecord = usersRepository.getUser(organisationId, userId, userId)
        }
        // Doubled single quotes in the stored JSON are turned back into single quotes before Gson
        // parses it.
        val userJson = userRecord?.userObject!!.replace("''", "'")
        val user = Gson().fromJson(userJson, CurrentUser::class.java)
        val authentication = Gson().fromJson(authenticationJson, Authentication::class.java)
        sharedState.currentUserObject = user
        AppUtils2.clearSettings()
        sharedState.serverUrl = authentication.apiURL
        sharedState.currentSessionToken = authentication
        // Stores the session cookie in galleryBrowser ("" when null), apiKey in searchText and
        // canUsePin (false when null) in filterChanged.
        sharedState.galleryBrowser = authentication.sessionCookie ?: ""
        sharedState.searchText = authentication.apiKey
        sharedState.filterChanged = user!!.canUsePin ?: false
        loadSelectedUser(organisationId, userId)
        searchUsers("", organisationId, userId)
        accountNameLiveData.value = authentication.schoolName
        accountThumbnailLiveData.value = authentication.schoolLogo
        loadLockScreenMessages()
    }

    /**
     * Changes only the user id, not the session token, so the next checkPin goes through
     * switchUserOnline.
     */
    fun selectOtherUser(user: OtherUser) {
        updateBackground(user.id)
        sharedState.currentUserId = user.id
        selectedUserNameLiveData.postValue(user.name)
        selectedUserThumbnailLiveData.postValue(user.thumbnail)
    }

    fun getOrganisationId(): Int? {
        return sharedState.currentSchoolId
    }

    fun getUserId(): Int? {
        return sharedState.currentUserId
    }

    /**
     * Chooses the user the same way as the offline PIN check; true only when that offline record
     * exists with canWorkOffline equal to 1, without checking its expiry date.
     */
    fun isSessionValid(): Boolean {
        val currentSessionToken = sharedState.currentSessionToken ?: return false
        val currentUserId = sharedState.currentUserId ?: return false
        val targetUserData: ValueRange = if (currentUserId != 0) {
            TemporaryUserIdentifier(currentSessionToken.schoolId, currentUserId)
        } else {
            currentSessionToken
        }
        val offlineUser = runBlocking {
            usersCanWorkOffline.getVisibleUsersCanWorkOffline(targetUserData.minValue, targetUserData.maxValue)
        } ?: return false
        return offlineUser.canWorkOffline == 1
    }

    /**
     * Throws when no user is identified; returns null when no credentials are stored.
     */
    fun getSavedPin(): String? {
        val identifiedUser = sharedState.temporaryUserIdentifier
            ?: throw Exception("Must have an identified user to get saved PIN")
        var savedPin: String? = null
        runBlocking {
            savedPin = storedCredentialsRepository.getStoredCredentials(identifiedUser.minValue, identifiedUser.maxValue)?.pin
        }
        return savedPin
    }

    /** The message the screen shows as a toast (statusMessage). */
    fun setErrorMessage(message: String) {
        storedStatus.postValue(message)
    }

    /** True on a tablet-sized screen (smallest width 600 dp or more). */
    fun isTabletLayout(): Boolean =
        getApplication<Application>().resources.configuration.smallestScreenWidthDp >= 600

    /**
     * After a PIN opened a new session (SessionCreated): keeps it as the current authentication and
     * fetches its user; the state then turns Pending (or AuthenticationError).
     */
    fun retryLogin() {
        // Does nothing unless the current state is SessionCreated.
        val created = uiStateLiveData.value as? AuthenticationState.SessionCreated ?: return
        saveAuthentication(created.authentication)
        fetchCurrentUser(created.authentication)
    }

    companion object
}
