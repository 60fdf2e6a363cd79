/*
 * Holds authentication state for observers: coroutines call the user repository and publish
 * outcomes through LiveData, while loading, message, dialog and success flags are StateFlows. A
 * successful password change copies the parsed response into AppPreferences and keeps the new
 * password in memory. finishLoading later writes that password into stored credentials when
 * canFingerPassword is 1, so changePassword must succeed first. A failure message containing
 * LOCKED deletes the current user's stored sessions. Stored-credential reads block the calling
 * thread.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.di.ApiResult
import app.model2.Session
import app.repository.SessionRepository
import app.repository.StoredCredentialsRepository
import app.repository.UserRepository
import com.weltalia.tapestryandroid.objects.Authentication
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import java.util.Locale

class AuthViewModel2(
    private val sharedState: AppPreferences,
    private val usersRepository: UserRepository,
    private val sessionsRepository: SessionRepository,
    private val storedCredentialsRepository: StoredCredentialsRepository
) :
    ViewModel() {
    private val _authResult = MutableLiveData<ApiResult>()
    val authResult: LiveData<ApiResult> = _authResult

    private val _passwordChange = MutableLiveData<ApiResult>()
    val passwordChange: LiveData<ApiResult> = _passwordChange

    private val _lockedUsers = MutableLiveData<String?>()
    val lockedUsers: LiveData<String?> = _lockedUsers

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _message = MutableStateFlow("")
    val message: StateFlow<String> = _message.asStateFlow()

    private val _dialog = MutableStateFlow(false)
    val dialog: StateFlow<Boolean> = _dialog.asStateFlow()

    private val _success = MutableStateFlow(false)
    val success: StateFlow<Boolean> = _success.asStateFlow()

    /**
     * Empty until changePassword succeeds; finishLoading called earlier writes an empty string as
     * the password.
     */
    private var pendingPassword = ""
    fun changePassword(newPassword: String, password: String) {
        viewModelScope.launch {
            val results = usersRepository.signUp(newPassword, password)
            if (results.success) {
                // On success the response is assumed non-null; a null here throws inside the
                // coroutine.
                val json = results.response!!
                // user object update
                val utsb = Gson().fromJson(json, Authentication::class.java)
                // The cookie comes from preferences, replacing whatever the parsed object carried.
                utsb.sessionCookie = sharedState.galleryBrowser
                sharedState.currentSessionToken = utsb
                sharedState.searchText = utsb.apiKey
                sharedState.currentApiKey = utsb.apiUploadKey
                // Offline settings are reset first so a JSONException in the try block leaves
                // false and an empty directory instead of a previous session's values.
                sharedState.canAuthenticateOffline = false
                sharedState.setTempImageDir("")
                try {
                    // Offline use is enabled exactly when canSavePINForOfflineUseUntil is present;
                    // that value, or an empty string, is passed to setTempImageDir.
                    sharedState.canAuthenticateOffline = utsb.canSavePINForOfflineUseUntil != null
                    sharedState.setTempImageDir(utsb.canSavePINForOfflineUseUntil?: "")

                } catch (e: JSONException) {
                    sharedState.canAuthenticateOffline = false
                }
                pendingPassword = newPassword
                // Published after preferences and pendingPassword are updated, so observers see
                // the new state.
                _passwordChange.value = results
            } else {
                // Notify the UI about the failure
                _errorMessage.setValue(results.message)
                try {
                    // Upper-casing with the default locale makes the check case-insensitive, so
                    // "Account locked" matches. A null message or null currentUserId throws, and
                    // the catch leaves only errorMessage set.
                    if (results
                            .message!!
                            .uppercase(Locale.getDefault())
                            .contains("LOCKED"))
                    {
                        // Delete all stored sessions of the current user
                        val userId = sharedState.currentUserId!!
                        // Every stored session of the user is removed before lockedUsers is
                        // published.
                        val sessions: List<Session> = sessionsRepository.getSessions(userId)
                        for (delSession in sessions) {
                            sessionsRepository.deleteSession(delSession)
                        }
                        _lockedUsers.setValue(results.message)
                    }
                } catch (e: Exception) {
                    // do nothing
                }
            }
        }
    }

    fun checkSession() {
        viewModelScope.launch {
            // Wait for the repository's result (success or failure)
            val response = usersRepository.loadNetworkUsers()
            // Publish the final result to LiveData, which the UI is observing.
            if (response.success) {
                // Success and failure go to different LiveData, so authResult observers only
                // receive successful results.
                _authResult.value = response
            } else {
                _errorMessage.value = response.message
            }
        }
    }

    fun finishLoading() {
        _loading.value = false
        // Credentials are saved synchronously before the dialog flag is raised.
        saveStoredCredentials()
        showDialog()
    }

    fun showSuccessMessage(message: String) {
        _message.value = message
        _success.value = true
    }

    fun showErrorMessage(message: String) {
        _message.value = message
        _loading.value = true
    }

    fun showDialog() {
        _dialog.value = true
    }

    fun saveStoredCredentials() {
        runBlocking {
            // runBlocking holds the caller until the read and any update finish.
            val storedCredentials = storedCredentialsRepository.getStoredCredentials(0, 0)
            if (storedCredentials.canFingerPassword == 1) {
                storedCredentials.password = pendingPassword
                storedCredentialsRepository.update(storedCredentials)
            }
        }
    }

    fun isAutoLoginAvailable(): Boolean {
        // Set inside runBlocking, which returns only after the read, so the returned value
        // reflects the stored record.
        var enabled = false
        runBlocking {
            val storedCredentials = storedCredentialsRepository.getStoredCredentials(0, 0)
            if (storedCredentials.canFingerPassword == 1) {
                enabled = true
            }
        }
        return enabled
    }

}
