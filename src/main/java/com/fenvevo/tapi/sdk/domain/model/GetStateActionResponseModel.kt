/*
 * Gson response with optional customer and device state; deviceState reads from device_state.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class GetStateActionResponseModel(
    val customer: Customer? = null,
    @SerializedName("device_state") val deviceState: DeviceState? = null,
)
