/*
 * Holds the PIN screen state for the current user and school, all read from AppPreferences. unlock
 * and changePin call the user repository on viewModelScope and report through LiveData: pinSet on
 * success, a message LiveData on failure. A successful unlock keeps the entered pin in memory.
 * tryStoreCredentials and enableOfflineWork then block the caller while they write that pin into
 * the stored-credentials or offline-work record; before a successful unlock they write the initial
 * empty pin. showError drives the two StateFlows.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.repository.SessionRepository
import app.repository.StoredCredentialsRepository
import app.repository.UserRepository
import app.repository.UsersCanWorkOfflineRepository2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Locale

class PinViewModel(private val sharedState: AppPreferences,
                   private val usersRepository: UserRepository,
                   private val sessionsRepository: SessionRepository,
                   private val usersCanWorkOfflineRepository: UsersCanWorkOfflineRepository2,
                   private val storedCredentialsRepository: StoredCredentialsRepository) : ViewModel() {
    private val errorVisible = MutableStateFlow(false)
    val errorVisibleFlow = errorVisible.asStateFlow()

    private val errorMessage = MutableStateFlow("")
    val errorMessageFlow = errorMessage.asStateFlow()

    private val pinSet = MutableLiveData<Boolean>()
    private val pinChangeMessage = MutableLiveData<String>()
    private val unlockMessage = MutableLiveData<String>()
    private val lockedMessage = MutableLiveData<String>()

    /**
     * Set only by a successful unlock, and read by tryStoreCredentials and enableOfflineWork.
     */
    private var pin = ""


    fun getPinChangeMessage(): LiveData<String> = pinChangeMessage

    fun getUnlockMessage(): LiveData<String> = unlockMessage

    fun getLockedMessage(): LiveData<String> = lockedMessage

    fun getPinSet(): LiveData<Boolean> = pinSet

    /**
     * A missing current user and a null hasPassword flag both count as false.
     */
    fun canCurrentUserWorkOffline(): Boolean {
        val currentUser = sharedState.currentUserObject
        if (currentUser != null) {
            val hasPassword = currentUser.hasPassword
            if (hasPassword != null) {
                return hasPassword
            }
        }

        return false
    }

    fun tryStoreCredentials(): Boolean {
        // runBlocking holds the calling thread until the read and update finish, and a missing
        // user or school id is looked up as 0.
        return runBlocking {
            val storedCredentials = storedCredentialsRepository.getStoredCredentials(sharedState.currentUserId ?: 0, sharedState.currentSchoolId ?: 0)
            // Only a canFingerPin value of exactly 1 stores the pin; any other value leaves the
            // record unchanged and returns false.
            if(storedCredentials.canFingerPin == 1) {
                storedCredentials.setPin(pin)
                storedCredentialsRepository.update(storedCredentials = storedCredentials)

                return@runBlocking true
            }
            return@runBlocking false
        }
    }

    fun enableOfflineWork(): Boolean {
        return runBlocking {
            // Allow working offline
            val usersCanWorkOffline = usersCanWorkOfflineRepository.getVisibleUsersCanWorkOffline(sharedState.currentUserId ?: 0, sharedState.currentSchoolId ?: 0)
            // The lookup substituted 0 for a missing id, but this check compares against the raw
            // preference values, and it also requires a nonzero canWorkOffline.
            if (usersCanWorkOffline.userId == sharedState.currentUserId && usersCanWorkOffline.schoolId == sharedState.currentSchoolId
                && usersCanWorkOffline.canWorkOffline != 0
            ) {
                usersCanWorkOffline.pin = pin
                usersCanWorkOfflineRepository.updateUsersCanWorkOffline(usersCanWorkOffline)
                return@runBlocking true
            }
            else {
                return@runBlocking false
            }
        }
    }

    fun changePin(newPin: String, oldPin: String) {
        viewModelScope.launch {
            val result = usersRepository.refreshUser(
                newPin, oldPin
            )
            if (result.success) {
                pinSet.value = true
            } else {
                // Every failure posts to pinChangeMessage. A message containing LOCKED in any
                // letter case is also posted to lockedMessage. A null message throws at the !! and
                // is swallowed.
                pinChangeMessage.value = result.message
                try {
                    if (result.message!!.uppercase(Locale.getDefault()).contains("LOCKED")) {
                        lockedMessage.value = result.message
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    fun unlock(pin: String, password: String) {
        viewModelScope.launch {
            val result = usersRepository.updateUser(
                pin, password
            )

            if (result.success) {
                // Keeps the pin for the later credential and offline-work writes.
                this@PinViewModel.pin = pin
                pinSet.value = true
            } else {
                unlockMessage.value = result.message
                try {
                    // A locked result deletes every session of the current user before posting
                    // lockedMessage. If currentUserId is null or a delete throws, the catch
                    // swallows it and lockedMessage is not posted.
                    if (result.message!!.uppercase(Locale.getDefault()).contains("LOCKED")) {
                        // Delete any current sessions
                        sessionsRepository.getSessions(sharedState.currentUserId!!).forEach { session ->
                        sessionsRepository.deleteSession(session)
                    }
                    lockedMessage.value = result.message
                } }
                catch (ignored: Exception) {
            } }
        }
    }

    fun showError(message: String) {
        // The message is set before visibility, so a collector that sees the error become visible
        // already reads the new text.
        errorMessage.value = message
        errorVisible.value = true
    }
}
