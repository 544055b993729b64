/*
 * Parses strings into bytes, either one decimal digit per character or from hex pairs, and appends
 * the platform path separator when it is missing.
 */
@file:JvmName("StringExtKt")

package com.adyen.ipp.core.ext

public fun String.asByteArray(): ByteArray {
    val bytes: kotlin.collections.MutableList<Byte> = mutableListOf<Byte>()
    for (element in 0 until this.length) {
        // Every character must be a decimal digit. For example, "123" gives [1, 2, 3]; any other
        // character makes parseInt throw NumberFormatException.
        val byte: Byte = Integer.parseInt(this[element].toString()).toByte()
        bytes.add(byte)
    }
    return bytes.toByteArray()
}

public fun String.ensureTrailingSlash(): String {
    val trailing: Char = java.io.File.separatorChar
    return if (endsWith(trailing)) this else this + trailing
}

public fun String.hexStringToByteArray(): ByteArray {
    val len: Int = length
    val data: ByteArray = ByteArray(size = len / TWO_CHAR_PAIR)


    for (start in 0.until(len).step(TWO_CHAR_PAIR)) {
        val high: Int = Character.digit(this[start], /* radix = */RADIX)
        val low: Int = Character.digit(this[start + 1], /* radix = */RADIX)
        // For example, "1F" gives high 1 and low 15, which makes 0x1F. With an odd length,
        // this[start + 1] throws on the last pair.
        data[start / TWO_CHAR_PAIR] = ((high shl 4) + low).toByte()
    }
    return data
}
