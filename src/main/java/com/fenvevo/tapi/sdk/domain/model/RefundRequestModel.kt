/*
 * Refund request body carrying a single amount as a Long.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class RefundRequestModel(
    @SerializedName("amount") val amount: Long,
)
