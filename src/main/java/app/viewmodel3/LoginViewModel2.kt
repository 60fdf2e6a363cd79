/*
 * Backs a login screen. It checks the entered email pair and password, signs in through the user
 * repository, and reports to the screen through LiveData fields and StateFlows. A failed sign-in
 * whose message contains LOCKED deletes the current user's sessions. The stored credential record
 * fetched with ids 0, 0 decides whether the app is locked and receives the signed-in email in
 * syncCredentials. resetState runs loading off, the credential sync and the logout route in that
 * order.
 */
package app.viewmodel3

import android.text.InputType
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.model2.Session
import app.repository.SessionRepository
import app.repository.StoredCredentialsRepository
import app.repository.UserRepository
import com.weltalia.tapestryandroid.R
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class LoginViewModel2(
    private val sharedState: AppPreferences,
    private val usersRepository: UserRepository,
    private val sessionsRepository: SessionRepository,
    private val storedCredentialsRepository: StoredCredentialsRepository
) : ViewModel() {

    // Password visibility toggle state
    private var passwordVisible = false

    // Input type of the password field and the icon resource id shown beside it
    private val _passwordIconRes = MutableLiveData(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
    private val _passwordIconDrawable = MutableLiveData(R.drawable.visibility_on_black)
    private val _errorMessage = MutableLiveData<String?>("")
    private val _loginSuccess = MutableLiveData<String?>()
    private val _loading = MutableLiveData<Boolean>(false)

    val passwordIconRes: LiveData<Int> get() = _passwordIconRes
    val passwordIconDrawable: LiveData<Int> get() = _passwordIconDrawable
    val errorMessage: LiveData<String?> get() = _errorMessage
    val loginSuccess: LiveData<String?> get() = _loginSuccess
    val loading: LiveData<Boolean> get() = _loading

    // Loading state for the screen

    private val loadingState = MutableStateFlow(false) // Initial state is not loading
    val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()

    private val errorState = MutableStateFlow("")
    val errorFlow: StateFlow<String> = errorState.asStateFlow()

    /**
     * Neither route flag is set back to false anywhere in this class.
     */
    private val logoutRoute = MutableStateFlow(false)
    val onlogoutFlow: StateFlow<Boolean> = logoutRoute.asStateFlow()

    private val lockRoute = MutableStateFlow(false)
    val lockFlow: StateFlow<Boolean> = lockRoute.asStateFlow()

    fun isLocked(): Boolean {
        var mLocked = false
        // runBlocking holds the calling thread until the repository answers; a canFingerPassword
        // of 1 counts as locked.
        runBlocking {
            val result = storedCredentialsRepository.getStoredCredentials(0, 0)
            if (result.canFingerPassword == 1) {
                mLocked = true
            }
        }
        return mLocked
    }

    /**
     * Set only after a successful sign-in, so syncing credentials before that writes an empty
     * email.
     */
    private var email: String = ""


    fun login(email1: String, email2: String, password: String) {
        if (email1 == "") {
            _errorMessage.value = AppUtils2.getFormattedString(R.string.email_empty_error_msg)
            return
        }

        if (password == "") {
            _errorMessage.value = AppUtils2.getFormattedString(R.string.email_empty_error_msg)
            return
        }

        if (email1 != email2 || !AppUtils.isValidEmail(email1)) {
            _errorMessage.value = AppUtils2.getFormattedString(R.string.emails_do_not_match)
            return
        }

        _errorMessage.value = AppUtils2.getFormattedString(R.string.default_error_msg)

        // viewModelScope runs on the main dispatcher, so the LiveData value setters below are
        // called on the main thread.
        viewModelScope.launch {
            val result = usersRepository.signIn(email1, password)

            if (result.success) {
                this@LoginViewModel2.email = email1

                // A true loading value is the screen's signal that sign-in succeeded.
                _loading.value = true
            } else {
                _errorMessage.value = result.message ?: ""

                try {
                    // Uppercasing makes the match case-insensitive, for example "Account locked"
                    // becomes "ACCOUNT LOCKED". A null message or a null current user id throws
                    // here, and the catch swallows it, so no sessions are deleted.
                    val message = result.message!!.uppercase(Locale.getDefault())
                    if (message.contains("LOCKED")) {
                        val sessions: List<Session> =
                            sessionsRepository.getSessions(sharedState.currentUserId!!)

                        for (session in sessions) {
                            sessionsRepository.deleteSession(session)
                        }

                        // The lock message is emitted only after every session of the user has
                        // been deleted.
                        _loginSuccess.value = result.message
                    }
                } catch (_: Exception) {
                    // ignored
                }
            }
        }
    }

    fun requestLock() {
        lockRoute.value = true
    }

    fun showError(message: String) {
        errorState.value = message
        loadingState.value = true
    }

    /**
     * Each call flips the state. From the hidden start, the first call switches to the
     * visible-password input type and the off icon.
     */
    fun togglePasswordVisibility() {
        if (passwordVisible) {
            _passwordIconRes.value = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            _passwordIconDrawable.value = R.drawable.visibility_on_black
        } else {
            _passwordIconRes.value = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            _passwordIconDrawable.value = R.drawable.visibility_off_black
        }
        passwordVisible = !passwordVisible
    }

    fun requestLogout() {
        logoutRoute.value = true
    }

    fun syncCredentials() {
        runBlocking {
            val result = storedCredentialsRepository.getStoredCredentials(0, 0)

            // The stored email is overwritten only when fingerprint or password unlocking is
            // enabled, that is, when canFingerPassword is 1.
            if (result.canFingerPassword == 1) {
                result.email = email
                storedCredentialsRepository.update(result)
            }
        }
    }

    fun resetState() {
        loadingState.value = false
        // The blocking sync completes before the logout route is emitted, so anything reacting to
        // logout sees the updated stored email.
        syncCredentials()
        requestLogout()
    }

}
