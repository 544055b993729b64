/*
 * Polled checkout state mapped from snake_case JSON keys; every field except status is nullable,
 * so absent values arrive as null.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class CheckoutPollingResponseModel(
    @SerializedName("amount") val amount: Long?,
    @SerializedName("checkout_reference") val checkoutReference: String?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("card_uid") val cardUID: String?,
    @SerializedName("last_4") val last4: String?,
    @SerializedName("refundable_amount") val refundableAmount: Long?,
    @SerializedName("status") val status: TransactionStatus,
    @SerializedName("tip") val tip: Long?,
    @SerializedName("card_type") val cardType: String?
)
