/*
 * States a device can report; Gson matches each constant by its exact uppercase JSON string, and
 * an unlisted string decodes to null.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

enum class DeviceState {
    @SerializedName("IDLE")
    IDLE,
    @SerializedName("CHECKING_IN")
    CHECKING_IN,
    @SerializedName("SELECTING_DISCOUNT")
    SELECTING_DISCOUNT,
    @SerializedName("AWAITING_PAYMENT")
    AWAITING_PAYMENT,
    @SerializedName("AWAITING_CHECKOUT")
    AWAITING_CHECKOUT
}
