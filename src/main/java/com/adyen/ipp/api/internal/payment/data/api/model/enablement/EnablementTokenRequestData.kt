/*
 * Holds the device data sent to request an enablement token, serialized with kotlinx.serialization
 * so that each ByteArray field goes through ByteArrayToBase64StringSerializer while the String and
 * Boolean fields use default encoding. A data class would otherwise compare and hash its ByteArray
 * properties by reference, so equals and hashCode are written out by hand, and both cover the same
 * eleven properties so that equal instances always share a hash code.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.enablement

import com.adyen.ipp.core.json.ByteArrayToBase64StringSerializer
import kotlinx.serialization.Serializable

@Serializable
data class EnablementTokenRequestData(
    @Serializable(with = ByteArrayToBase64StringSerializer::class) val attestationData: ByteArray,
    @Serializable(with = ByteArrayToBase64StringSerializer::class) val attestationDataMAC: ByteArray,
    @Serializable(with = ByteArrayToBase64StringSerializer::class) val attestationDataMACksn: ByteArray,
    @Serializable(with = ByteArrayToBase64StringSerializer::class) val enablementMACksn: ByteArray,
    val firmwareVersion: String,
    val hardwareVersion: String,
    val isTampered: Boolean,
    val modelName: String,
    @Serializable(with = ByteArrayToBase64StringSerializer::class) val nonce: ByteArray,
    @Serializable(with = ByteArrayToBase64StringSerializer::class) val timestamp: ByteArray,
    val uniqueDeviceIdentifier: String
) {
    // Byte arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other has a null javaClass, so it fails here, and so does any other type, which
        // makes the cast below safe.
        if (javaClass != other?.javaClass) return false

        other as EnablementTokenRequestData

        if (!attestationData.contentEquals(other.attestationData)) return false
        if (!attestationDataMAC.contentEquals(other.attestationDataMAC)) return false
        if (!attestationDataMACksn.contentEquals(other.attestationDataMACksn)) return false
        if (!enablementMACksn.contentEquals(other.enablementMACksn)) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (hardwareVersion != other.hardwareVersion) return false
        if (isTampered != other.isTampered) return false
        if (modelName != other.modelName) return false
        if (!nonce.contentEquals(other.nonce)) return false
        if (!timestamp.contentEquals(other.timestamp)) return false
        if (uniqueDeviceIdentifier != other.uniqueDeviceIdentifier) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running total by 31 and adds the next property's hash, in the
        // same order as equals, and Int overflow simply wraps. Two requests whose arrays hold the
        // same bytes get the same hash even when they are separate array objects.
        var result = attestationData.contentHashCode()
        result = 31 * result + attestationDataMAC.contentHashCode()
        result = 31 * result + attestationDataMACksn.contentHashCode()
        result = 31 * result + enablementMACksn.contentHashCode()
        result = 31 * result + firmwareVersion.hashCode()
        result = 31 * result + hardwareVersion.hashCode()
        result = 31 * result + isTampered.hashCode()
        result = 31 * result + modelName.hashCode()
        result = 31 * result + nonce.contentHashCode()
        result = 31 * result + timestamp.contentHashCode()
        result = 31 * result + uniqueDeviceIdentifier.hashCode()
        return result
    }
}
