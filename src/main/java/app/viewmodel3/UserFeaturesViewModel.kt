/*
 * Loads and edits per-user feature settings: offline work, stored credentials, logon by password,
 * push notifications, messaging and registration. On creation it reads the current ids from
 * AppPreferences and loads each setting from its repository into LiveData fields. The clear and
 * logout methods reset those LiveData values at once, then write the change back in a coroutine.
 * Feature-flag checks block the caller with runBlocking while the flags are read, and five
 * StateFlow booleans are raised by the update methods and lowered by the clear methods.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.model2.ChapterItem
import app.model2.StoredCredentials
import app.repository.FeatureFlagsRepository
import app.repository.StoredCredentialsRepository
import app.repository.UsersCanReceivePushNotificationsRepository
import app.repository.UsersCanWorkOfflineRepository2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class UserFeaturesViewModel(
    private val sharedState: AppPreferences,
    private val usersCanReceivePushNotificationsRepository: UsersCanReceivePushNotificationsRepository,
    private val usersCanWorkOfflineRepository: UsersCanWorkOfflineRepository2,
    private val storedCredentialsRepository: StoredCredentialsRepository,
    private val featureFlagsRepository: FeatureFlagsRepository
) : ViewModel() {

    /**
     * Filled from sharedState.currentSchoolId in setUpData, and together with accountId it keys
     * the offline and credential lookups; it stays 0 until setUpData runs.
     */
    private var userId = 0

    /**
     * Blocks the calling thread until the flags are read; first throws NoSuchElementException when
     * no flag named PushNotificationsOnAmazon exists, and only enable == 1 counts as on.
     */
    val pushNotificationsOnAmazonLive: Boolean
        get() = runBlocking {
            featureFlagsRepository.getFeatureFlags().first { feature ->
                feature.featureName == "PushNotificationsOnAmazon"
            }.enable == 1
        }

    /**
     * Same lookup for FaultReporting, with the same throw when the flag is absent.
     */
    val faultReportingLive: Boolean
        get() = runBlocking {
            featureFlagsRepository.getFeatureFlags().first { feature ->
                feature.featureName == "FaultReporting"
            }.enable == 1
        }

    /**
     * True only when both the user and the college allow messaging. A null messagingEnabled fails
     * the == true check, and a missing Messaging flag makes the safe call yield null, which is not
     * 1, so either case gives false; a null currentUserObject throws before any flag is read.
     */
    fun hasMessagingAccess(): Boolean
        {
            val enabledAtUserLevel = sharedState.currentUserObject!!.messagingEnabled
            return runBlocking {

                val enabledAtCollegeLevel = featureFlagsRepository.getFeatureFlags().firstOrNull { feature ->
                    feature.featureName == "Messaging"
                }?.enable == 1

                enabledAtUserLevel == true && enabledAtCollegeLevel
            }
        }

    /**
     * Same two-level rule as hasMessagingAccess, applied to the Register flag and registerEnabled.
     */
    val registrationLive: Boolean
        get() {
            val enabledAtUserLevel = sharedState.currentUserObject!!.registerEnabled
            return runBlocking {

                val enabledAtCollegeLevel = featureFlagsRepository.getFeatureFlags().firstOrNull { feature ->
                    feature.featureName == "Register"
                }?.enable == 1

                enabledAtUserLevel == true && enabledAtCollegeLevel
            }
        }

    /**
     * Lowers the login flag and the logon switch synchronously, so observers update before the
     * coroutine removes the record stored under account 0 / user 0; nothing is deleted if that
     * record is absent.
     */
    fun logoutUser() {
        _loginState.value = false
        _logonLive.value = false
        viewModelScope.launch {
            val identityInformation = storedCredentialsRepository.getStoredCredentials(0, 0)
            identityInformation?.apply {
                storedCredentialsRepository.delete(identityInformation)
            }
        }
    }

    fun clearLogon() {
        _loginState.value = false
    }

    /**
     * Resets the credentials switch, then blanks the PIN and sets canFingerPin to 0 on the current
     * account's record, using a new StoredCredentials when none is stored.
     */
    fun clearCredentials() {
        _credentialsState.value = false
        _credentialsLive.value = false
        viewModelScope.launch {
            val identityInformation = storedCredentialsRepository.getStoredCredentials(accountId, userId)
                ?: StoredCredentials()

            identityInformation.pin = ""
            identityInformation.canFingerPin = 0
            storedCredentialsRepository.update(identityInformation)
        }
    }

    fun clearCredentialsState() {
        _credentialsState.value = false
    }

    /**
     * Turns offline work off: the flags go false first, then the record for accountId/userId loses
     * canWorkOffline, permissionFromYou and its PIN; this relies on setUpData having set both ids.
     */
    fun applyOffLineWorkSettings() {
        _workOfflineState.value = false
        _workOfflineLive.value = false
        viewModelScope.launch {
            val userFlags = usersCanWorkOfflineRepository.getVisibleUsersCanWorkOffline(
                accountId, userId
            )
            userFlags.canWorkOffline = 0
            userFlags.permissionFromYou = 0
            userFlags.pin = ""
            usersCanWorkOfflineRepository.updateUsersCanWorkOffline(userFlags)
        }
    }

    fun clearWorkOfflineState() {
        _workOfflineState.value = false
    }

    /**
     * Set from sharedState.currentUserId in setUpData, and 0 until then.
     */
    private var accountId: Int = 0

    private val _logonLive = MutableLiveData<Boolean>()
    val logonLive: LiveData<Boolean> get() = _logonLive
    private val _credentialsLive = MutableLiveData<Boolean>()
    val credentialsLive: LiveData<Boolean> get() = _credentialsLive
    private val _workOfflineLive = MutableLiveData<Boolean>()
    val workOfflineLive: LiveData<Boolean> get() = _workOfflineLive
    private val _offLineSyncLive = MutableLiveData<String>()
    val offLineSyncLive: LiveData<String> get() = _offLineSyncLive
    private val _pushNotificationsLive = MutableLiveData<Boolean>()
    val pushNotificationsLive: LiveData<Boolean> get() = _pushNotificationsLive

    /**
     * StateFlow skips values equal to the current one, so raising a flag twice without clearing it
     * emits only once.
     */
    private val _loginState = MutableStateFlow(false)
    val loginState: StateFlow<Boolean> = _loginState.asStateFlow()
    private val _workOfflineState = MutableStateFlow(false)
    val workOfflineState: StateFlow<Boolean> = _workOfflineState.asStateFlow()
    private val _credentialsState = MutableStateFlow(false)
    val credentialsState: StateFlow<Boolean> = _credentialsState.asStateFlow()
    private val _messagingState = MutableStateFlow(false)
    val messagingState: StateFlow<Boolean> = _messagingState.asStateFlow()
    private val _registrationState = MutableStateFlow(false)
    val registrationState: StateFlow<Boolean> = _registrationState.asStateFlow()


    /**
     * Both ids must be non-null in AppPreferences, or !! throws before any loading starts.
     */
    fun setUpData() {
        accountId = sharedState.currentUserId!!
        userId = sharedState.currentSchoolId!!
        viewModelScope.launch {
            val usersCanWorkOffline = usersCanWorkOfflineRepository.getVisibleUsersCanWorkOffline(accountId, userId)
            // viewModelScope runs on the main thread, so value can be set directly here; the later
            // fields use postValue, which delivers on the main thread afterwards.
            _workOfflineLive.value = usersCanWorkOffline.canWorkOffline == 1
            _offLineSyncLive.value = usersCanWorkOffline.canSavePINForOfflineUseUntil

            val identityData = storedCredentialsRepository.getStoredCredentials(accountId, userId)
                ?: StoredCredentials()
            // A missing record is replaced by a default StoredCredentials before the check.
            _credentialsLive.postValue(identityData.canFingerPin == 1)

            // Credentials stored under account 0 / user 0 hold the logon setting
            val identityNoData = storedCredentialsRepository.getStoredCredentials(0, 0)
                ?: StoredCredentials()
            _logonLive.postValue(identityNoData.canFingerPassword == 1)

            val usersCanReceiveChapterMessageFlow =
                usersCanReceivePushNotificationsRepository.fetchAllUsersCanReceivePushNotifications(accountId, userId)
                    ?: ChapterItem()

            // Only canReceivePushNotifications == 1 turns the switch on; a missing row is replaced
            // by a default ChapterItem first.
            _pushNotificationsLive.postValue(usersCanReceiveChapterMessageFlow.canReceivePushNotifications == 1)
        }
    }

    fun updateLoginState() {
        _loginState.value = true
    }

    fun updateCredentialsState() {
        _credentialsState.value = true
    }

    fun updateWorkOfflineState() {
        _workOfflineState.value = true
    }

    fun updateMessagingState() {
        _messagingState.value = true
    }

    fun updateRegistrationState() {
        _registrationState.value = true
    }

    fun clearMessagingState() {
        _messagingState.value = false
    }

    fun clearMessagingStatus() {
        _messagingState.value = false
    }

    fun clearRegistrationState() {
        _registrationState.value = false
    }

    fun clearRegistrationStatus() {
        _registrationState.value = false
    }

    /**
     * Kotlin initialises properties in declaration order, so every field above exists before
     * setUpData writes to it; logon and credentials start false until loading posts the stored
     * values.
     */
    init {
        _credentialsLive.value = false
        _logonLive.value = false
        setUpData()
    }
}
