/*
 * Checkout reply; status has no annotation and keeps its property name as its key, and only the
 * in-progress ID is nullable.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class CheckoutResponseModel(
    val status: CheckoutRequestStatus,
    @SerializedName("pos_checkout_id")
    val posCheckoutID: String,
    @SerializedName("pos_checkout_id_in_progress")
    val posCheckoutIdInProgress: String?
)
