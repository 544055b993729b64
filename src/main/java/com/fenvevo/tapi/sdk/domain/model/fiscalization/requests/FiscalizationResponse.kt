/*
 * Gson fills this reply model from the JSON keys code, receipt_additions and error, leaving absent
 * ones null.
 */
package com.fenvevo.tapi.sdk.domain.model.fiscalization.requests

import com.google.gson.annotations.SerializedName

data class FiscalizationResponse(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("receipt_additions")
    val receiptAdditionsResponse: ReceiptAdditionsResponse? = null,
    @SerializedName("error")
    val error: String? = null,
)
