/*
 * Provides null checks as extension calls that work on any value, including null.
 */
@file:JvmName("NullExtKt")

package com.adyen.ipp.core.ext

public fun <T : Any?> T.isNotNull(): Boolean {
    return !isNull()
}

public fun <T : Any?> T.isNull(): Boolean {
    return this == null
}
