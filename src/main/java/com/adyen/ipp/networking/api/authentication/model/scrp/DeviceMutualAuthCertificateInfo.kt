package com.adyen.ipp.networking.api.authentication.model.scrp

import com.adyen.ipp.core.json.ByteArrayToBase64StringSerializer
import com.adyen.ipp.networking.DateTimeSerializer
import java.time.LocalDate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * With kotlinx serialization, every ByteArray field is written as a Base64 string and expiresAt
 * goes through DateTimeSerializer.
 */
@Serializable
data class DeviceMutualAuthCertificateInfo(
    val serialNumber: String,

    // When the device certificate was created.
    @Serializable(ByteArrayToBase64StringSerializer::class)
    val createdAt: ByteArray,

    // When the device certificate has expired or is due to expire.
    @Serializable(LocalDateSerializer::class)
    val expiresAt: LocalDate,

    // The device certificate.
    @Serializable(ByteArrayToBase64StringSerializer::class)
    val certificate: ByteArray,

    // The exported SDK extended public ECC key
    @Serializable(ByteArrayToBase64StringSerializer::class)
    val exportedSDKECCKey: ByteArray,

    // The SDK extended public ECC key
    @Serializable(ByteArrayToBase64StringSerializer::class)
    val sdkECCPubKey: ByteArray,

    // The exported RNG seed
    @Serializable(ByteArrayToBase64StringSerializer::class)
    val exportedRngSeed: ByteArray,

    val sdk: String
) {
    // Byte arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass keeps equality symmetric; a null other also fails here.
        if (javaClass != other?.javaClass) return false

        other as DeviceMutualAuthCertificateInfo

        if (serialNumber != other.serialNumber) return false
        if (!createdAt.contentEquals(other.createdAt)) return false
        if (expiresAt != other.expiresAt) return false
        if (!certificate.contentEquals(other.certificate)) return false
        if (!exportedSDKECCKey.contentEquals(other.exportedSDKECCKey)) return false
        if (!sdkECCPubKey.contentEquals(other.sdkECCPubKey)) return false
        if (!exportedRngSeed.contentEquals(other.exportedRngSeed)) return false
        if (sdk != other.sdk) return false

        return true
    }

    /**
     * Covers the same fields as equals, with arrays hashed by content, so equal instances hash
     * alike. A new field must be added to both methods.
     */
    override fun hashCode(): Int {
        var result = serialNumber.hashCode()
        result = 31 * result + createdAt.contentHashCode()
        result = 31 * result + expiresAt.hashCode()
        result = 31 * result + certificate.contentHashCode()
        result = 31 * result + exportedSDKECCKey.contentHashCode()
        result = 31 * result + sdkECCPubKey.contentHashCode()
        result = 31 * result + exportedRngSeed.contentHashCode()
        result = 31 * result + sdk.hashCode()
        return result
    }
}

/**
 * The Java DateTimeSerializer, typed for LocalDate so that the serialization plugin can use it.
 */
@Suppress("UNCHECKED_CAST")
private object LocalDateSerializer : KSerializer<LocalDate> by (DateTimeSerializer() as KSerializer<LocalDate>)
