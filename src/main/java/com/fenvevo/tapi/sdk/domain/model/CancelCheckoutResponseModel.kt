/*
 * Cancel-checkout reply whose non-null status is read from the JSON status key.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class CancelCheckoutResponseModel(
    @SerializedName("status")
    val status: CancelCheckoutResponseStatus
)
