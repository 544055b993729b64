/*
 * Carries the device state and an optional modal (text plus a nested list of buttons), decoded by
 * Gson from snake_case JSON keys.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class CustomerDevice(
    @SerializedName("device_state_title")
    val deviceState: DeviceState? = null,
    @SerializedName("force_pos_modal")
    val forcePosModal: Boolean? = null,
    @SerializedName("modal_text")
    val modalText: String? = null,
    @SerializedName("modal_buttons")
    val modalButtons: List<List<ModalButton>>? = null,
)
