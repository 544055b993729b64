package com.adyen.ipp.common

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore

/**
 * Probes what the device offers that the SDK needs.
 */
class DeviceCapabilityProbe {

    /**
     * Whether the device runs at least the lowest Android version the SDK supports.
     */
    fun isOsSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Generates a throw-away attested key in the Android key store: attestation is hardware
     * backed when the key lives in secure hardware and comes with an attestation chain. Any
     * failure, such as a missing key store, counts as not available.
     */
    fun isHardwareBackedAttestationAvailable(): Boolean = runCatching {
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, ANDROID_KEY_STORE)
        generator.initialize(
            KeyGenParameterSpec.Builder(PROBE_KEY_ALIAS, KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setAttestationChallenge(PROBE_KEY_ALIAS.toByteArray())
                .build()
        )
        val privateKey = generator.generateKeyPair().private
        val keyInfo = KeyFactory.getInstance(privateKey.algorithm, ANDROID_KEY_STORE)
            .getKeySpec(privateKey, KeyInfo::class.java)
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
        val chain = keyStore.getCertificateChain(PROBE_KEY_ALIAS)
        keyStore.deleteEntry(PROBE_KEY_ALIAS)
        @Suppress("DEPRECATION")
        keyInfo.isInsideSecureHardware && chain != null && chain.size > 1
    }.getOrDefault(false)

    private companion object {
        const val ANDROID_KEY_STORE = "AndroidKeyStore"
        const val PROBE_KEY_ALIAS = "ipp_attestation_probe"
    }
}
