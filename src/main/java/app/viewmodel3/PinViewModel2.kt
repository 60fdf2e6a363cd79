/*
 * Runs a four-digit PIN entry screen and stores the PIN for the user and school read from
 * AppPreferences at construction. Typed digits build up in passwordInput alongside a separate
 * count, and init resets them to an empty string and 0. storePin creates an AES keystore key,
 * deletes any record for this user and school, and inserts one holding the typed PIN. savePin
 * waits for that job before setting pinSaved, while verifyPin starts deleting the record and sets
 * verificationSuccess without waiting. The loading and error flags are StateFlows that callers set
 * through the small setter methods.
 */
package app.viewmodel3

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.model2.StoredCredentials
import app.repository.StoredCredentialsRepository
import javax.crypto.KeyGenerator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PinViewModel2(
    sharedState: AppPreferences,
    private val storedCredentialsRepository: StoredCredentialsRepository
) : ViewModel() {

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    private val _pinSaved = MutableStateFlow(false)
    val pinSaved: StateFlow<Boolean> = _pinSaved.asStateFlow()
    private val _verificationSuccess = MutableStateFlow(false)
    val verificationSuccess: StateFlow<Boolean> = _verificationSuccess.asStateFlow()
    private val _errorShown = MutableStateFlow(false)
    val errorShown: StateFlow<Boolean> = _errorShown.asStateFlow()

    // Number of digits typed so far
    private val _digitCount = MutableLiveData<Int>()
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> get() = _errorMessage
    // Currently typed digits
    private val _passwordInput = MutableLiveData<String>()
    val passwordInput: LiveData<String> get() = _passwordInput

    /**
     * Both ids are read once. The !! throws a NullPointerException during construction when either
     * preference is null.
     */
    private var userId: Int = sharedState.currentUserId!!
    private var schoolId: Int = sharedState.currentSchoolId!!
    /**
     * Holds the most recent store coroutine so savePin can join it, and each storePin call
     * replaces it.
     */
    private var storeJob: Job? = null

    /**
     * Runs after the property initializers, so the input starts as an empty string and the count
     * as 0. onDigitEntered and onDeleteLast depend on this when they unwrap those values with !!.
     */
    init {
        resetPin()
    }

    private fun buildKeySpec(): KeyGenParameterSpec = KeyGenSpecFactory.newBuilder("TapestryKey", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        .setUserAuthenticationRequired(true)
        .setInvalidatedByBiometricEnrollment(true)
        .build()

    private fun generateKey() {
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        keyGenerator.init(buildKeySpec())
        keyGenerator.generateKey()
    }

    fun resetState() {
        viewModelScope.launch {
            val existing = storedCredentialsRepository.getStoredCredentials(userId, schoolId)
            if (existing.rowId != 0) {
                storedCredentialsRepository.delete(existing)
            }
        }
    }

    fun resetPin() {
        _passwordInput.value = ""
        _digitCount.value = 0
    }

    fun storePin() {
        storeJob = viewModelScope.launch {
            generateKey()

            // Remove any previously stored credentials before saving the new PIN
            val existing = storedCredentialsRepository.getStoredCredentials(userId, schoolId)
            if (existing.rowId != 0) {
                storedCredentialsRepository.delete(existing)
            }

            val credential = StoredCredentials()
            credential.userId = userId
            credential.schoolId = schoolId
            // init sets the input to an empty string and nothing here assigns null, so this unwrap
            // does not throw. An empty input is stored as an empty PIN.
            credential.pin = _passwordInput.value!!
            credential.canFingerPin = 1

            storedCredentialsRepository.insert(credential)
        }
    }

    fun savePin() {
        _isLoading.value = false
        storePin()
        // Captured right after storePin assigns it, so a later storePin call can't change which
        // job this save waits for.
        val job = storeJob
        viewModelScope.launch {
            job?.join()
            // join returns once the job completes or is cancelled. isCancelled is also true when
            // the job failed with an exception, so pinSaved is set only after a store that
            // finished normally.
            if (job == null || !job.isCancelled) {
                markPinSaved()
            }
        }
    }

    fun verifyPin() {
        // The delete is launched, and verification is flagged immediately, before the delete
        // completes.
        _isLoading.value = false
        resetState()
        markVerified()
    }

    fun markVerified() {
        _verificationSuccess.value = true
    }

    fun startLoading() {
        _isLoading.value = true
    }

    fun markPinSaved() {
        _pinSaved.value = true
    }

    fun showError() {
        _errorShown.value = true
    }

    fun hideError() {
        _errorShown.value = false
    }

    fun onDigitEntered(key: String) {
        // Caps the input at four digits. For example, with the count at 4 and the input 1234, a
        // fifth tap changes nothing.
        if (_digitCount.value!! < 4) {
            _passwordInput.value = _passwordInput.value + key
            _digitCount.value = _digitCount.value!! + 1
        }
    }

    fun onDeleteLast() {
        // An empty input leaves the count alone, so the count never drops below 0. For example, 12
        // becomes 1 and the count goes from 2 to 1.
        if (_passwordInput.value != "") {
            _digitCount.value = _digitCount.value!! - 1
            _passwordInput.value = _passwordInput.value!!.substring(0, _passwordInput.value!!.length - 1)
        }
    }
}
