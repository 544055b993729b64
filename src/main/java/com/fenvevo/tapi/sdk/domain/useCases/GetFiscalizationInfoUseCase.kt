/*
 * Fetches fiscalization data for one fixed request and turns the client's State reply into a
 * UseCaseResult. The client, request and dispatcher are bound at construction, so invoke takes
 * Unit. A Data reply is mapped through toFiscalizationResult into Success, and an Error reply is
 * converted by its own toError.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.UseCase
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.fiscalization.FiscalizationClient
import com.fenvevo.tapi.sdk.domain.model.fiscalization.requests.FiscalizationResponse
import com.fenvevo.tapi.sdk.domain.model.fiscalization.requests.toFiscalizationResult
import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest
import com.fenvevo.tapi.sdk.domain.model.fiscalization.result.FiscalizationResult

import kotlinx.coroutines.CoroutineDispatcher

internal class GetFiscalizationInfoUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val client:FiscalizationClient,
    private val request: FiscalizationRequest
) : UseCase<Unit, FiscalizationResult>(coroutineDispatcher) {
    /**
     * The input is Unit, so there is nothing to check and validation always passes.
     */
    override suspend fun validateInput(input: Unit): Boolean {
        return true
    }

    override suspend fun run(input: Unit): UseCaseResult<FiscalizationResult> {
        val fiscalizationResponse = client.getFiscalizationResult(request)

        return when (fiscalizationResponse){
            is State.Data<FiscalizationResponse> -> {
                UseCaseResult.Success(
                    fiscalizationResponse.data.toFiscalizationResult()
                )
            }
            is State.Error -> {
                fiscalizationResponse.toError()
            }
        }

    }

}
