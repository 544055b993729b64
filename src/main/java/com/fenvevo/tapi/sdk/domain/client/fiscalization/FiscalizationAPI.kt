/*
 * Declares the single Retrofit endpoint for fiscalization: a suspend POST of a
 * FiscalizationRequest body to "fiscalization-record/", resolved against the client's base URL,
 * returning the raw Response.
 */
package com.fenvevo.tapi.sdk.domain.client.fiscalization

import com.fenvevo.tapi.sdk.domain.model.fiscalization.requests.FiscalizationResponse
import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface FiscalizationAPI {
    @POST("fiscalization-record/")
    suspend fun getFiscalizationResult(
        @Body body: FiscalizationRequest
    ): Response<FiscalizationResponse>

}
