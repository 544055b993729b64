/*
 * Pairs receipt text for digital and physical receipts; either may be null.
 */
package com.fenvevo.tapi.sdk.domain.model.fiscalization.result

data class ReceiptAdditions(
    val digital: ReceiptInfo?,
    val physical: ReceiptInfo?
)
