/*
 * Puts the fiscalization call behind one suspend function that reports its outcome as a State
 * rather than a raw HTTP response.
 */
package com.fenvevo.tapi.sdk.domain.client.fiscalization

import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.model.fiscalization.requests.FiscalizationResponse
import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest

internal interface FiscalizationClient {
    suspend fun getFiscalizationResult(
        fiscalization: FiscalizationRequest
    ): State<FiscalizationResponse>
}
