/*
 * Holds one terminal's IP address and identifiers, read from snake_case JSON keys; each missing
 * field stays null.
 */
package com.fenvevo.tapi.sdk.manager.terminaldiscovery.models

import com.google.gson.annotations.SerializedName

data class TerminalInfo(
    @SerializedName("ip_address")
    val ipAddress: String? = null,

    @SerializedName("terminal_id")
    val terminalId: String? = null,

    @SerializedName("software_id")
    val softwareId: String? = null,
)
