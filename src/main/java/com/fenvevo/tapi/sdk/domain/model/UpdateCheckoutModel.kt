/*
 * Gson request body that pairs a required checkout update with an optional pos_id key.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

internal data class UpdateCheckoutModel(
    @SerializedName("checkout")
    val checkout: UpdateCheckoutType,
    @SerializedName("pos_id")
    val posId: String? = null
)
