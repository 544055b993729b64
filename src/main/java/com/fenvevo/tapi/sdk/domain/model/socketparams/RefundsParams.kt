/*
 * Gson-mapped refund payload in which the amount, checkout reference and pos id are all required,
 * non-null values.
 */
package com.fenvevo.tapi.sdk.domain.model.socketparams

import com.google.gson.annotations.SerializedName

data class RefundsParams(
    @SerializedName("amount")
    val amount : Long,
    @SerializedName("checkout_reference")
    val checkoutReference : String,
    @SerializedName("pos_id")
    val posId : String
)
