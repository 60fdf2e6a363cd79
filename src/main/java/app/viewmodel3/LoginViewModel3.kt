/*
 * Holds the login screen's state as read-only StateFlows, each backed by a private mutable flow
 * that only this class writes. Saving runs in viewModelScope: it creates an AES key in the Android
 * keystore, deletes the credentials record found for ids 0 and 0, then inserts a new record
 * holding the email and password. submitSignIn saves only while input is enabled and then flags
 * success at once. signIn deletes that record and sets the navigation flag, and showMessage sets
 * the error text and the input state that submitSignIn checks.
 */
package app.viewmodel3

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.StoredCredentials
import app.repository.StoredCredentialsRepository
import javax.crypto.KeyGenerator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel3(
    private val storedCredentialsRepository: StoredCredentialsRepository
) : ViewModel() {

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    private val _saveSuccess = MutableStateFlow(false)
    val saveSuccess: StateFlow<Boolean> = _saveSuccess.asStateFlow()
    private val _navigateDetail = MutableStateFlow(false)
    val navigateDetail: StateFlow<Boolean> = _navigateDetail.asStateFlow()
    private val _errorMessage = MutableStateFlow("")
    val errorMessage: StateFlow<String> = _errorMessage.asStateFlow()
    private val _inputEnabled = MutableStateFlow(true)
    val inputEnabled: StateFlow<Boolean> = _inputEnabled.asStateFlow()

    /**
     * Describes an AES key for both encryption and decryption, using CBC mode with PKCS7 padding.
     * The key is usable only after the user authenticates, and enrolling a new biometric makes it
     * invalid.
     */
    private fun buildKeySpec(): KeyGenParameterSpec {
        val builder = KeyGenSpecFactory.newBuilder("TapestryKey", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setUserAuthenticationRequired(true)
            // Invalidate key on biometric enrollment changes
            .setInvalidatedByBiometricEnrollment(true)

        return builder.build()
    }

    private fun generateKey() {
        // Asking the AndroidKeyStore provider for the generator means the key is created and kept
        // inside the platform keystore.
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        keyGenerator.init(buildKeySpec())
        keyGenerator.generateKey()
    }

    fun saveCredentials(email: String, password: String) {
        viewModelScope.launch {
            generateKey()

            // Remove any previously stored credentials before saving the new ones
            val existing = storedCredentialsRepository.getStoredCredentials(0, 0)
            // A rowId of 0 is treated as no stored record. Deleting before the insert keeps the
            // new record from sitting next to an old one for the same ids.
            if (existing.rowId != 0) {
                storedCredentialsRepository.delete(existing)
            }

            val storedCredential = StoredCredentials()
            storedCredential.email = email
            storedCredential.password = password
            storedCredential.canFingerPassword = 1

            storedCredentialsRepository.insert(storedCredential)
        }
    }

    fun submitSignIn(email: String, password: String) {
        _isLoading.value = false
        // If showMessage last passed enabled = false, both the save and the success flag are
        // skipped.
        if (_inputEnabled.value) {
            saveCredentials(email, password)
            markSaveSuccess()
        }
    }

    /**
     * The delete runs in the background, and the navigation flag is set right away without waiting
     * for it to finish.
     */
    fun signIn() {
        _isLoading.value = false
        resetSignIn()
        navigateToDetail()
    }

    fun resetSignIn() {
        viewModelScope.launch {
            val existing = storedCredentialsRepository.getStoredCredentials(0, 0)
            if (existing.rowId != 0) {
                storedCredentialsRepository.delete(existing)
            }
        }
    }

    fun navigateToDetail() {
        _navigateDetail.value = true
    }

    /**
     * Besides showing the message, this sets isLoading to true, and its enabled argument decides
     * whether submitSignIn will save.
     */
    fun showMessage(message: String, enabled: Boolean) {
        _errorMessage.value = message
        _inputEnabled.value = enabled
        _isLoading.value = true
    }

    fun markSaveSuccess() {
        _saveSuccess.value = true
    }
}
