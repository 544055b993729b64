/*
 * Formats byte arrays as uppercase hex and finds the first occurrence of a byte subsequence.
 */
@file:JvmName("ByteArrayExtKt")

package com.adyen.ipp.core.ext

public const val RADIX: Int = 16

public const val TWO_CHAR_PAIR: Int = 2

private fun byteToHexPair(b: Byte): CharSequence {
    // toUnsignedInt maps -1 to 255, which formats as "ff". Values below 16 get a leading '0'.
    return java.lang.Byte.toUnsignedInt(b).toString(radix = RADIX).padStart(length = TWO_CHAR_PAIR, padChar = 48.toChar())
}

/**
 * Compares slices one by one. An empty sequence matches at 0 in a non-empty array, but an empty
 * receiver always gives -1.
 */
public fun ByteArray.indexOfSequence(sequence: ByteArray): Int {
    val end: Int = size
    for (start in 0 until end) {
        if (sequence.size + start > end) break
        if (java.util.Arrays.equals(this.sliceArray(indices = start.until(sequence.size + start)), sequence)) return start
    }
    return -1
}

public fun ByteArray?.toHexString(): String {
    val bytes: ByteArray? = this
    // A null array gives "". For example, [0x0A, -1] gives "0AFF".
    return bytes?.joinToString(separator = "", transform = ::byteToHexPair)?.uppercase(locale = java.util.Locale.US) ?: ""
}
