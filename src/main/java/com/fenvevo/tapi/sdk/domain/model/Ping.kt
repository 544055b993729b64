/*
 * Result of a ping, with a connection flag, an IP address from ip_address and a version string.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class Ping(
    val connected: Boolean? = false,
    @SerializedName("ip_address")
    val ipAddress: String? = null,
    val version: String? = null,
)
