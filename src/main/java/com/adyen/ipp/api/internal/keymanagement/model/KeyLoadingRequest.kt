/*
 * Holds an RSA public key and its signature as raw bytes; kotlinx.serialization writes each array
 * as a Base64 string, and equality and hashing are overridden so requests with identical bytes
 * match.
 */
package com.adyen.ipp.api.internal.keymanagement.model

import com.adyen.ipp.core.json.ByteArrayToBase64StringSerializer
import kotlinx.serialization.Serializable

@Serializable
data class KeyLoadingRequest(
    @Serializable(ByteArrayToBase64StringSerializer::class) val rsaPubKey: ByteArray,
    @Serializable(ByteArrayToBase64StringSerializer::class) val rsaKeySignature: ByteArray,
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as KeyLoadingRequest

        if (!rsaPubKey.contentEquals(other.rsaPubKey)) return false
        if (!rsaKeySignature.contentEquals(other.rsaKeySignature)) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both content hashes with the multiplier 31, keeping hashCode consistent with
        // the content-based equals.
        var result = rsaPubKey.contentHashCode()
        result = 31 * result + rsaKeySignature.contentHashCode()
        return result
    }
}
