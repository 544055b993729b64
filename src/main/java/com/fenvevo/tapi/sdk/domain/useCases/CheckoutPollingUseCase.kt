/*
 * Fetches the checkout whose id is fixed at construction. A successful response is turned into a
 * UseCaseResult by checkoutPollingToUseCaseResult, which also receives the transaction type and
 * the event manager. A failed fetch is reported as a checkout error event unless it is a timeout,
 * and is then converted with toError.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.ServiceError
import com.fenvevo.tapi.sdk.core.domain.UseCase
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManager
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.TapiPollingClient
import com.fenvevo.tapi.sdk.domain.model.TransactionType

import kotlinx.coroutines.CoroutineDispatcher

internal class CheckoutPollingUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val eventManager: TapiSDKEventManager,
    private val client: TapiPollingClient,
    private val id: String,
    private val transactionType: TransactionType
) : UseCase<Unit, Any>(coroutineDispatcher) {

    override suspend fun validateInput(input: Unit): Boolean = true

    override suspend fun run(input: Unit): UseCaseResult<Any> {
        return when (val result = client.getCheckoutById(id)) {
            is State.Data -> result.data.checkoutPollingToUseCaseResult(transactionType, eventManager)
            is State.Error -> {
                with(result.error) {
                    // A timeout sends no event, so a poll that only ran out of time raises no
                    // payment error for listeners; it still returns an error. A null message is
                    // sent as an empty string.
                    if (this !is ServiceError.Timeout) {
                        eventManager.sendEvent { TapiSDKEvent.Error.CheckoutError(message ?: "", TapiSDKEvent.ErrorType.PAYMENT_GENERAL_ERROR) }
                    }
                }
                result.toError()
            }
        }
    }
}
