/*
 * Describes one modal button with its label, a callback string, a device serial and a skip_current
 * flag, each optional and mapped from snake_case keys.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class ModalButton(
    @SerializedName("button_label")
    val buttonLabel: String? = null,
    @SerializedName("button_callback")
    val buttonCallback: String? = null,
    @SerializedName("device_serial")
    val deviceSerial: String? = null,
    @SerializedName("skip_current")
    val skipCurrent: Boolean? = null
)
