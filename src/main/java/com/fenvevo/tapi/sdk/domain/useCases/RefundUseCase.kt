/*
 * Issues one refund through the actions client and turns the client's Data or Error state into a
 * use case result. The amount and id are fixed when the instance is built, so run takes no input.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.UseCase
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.TapiActionsClient
import com.fenvevo.tapi.sdk.domain.model.RefundRequestModel
import com.fenvevo.tapi.sdk.domain.model.RefundResponseModel
import kotlinx.coroutines.CoroutineDispatcher

internal class RefundUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val client: TapiActionsClient,
    private val amount: Long,
    private val id: String,
) : UseCase<Unit, RefundResponseModel>(coroutineDispatcher) {

    /**
     * Always returns true, because the Unit input carries nothing; amount and id are not checked
     * here.
     */
    override suspend fun validateInput(input: Unit): Boolean {
        return true
    }

    override suspend fun run(input: Unit): UseCaseResult<RefundResponseModel> {
        val request = RefundRequestModel(amount = amount)
        return when (val result = client.refund(request, id)) {
            is State.Data -> {
                UseCaseResult.Success(result.data)
            }

            is State.Error -> {
                result.toError()
            }
        }
    }
}
