/*
 * Exposes the two polling reads, a checkout by id and the customer. Each result is wrapped in
 * State, not a Retrofit Response.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.domain.model.CheckoutPollingResponseModel
import com.fenvevo.tapi.sdk.domain.model.CustomerResponseModel

internal interface TapiPollingClient {

    suspend fun getCheckoutById(id: String): State<CheckoutPollingResponseModel>

    suspend fun getCustomer(): State<CustomerResponseModel>
}
