/*
 * A serializable response holding tmk, data, dataKsn, pin and pinKsn. A custom serializer encodes
 * and decodes the three byte arrays as Base64 strings. equals and hashCode are overridden so that
 * these arrays are compared by content rather than by reference.
 */
package com.adyen.ipp.api.internal.keymanagement.model

import com.adyen.ipp.core.json.ByteArrayToBase64StringSerializer
import kotlinx.serialization.Serializable

@Serializable
data class CombinedKeyLoadingResponse(
    @Suppress("ArrayInDataClass")
    @Serializable(with = ByteArrayToBase64StringSerializer::class)
    val tmk: ByteArray,
    val data: String,
    @Suppress("ArrayInDataClass")
    @Serializable(with = ByteArrayToBase64StringSerializer::class)
    val dataKsn: ByteArray,
    val pin: String,
    @Suppress("ArrayInDataClass")
    @Serializable(with = ByteArrayToBase64StringSerializer::class)
    val pinKsn: ByteArray,
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so null or any other type yields false.
        if (javaClass != other?.javaClass) return false

        other as CombinedKeyLoadingResponse

        if (!tmk.contentEquals(other.tmk)) return false
        if (!data.contentEquals(other.data)) return false
        if (!pin.contentEquals(other.pin)) return false
        if (!pinKsn.contentEquals(other.pinKsn)) return false
        if (!dataKsn.contentEquals(other.dataKsn)) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds each field in with the multiplier 31, using content hashes for the arrays so that
        // instances equal under equals also hash alike.
        var result = tmk.contentHashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + dataKsn.contentHashCode()
        result = 31 * result + pin.hashCode()
        result = 31 * result + pinKsn.contentHashCode()
        return result
    }
}
