/*
 * Ping result; connected defaults to false, the IP address and version to null.
 */
package com.fenvevo.tapi.sdk.data.model

data class PingModel(
    val connected: Boolean? = false,
    val ipAddress: String? = null,
    val version: String? = null
)
