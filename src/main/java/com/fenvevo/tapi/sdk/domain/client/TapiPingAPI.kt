/*
 * Declares a single Retrofit GET to the ping path that returns the raw Ping response.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.domain.model.Ping
import retrofit2.Response
import retrofit2.http.GET

@JvmSuppressWildcards
internal interface TapiPingAPI {

    @GET("ping")
    suspend fun ping(): Response<Ping>
}
