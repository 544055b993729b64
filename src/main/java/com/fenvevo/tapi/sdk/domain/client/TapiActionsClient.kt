/*
 * Lists the SDK's client operations for checkout, checkout update, checkout cancel, refund and
 * actions. Each one suspends and returns a State wrapper, not a raw Retrofit Response. The request
 * parameters match those of the Retrofit interfaces TapiPostCheckoutAPI, TapiCheckoutAPI and
 * TapiActionsAPI.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.data.model.CheckoutRequest
import com.fenvevo.tapi.sdk.domain.model.ActionRequestModel
import com.fenvevo.tapi.sdk.domain.model.ActionResponseModel
import com.fenvevo.tapi.sdk.domain.model.CancelCheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.CheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.GetStateActionResponseModel
import com.fenvevo.tapi.sdk.domain.model.RefundRequestModel
import com.fenvevo.tapi.sdk.domain.model.RefundResponseModel
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutModel
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutResponseModel

internal interface TapiActionsClient {

    suspend fun checkout(data: CheckoutRequest): State<CheckoutResponseModel>

    suspend fun updateCheckout(data: UpdateCheckoutModel): State<UpdateCheckoutResponseModel>

    /**
     * Takes no argument, matching TapiCheckoutAPI.cancelCheckout, which sends neither a body nor
     * an id.
     */
    suspend fun cancelCheckout(): State<CancelCheckoutResponseModel>

    /**
     * The checkout id is a separate parameter from the body; in TapiCheckoutAPI.refund it fills
     * the checkout_id path segment.
     */
    suspend fun refund(
        data: RefundRequestModel,
        id: String
    ): State<RefundResponseModel>

    /**
     * Has the same parameter and result types as sendAction below.
     */
    suspend fun sendTcpAction(data: ActionRequestModel): State<ActionResponseModel>

    suspend fun sendAction(data: ActionRequestModel): State<ActionResponseModel>

    suspend fun sendGetStateAction(data: ActionRequestModel): State<GetStateActionResponseModel>
}
