/*
 * Gives a new random UUID as its standard string form.
 */
@file:JvmName("UtilsKt")

package com.fenvevo.tapi.sdk.di

import java.util.UUID

internal fun randomUUID(): String {
    return UUID.randomUUID().toString()
}
