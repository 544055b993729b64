/*
 * Encodes an Int as one byte if it is below 256, otherwise as two big-endian bytes.
 */
@file:JvmName("IntExtKt")

package com.adyen.ipp.core.ext

public fun Int.to2ByteArray(): ByteArray {
    return if (this < 256) {
        byteArrayOf(this.toByte())
    } else {
        byteArrayOf((this shr 8).toByte(), this.toByte())
    }
}
