/*
 * Declares a single Retrofit POST to checkouts. It sends a CheckoutRequest body and returns the
 * raw response. It is a separate interface from TapiCheckoutAPI, whose paths also begin with
 * checkouts.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.data.model.CheckoutRequest
import com.fenvevo.tapi.sdk.domain.model.CheckoutResponseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
internal interface TapiPostCheckoutAPI {

    @POST("checkouts")
    suspend fun checkout(@Body data: CheckoutRequest): Response<CheckoutResponseModel>
}
