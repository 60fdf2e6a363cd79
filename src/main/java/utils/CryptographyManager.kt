package utils

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricPrompt
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey

/**
 * The cipher the biometric prompts are bound to: AES/CBC/PKCS7 with the app's "TapestryKey" from the
 * Android keystore (the lock screen's view model makes the key). Null when the key is missing or no
 * longer usable (a new fingerprint invalidates it); such a key is removed.
 */
class CryptographyManager {
    @RequiresApi(Build.VERSION_CODES.M)
    fun createCryptoObject(): BiometricPrompt.CryptoObject? {
        return try {
            val keyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey(KEY_NAME, null) as SecretKey)
            BiometricPrompt.CryptoObject(cipher)
        } catch (e: Exception) {
            KeyStore.getInstance(KEYSTORE).apply { load(null) }.deleteEntry(KEY_NAME)
            null
        }
    }

    private companion object {
        const val KEYSTORE = "AndroidKeyStore"
        const val KEY_NAME = "TapestryKey"
    }
}
