/*
 * Nullable text for a receipt's top, below-header and bottom positions.
 */
package com.fenvevo.tapi.sdk.domain.model.fiscalization.result

data class ReceiptInfo(
    val absoluteTop: String?,
    val belowCurrentHeader: String?,
    val absoluteBottom: String?
)
