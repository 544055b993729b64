/*
 * Declares Retrofit endpoints that both POST an ActionRequestModel to the same actions path. The
 * two differ only in the type the response body is parsed into.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.domain.model.ActionRequestModel
import com.fenvevo.tapi.sdk.domain.model.ActionResponseModel
import com.fenvevo.tapi.sdk.domain.model.GetStateActionResponseModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps wildcards out of the generic types in Java signatures, which Retrofit reads by reflection.
 */
@JvmSuppressWildcards
internal interface TapiActionsAPI {

    @POST("actions")
    suspend fun sendAction(@Body data: ActionRequestModel): Response<ActionResponseModel>

    /**
     * The request is the same as sendAction's; only the response is read as
     * GetStateActionResponseModel.
     */
    @POST("actions")
    suspend fun sendGetStateAction(@Body data: ActionRequestModel): Response<GetStateActionResponseModel>
}
