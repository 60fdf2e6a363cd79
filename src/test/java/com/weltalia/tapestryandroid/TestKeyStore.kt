/*
 * Keeps secret keys in one object-level map behind a JCA provider named "AndroidKeyStore". Its
 * KeyStore service is Store and its AES KeyGenerator is AesGenerator. Both read and write the same
 * map, so a key generated under an alias is the one the store later returns for it. install clears
 * the map and adds the provider; uninstall removes the provider and clears the map again, so a
 * test that pairs them starts and ends with no keys.
 */
package com.weltalia.tapestryandroid

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The host's Android keystore for the tests that reach it: a JCA provider named "AndroidKeyStore"
 * holding secret keys in memory (KeyStore) and making AES keys under a KeyGenParameterSpec's alias
 * (KeyGenerator), as the device's keystore does for the biometric key.
 */
object TestKeyStore {
    /**
     * A plain HashMap shared by every Store and AesGenerator instance, with no locking. Only
     * install and uninstall reset it as a whole.
     */
    private val keys = HashMap<String, Key>()

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        // For a stored alias this is the time of the call, not the time the key was set.
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) {}
        /**
         * Records the alias the generated key is stored under; any spec other than
         * KeyGenParameterSpec makes the cast throw.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        /**
         * Initialising by size alone records no alias, so the size is ignored and the key length
         * is always 256 bits.
         */
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        /**
         * 32 random bytes become a 256-bit AES key, which overwrites any key already held under
         * the last recorded alias.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    /**
     * Services are added with putService, so JCA instantiates Store and AesGenerator from their
     * class names, each one a new object over the same map.
     */
    private val provider = object : Provider("AndroidKeyStore", "1.0", "In-memory Android keystore for tests") {
        init {
            putService(Service(this, "KeyStore", "AndroidKeyStore", Store::class.java.name, null, null))
            putService(Service(this, "KeyGenerator", "AES", AesGenerator::class.java.name, null, null))
        }
    }

    /**
     * Security.addProvider appends the provider at the lowest priority, and it returns -1 without
     * change if a provider of that name is already installed, for instance a FakeKeyStore.
     */
    fun install() {
        keys.clear()
        Security.addProvider(provider)
    }

    /**
     * Removal goes by name, so it removes whichever provider holds "AndroidKeyStore", even one
     * this object did not add.
     */
    fun uninstall() {
        Security.removeProvider(provider.name)
        keys.clear()
    }
}
