/*
 * Maps the result code to the first entry in PIN_RESULT_STATUSES with that value, or to
 * InvalidState when none matches.
 */
@file:JvmName("PinResultKt")

package com.adyen.ipp.api.internal.pin

internal fun PinResult.getPinResultStatus(): PinResultStatus {
    return PIN_RESULT_STATUSES.firstOrNull { it.value == resultCode }
        ?: PinResultStatus.Error.InvalidState
}
