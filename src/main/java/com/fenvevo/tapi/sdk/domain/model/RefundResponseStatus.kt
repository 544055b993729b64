/*
 * Refund outcome, decoded by Gson from REFUND_SUCCESS or REFUND_FAILED; any other string yields
 * null.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

enum class RefundResponseStatus {
    @SerializedName("REFUND_SUCCESS")
    REFUND_SUCCESS,
    @SerializedName("REFUND_FAILED")
    REFUND_FAILED
}
