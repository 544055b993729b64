/*
 * Declares Retrofit GETs that read one checkout by id and read the customer. The id fills the
 * checkout_id path segment.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.domain.model.CheckoutPollingResponseModel
import com.fenvevo.tapi.sdk.domain.model.CustomerResponseModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

@JvmSuppressWildcards
internal interface TapiPollingAPI {

    @GET("checkouts/{checkout_id}")
    suspend fun getCheckoutById(@Path("checkout_id") id: String): Response<CheckoutPollingResponseModel>

    /**
     * Takes no parameters, so the request carries no customer identifier in its path or query.
     */
    @GET("customers")
    suspend fun getCustomer(): Response<CustomerResponseModel>
}
