/*
 * Converts between text, bytes and Base64 using java.util.Base64, returning the Base64String
 * wrapper where a typed value is wanted. Decoders come in standard and URL-safe forms, and string
 * conversions use UTF-8 in both directions. The standard encoders keep '=' padding, while the
 * URL-safe encoders drop it. Decoders throw IllegalArgumentException on invalid input.
 */
@file:JvmName("Base64StringKt")

package com.adyen.ipp.core.ext

public fun String.asBase64(): Base64String {
    return Base64String(value = this)
}

public fun Base64String.asString(): String {
    return value
}

/**
 * This uses the standard alphabet, so URL-safe text containing '-' or '_' throws here.
 */
public fun Base64String.decodeAsByteArray(): ByteArray {
    return value.decodeFromBase64()
}

public fun String.decodeFromBase64(): ByteArray {
    return java.util.Base64.getDecoder().decode(this)
}

public fun String.decodeFromBase64String(): String {
    return decodeFromBase64().toString(charset = kotlin.text.Charsets.UTF_8)
}

public fun String.decodeFromBase64Url(): ByteArray {
    return java.util.Base64.getUrlDecoder().decode(this)
}

public fun String.decodeFromBase64UrlString(): String {
    return decodeFromBase64Url().toString(charset = kotlin.text.Charsets.UTF_8)
}

public fun ByteArray.encodeAsBase64(): Base64String {
    return Base64String(value = java.util.Base64.getEncoder().encodeToString(/* src = */this))
}

public fun String.encodeToBase64(): String {
    return java.util.Base64.getEncoder().encodeToString(/* src = */this.toByteArray(charset = kotlin.text.Charsets.UTF_8))
}

public fun ByteArray.toBase64String(): String {
    return java.util.Base64.getEncoder().encodeToString(/* src = */this)
}

public fun String.toBase64UrlString(): String {
    return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(/* src = */this.toByteArray(charset = kotlin.text.Charsets.UTF_8))
}

/**
 * For example, the bytes 0xFB 0xFF give "-_8" here but "+/8=" from toBase64String.
 */
public fun ByteArray.toBase64UrlString(): String {
    return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(/* src = */this)
}
