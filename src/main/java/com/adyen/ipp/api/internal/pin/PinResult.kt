/*
 * Holds PIN data bytes and a result code, and overrides equals and hashCode together so that equal
 * contents give equal hashes.
 */
package com.adyen.ipp.api.internal.pin

data class PinResult(
    val data: ByteArray,
    val resultCode: Int,
) {
    // Compares the array contents rather than the array references
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PinResult

        if (!data.contentEquals(other.data)) return false
        return resultCode == other.resultCode
    }

    override fun hashCode(): Int {
        var result = data.contentHashCode()
        // For example, a contents hash of 5 and a code of 2 give 31*5+2 = 157.
        result = 31 * result + resultCode.hashCode()
        return result
    }
}
