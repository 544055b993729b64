/*
 * Defines a closed set of payloads an action can carry, so a when over ActionData can cover every
 * subtype without an else branch. Gson maps snake_case JSON keys onto the properties through
 * SerializedName; port has no annotation, so its key is simply "port".
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName
import com.fenvevo.tapi.sdk.data.model.DeferOfflineTransactionModel
import com.fenvevo.tapi.sdk.data.model.InProgressOrderModel

sealed class ActionData {
    data class ToggleScreenSaver(
        @SerializedName("screensaver_enabled")
        val screensaverEnabled: Boolean
    ) : ActionData()

    data class InitiateTcpConnect(
        @SerializedName("ip_address")
        val ipAddress: String,
        val port: Int,
        @SerializedName("software_id")
        val softwareId: String? = null
    ) : ActionData()

    data class InProgressOrderData(
        val order: InProgressOrderModel?
    ) : ActionData()

    data class DeferOfflineTransaction(
        @SerializedName("selection")
        val selection: DeferOfflineTransactionModel
    ) : ActionData()
}
