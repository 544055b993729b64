/*
 * Maps nullable receipt additions into domain ReceiptAdditions, converting the digital and
 * physical blocks separately.
 */
@file:JvmName("ReceiptAdditionsResponseKt")

package com.fenvevo.tapi.sdk.domain.model.fiscalization.requests

import com.fenvevo.tapi.sdk.domain.model.fiscalization.result.ReceiptAdditions

internal fun ReceiptAdditionsResponse?.toReceiptAdditions(): ReceiptAdditions? {
    // Null input returns null, so callers need no check first.
    if (this == null) return null
    return ReceiptAdditions(
        digital = this.digital.toReceiptInfo(),
        physical = this.physical.toReceiptInfo(),
    )
}
