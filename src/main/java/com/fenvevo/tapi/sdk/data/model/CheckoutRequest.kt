/*
 * Request body combining checkout and order models with an optional pos_id.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

data class CheckoutRequest(
    val checkout: CheckoutRequestModel,
    val order: OrderRequestModel,
    @SerializedName("pos_id") val posId: String? = null
)
