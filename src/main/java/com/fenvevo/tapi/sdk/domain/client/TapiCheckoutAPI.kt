/*
 * Declares Retrofit endpoints for an existing checkout. It updates one with PUT, cancels one with
 * a bodiless POST and POSTs a refund against a checkout id. All paths are relative to the Retrofit
 * base URL.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.domain.model.CancelCheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.RefundRequestModel
import com.fenvevo.tapi.sdk.domain.model.RefundResponseModel
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutModel
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutResponseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

@JvmSuppressWildcards
internal interface TapiCheckoutAPI {

    @PUT("checkouts")
    suspend fun updateCheckout(@Body data: UpdateCheckoutModel): Response<UpdateCheckoutResponseModel>

    /**
     * No checkout is named in the path or the body of this request.
     */
    @POST("checkouts/cancel")
    suspend fun cancelCheckout(): Response<CancelCheckoutResponseModel>

    /**
     * Retrofit substitutes the id into the checkout_id segment and URL-encodes it, since the
     * annotation keeps the default encoding.
     */
    @POST("refunds/{checkout_id}")
    suspend fun refund(
        @Body data: RefundRequestModel,
        @Path("checkout_id") id: String
    ): Response<RefundResponseModel>
}
