/*
 * Gson target for receipt_additions, holding optional digital and physical receipt blocks.
 */
package com.fenvevo.tapi.sdk.domain.model.fiscalization.requests

import com.google.gson.annotations.SerializedName

data class ReceiptAdditionsResponse(
    @SerializedName("digital")
    val digital: ReceiptInfoResponse? = null,
    @SerializedName("physical")
    val physical: ReceiptInfoResponse? = null,
)
