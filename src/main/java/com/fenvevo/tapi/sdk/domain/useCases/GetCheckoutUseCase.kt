/*
 * Fetches a checkout by id, but first asks the device for its state with a GET_STATE action on the
 * same API client. The fetch is made only when that state is IDLE; any other outcome returns an
 * error naming the state and the checkout id.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.UseCase
import com.fenvevo.tapi.sdk.core.domain.UseCaseError
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.domain.client.ApiClient
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.model.ActionRequestModel
import com.fenvevo.tapi.sdk.domain.model.Actions
import com.fenvevo.tapi.sdk.domain.model.DeviceState
import kotlinx.coroutines.CoroutineDispatcher

internal class GetCheckoutUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val apiClient: ApiClient,
    private val checkoutId: String
) : UseCase<Unit, Any>(coroutineDispatcher) {

    override suspend fun validateInput(input: Unit): Boolean = true

    override suspend fun run(input: Unit): UseCaseResult<Any> {
        // A checkout can only be requested while the device is idle
        val state = getDeviceState()
        // A null state, from a failed action or a missing device or title, also fails this check,
        // and the message then shows "Error getting state".
        if (state != DeviceState.IDLE) {
            return UseCaseResult.Error(
                UseCaseError.Other(
                    "Current Device state [${state ?: "Error getting state"}] doesn't allow to request checkout for $checkoutId. Try again later."
                )
            )
        } else {
            // The error message embeds result.error through a string template.
            return when (val result = apiClient.getCheckoutById(checkoutId)) {
                is State.Data -> UseCaseResult.Success(result.data)
                is State.Error -> UseCaseResult.Error(UseCaseError.Other("Error requesting checkout: ${result.error}"))
            }
        }
    }

    /**
     * Returns null when the action reply is not data or when the device or its state title is
     * missing.
     */
    private suspend fun getDeviceState(): DeviceState? {
        return apiClient.sendAction(ActionRequestModel(action = Actions.GET_STATE)).asDataOrNull()
            ?.device
            ?.deviceStateTitle
    }
}
