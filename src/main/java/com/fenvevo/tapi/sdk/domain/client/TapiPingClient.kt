/*
 * Exposes ping to callers as a State of Ping, not a Response.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.domain.model.Ping

internal interface TapiPingClient {

    suspend fun ping(): State<Ping>
}
