/*
 * Sends one checkout update built from the type and optional card data fixed at construction. It
 * maps the client's State to a UseCaseResult: Success on data, toError on failure. Input is Unit,
 * so every run of one instance sends the same update.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.UseCase
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.data.model.CardInfoModel
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.TapiActionsClient
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutModel
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutType
import com.fenvevo.tapi.sdk.domain.model.UpdatedType

import kotlinx.coroutines.CoroutineDispatcher

internal class CheckoutUpdateUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val client: TapiActionsClient,
    private val updatedType: UpdatedType,
    private val cardInformation: CardInfoModel?,
) : UseCase<Unit, Any>(coroutineDispatcher) {

    /**
     * Nothing to validate, so this always returns true.
     */
    override suspend fun validateInput(input: Unit): Boolean = true

    /**
     * cardInformation may be null and is passed through unchanged as cardInformation.
     */
    override suspend fun run(input: Unit): UseCaseResult<Any> {
        // Nests the fields under the model's checkout field, which is the shape updateCheckout
        // takes.
        val model = UpdateCheckoutModel(
            checkout = UpdateCheckoutType(
                type = updatedType,
                cardInformation = cardInformation
            )
        )

        return when (val result = client.updateCheckout(model)) {
            is State.Data -> UseCaseResult.Success(result.data)
            is State.Error -> result.toError()
        }
    }
}
