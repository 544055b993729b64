@file:JvmName("NYCPinCryptoHelperKt")

package com.adyen.ipp.cardreader.crypto

import app.assetbridge.Loader

// Registers the native implementations when the class is initialized.
private val nativesLoaded = Loader.l(-1727471527)

/**
 * These overloads differ only by parameter type, so a bare null argument must be cast to select
 * one.
 */
internal external fun a(
    value: Any?,
): Any?

internal external fun a(
    helper: NYCPinCryptoHelper?,
)

internal external fun b(
    helper: NYCPinCryptoHelper?,
): Any?

internal external fun b(
    value: Any?,
): Any?
