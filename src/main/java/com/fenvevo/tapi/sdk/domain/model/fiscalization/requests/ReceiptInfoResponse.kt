/*
 * Gson target for one receipt block, holding three optional strings from receipt_absolute_top,
 * receipt_below_current_header and receipt_absolute_bottom.
 */
package com.fenvevo.tapi.sdk.domain.model.fiscalization.requests

import com.google.gson.annotations.SerializedName

data class ReceiptInfoResponse(
    @SerializedName("receipt_absolute_top")
    val receiptAbsoluteTop: String? = null,
    @SerializedName("receipt_below_current_header")
    val receiptBelowCurrentHeader: String? = null,
    @SerializedName("receipt_absolute_bottom")
    val receiptAbsoluteBottom: String? = null,
)
