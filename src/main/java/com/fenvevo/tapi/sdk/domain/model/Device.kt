/*
 * Wraps a device state typed as non-null, read from the JSON key device_state_title.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("device_state_title")
    val deviceStateTitle: DeviceState
)
