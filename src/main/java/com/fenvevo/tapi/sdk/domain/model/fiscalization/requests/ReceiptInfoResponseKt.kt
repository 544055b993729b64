/*
 * Copies a receipt block's three strings one-to-one into domain ReceiptInfo, dropping the receipt
 * prefix from each name.
 */
@file:JvmName("ReceiptInfoResponseKt")

package com.fenvevo.tapi.sdk.domain.model.fiscalization.requests

import com.fenvevo.tapi.sdk.domain.model.fiscalization.result.ReceiptInfo

internal fun ReceiptInfoResponse?.toReceiptInfo(): ReceiptInfo? {
    // A null block maps to null, so a missing digital or physical part stays missing.
    if (this == null) return null
    return ReceiptInfo(
        absoluteTop = this.receiptAbsoluteTop,
        belowCurrentHeader = this.receiptBelowCurrentHeader,
        absoluteBottom = this.receiptAbsoluteBottom,
    )
}
