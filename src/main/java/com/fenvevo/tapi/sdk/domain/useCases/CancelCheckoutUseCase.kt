/*
 * Runs the cancel-checkout call through the UseCase base on the given dispatcher. It maps the
 * client's State to a UseCaseResult: data becomes Success, and an error goes through toError.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.UseCase
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.TapiActionsClient
import com.fenvevo.tapi.sdk.domain.model.CancelCheckoutResponseModel

import kotlinx.coroutines.CoroutineDispatcher

internal class CancelCheckoutUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val client: TapiActionsClient
) : UseCase<Unit, CancelCheckoutResponseModel>(coroutineDispatcher) {

    /**
     * There is no input to check, so validation always passes.
     */
    override suspend fun validateInput(input: Unit): Boolean = true

    override suspend fun run(input: Unit): UseCaseResult<CancelCheckoutResponseModel> {
        return when (val result = client.cancelCheckout()) {
            is State.Data -> UseCaseResult.Success(result.data)
            is State.Error -> result.toError()
        }
    }
}
