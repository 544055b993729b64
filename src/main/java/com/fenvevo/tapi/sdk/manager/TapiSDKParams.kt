/*
 * Holds the settings the SDK is configured with: environment, credentials, terminal and POS
 * identifiers, and an optional port.
 */
package com.fenvevo.tapi.sdk.manager

import com.fenvevo.tapi.sdk.data.model.Environment

data class TapiSDKParams(
    val environment: Environment,

    val softwareId: String,
    val apiKey: String,
    val apiSecret: String,

    val terminalId: String,
    val posId: String,
    val posPort: Int? = null
)
