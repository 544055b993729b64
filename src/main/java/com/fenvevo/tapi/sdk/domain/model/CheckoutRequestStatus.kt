/*
 * Result codes for starting a checkout; Gson maps each constant from the identical uppercase
 * string named in its annotation.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

enum class CheckoutRequestStatus {
    @SerializedName("TRANSACTION_STARTED")
    TRANSACTION_STARTED,
    @SerializedName("PRIOR_TRANSACTION_ALREADY_IN_PROGRESS")
    PRIOR_TRANSACTION_ALREADY_IN_PROGRESS,
    @SerializedName("DUPLICATE_POS_CHECKOUT_ID")
    DUPLICATE_POS_CHECKOUT_ID,
    @SerializedName("TRANSACTION_PRECONDITIONS_NOT_MET")
    TRANSACTION_PRECONDITIONS_NOT_MET,
    @SerializedName("CUSTOMER_OR_DISCOUNT_MISMATCH")
    CUSTOMER_OR_DISCOUNT_MISMATCH,
}
