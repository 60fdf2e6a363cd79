/*
 * Decides whether push notifications can be on for the current user at the current school by
 * combining the user's profile flags, a stored per-user, per-school record and the device's
 * notification setting, and publishes the results through LiveData. refreshPushState reads the
 * user, fetches or creates the record, writes the combined result back into it and calls
 * notificationApi only when that result differs from the last one it recorded. enablePush and
 * disablePush each change one field of the record and then start a refresh. All work runs in
 * viewModelScope, and the plain fields below are shared state between those coroutines.
 */
package app.viewmodel3

import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.repository.UsersCanReceivePushNotificationsRepository
import app.sync.NotificationApi
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EnablePushViewModel(
    private val usersPushRepository: UsersCanReceivePushNotificationsRepository,
    private val appSessionState: AppPreferences,
    private val notificationApi: NotificationApi
) : ViewModel() {

    private var userPushEnabled = false
    private var serverPushEnabled = false
    private var userPushAllowed = false
    private var serverPushPending = false
    private var canEnablePush = false;
    /**
     * The last combined state recorded. It is null until the first refresh stores one, so the
     * first refresh never calls the server.
     */
    private var syncedState: Boolean? = null

    private val _loadingLiveData = MutableLiveData<Boolean>(false)
    private val _serverPushLiveData = MutableLiveData<Boolean>(false)
    private val _userPushLiveData = MutableLiveData<Boolean>(false)
    private val _pushPendingLiveData = MutableLiveData<Boolean>(false)
    private val _deviceEnabledLiveData = MutableLiveData<Boolean>(false)
    private val _messageLiveData = MutableLiveData<String>(
        AppUtils2.getFormattedString(R.string.notifications_enabling)
    )
    private val _iconLiveData = MutableLiveData<Int>(R.color.red)

    val loadingLiveData: LiveData<Boolean>
        get() = _loadingLiveData
    val deviceEnabledLiveData: LiveData<Boolean>
        get() = _deviceEnabledLiveData
    val iconLiveData: LiveData<Int>
        get() = _iconLiveData
    val messageLiveData: LiveData<String>
        get() = _messageLiveData
    val userPushLiveData: LiveData<Boolean>
        get() = _userPushLiveData
    val pushPendingLiveData: LiveData<Boolean>
        get() = _pushPendingLiveData
    val serverPushLiveData: LiveData<Boolean>
        get() = _serverPushLiveData

    //region PUBLIC METHODS
    fun refreshPushState(): Job {

        return viewModelScope.launch {

            // Reset first so that when the profile disallows push, the message and icon below fall
            // through to the red "enabling" state.
            canEnablePush = false;
            val user = appSessionState.getCurrentUserObject()
            userPushEnabled = (
                    user?.canReceivePushNotifications ?: false
                    );
            userPushAllowed = (
                    user?.canPushNotificationsIncludeNames ?: false
                    );

            if (userPushEnabled) {

                _loadingLiveData.value = true;

                // The !! calls throw if the session has no current user id or school id.
                val content =
                    usersPushRepository.fetchAllUsersCanReceivePushNotifications(
                        appSessionState.getCurrentUserId()!!,
                        appSessionState.getCurrentSchoolId()!!
                    )

                // An id of 0 means no stored record. In that case serverPushEnabled and
                // serverPushPending keep whatever values earlier calls left in memory.
                if (content.id != 0) {

                    serverPushEnabled =
                        content.permissionFromYou == 1;

                    serverPushPending = content.namePermissionFromYou == 1

                } else {

                    // No stored record yet: create one with everything switched off
                    content.userId = appSessionState.getCurrentUserId()!!
                    content.schoolId = appSessionState.getCurrentSchoolId()!!
                    content.canReceivePushNotifications = 0
                    content.permissionFromYou = 0
                    content.namePermissionFromYou = 0
                    usersPushRepository.insertUsersCanReceivePushNotifications(content)
                }

                _serverPushLiveData.value = serverPushEnabled
                _userPushLiveData.value = userPushAllowed
                _pushPendingLiveData.value = serverPushPending

                var deviceEnabled: Boolean =
                    NotificationManagerCompat.from(App.instance).areNotificationsEnabled()
                _deviceEnabledLiveData.setValue(deviceEnabled)

                // For example, if the profile and the record allow push but the device setting is
                // off, the result is false and 0 is stored below.
                canEnablePush = userPushEnabled && serverPushEnabled && deviceEnabled

                if (canEnablePush) {
                    content.canReceivePushNotifications = 1
                } else{
                    content.canReceivePushNotifications = 0
                }
                usersPushRepository.updateUsersCanReceivePushNotifications(content)

                // syncedState is updated before the request goes out, so a refresh that runs while
                // the request is still in flight compares against the new value.
                val previousState = syncedState
                val sentState = canEnablePush
                syncedState = sentState
                // Only tell the server when the state changed since the last sync
                if (previousState != null && previousState != sentState) {

                    notificationApi.updatePushToken(
                        content,
                        { result ->
                            Log.d(logTag, "SET TOKEN RESPONSE: $result")
                        },
                        { response, error ->
                            Log.d(logTag, "SET TOKEN RESPONSE: $response")
                            // On error, the previous value is put back, but only if no later
                            // refresh has overwritten syncedState. For example, if the state went
                            // from false to true and the call fails, the value returns to false
                            // and the next refresh that sees true sends again.
                            if (syncedState == sentState) syncedState = previousState
                        }
                    );
                }

            }

            // When the profile disallows push, this records false as the baseline. A later refresh
            // that computes true then differs from it and is sent.
            if (!userPushEnabled) syncedState = canEnablePush

            if (canEnablePush) {
                _messageLiveData.value =
                    AppUtils2.getFormattedString(R.string.notifications_enabled)
                _iconLiveData.value =
                    R.color.green
            } else {
                _messageLiveData.value =
                    AppUtils2.getFormattedString(R.string.notifications_enabling)
                _iconLiveData.value =
                    R.color.red
            }
        }
    }

    /**
     * Writes enable into the record's permissionFromYou, which refreshPushState reads back as
     * serverPushEnabled.
     */
    fun enablePush(enable: Boolean): Job {

        return viewModelScope.launch {

            serverPushEnabled = enable

            val content =
                usersPushRepository.fetchAllUsersCanReceivePushNotifications(
                    appSessionState.getCurrentUserId()!!,
                    appSessionState.getCurrentSchoolId()!!
                )

            if (serverPushEnabled) {
                content.permissionFromYou = 1
            } else {
                content.permissionFromYou = 0
            }

            usersPushRepository.updateUsersCanReceivePushNotifications(content)
            // Starts a separate coroutine in viewModelScope without waiting for it, so the
            // returned Job can complete before the refresh does.
            refreshPushState();
        }
    }

    /**
     * Writes disable into the record's namePermissionFromYou, which refreshPushState reads back as
     * serverPushPending.
     */
    fun disablePush(disable: Boolean): Job {

        return viewModelScope.launch {

            serverPushPending = disable

            val content =
                usersPushRepository.fetchAllUsersCanReceivePushNotifications(
                    appSessionState.getCurrentUserId()!!,
                    appSessionState.getCurrentSchoolId()!!
                )

            if (serverPushPending) {
                content.namePermissionFromYou = 1
            } else {
                content.namePermissionFromYou = 0
            }

            usersPushRepository.updateUsersCanReceivePushNotifications(content)
            // Forcing false means the next refresh sends an update only if it computes true. If it
            // computes false, the two states match and nothing is sent.
            syncedState = false
            refreshPushState();
        }
    }
    //endregion PUBLIC METHODS

    companion object {
        private val logTag = "Tap EnablePushVM"
    }
}
