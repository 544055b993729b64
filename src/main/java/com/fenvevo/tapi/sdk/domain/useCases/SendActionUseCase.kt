/*
 * Sends one action, with optional data, through the actions client and turns the reply into a use
 * case result. The action and data are fixed when the instance is built, and run builds the
 * request from them. Error states pass through toError, while Data replies are read as
 * ActionResponseModel before success is decided.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.UseCase
import com.fenvevo.tapi.sdk.core.domain.UseCaseError
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.TapiActionsClient
import com.fenvevo.tapi.sdk.domain.model.ActionData
import com.fenvevo.tapi.sdk.domain.model.ActionRequestModel
import com.fenvevo.tapi.sdk.domain.model.ActionResponseModel
import com.fenvevo.tapi.sdk.domain.model.ActionResponseStatus
import com.fenvevo.tapi.sdk.domain.model.Actions
import kotlinx.coroutines.CoroutineDispatcher

internal class SendActionUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val client: TapiActionsClient,
    private val action: Actions,
    private val data: ActionData?,
) : UseCase<Unit, Any>(coroutineDispatcher) {

    /**
     * Always returns true; action and data are not checked, and data may be null.
     */
    override suspend fun validateInput(input: Unit): Boolean {
        return true
    }

    override suspend fun run(input: Unit): UseCaseResult<Any> {
        val actionRequestModel = ActionRequestModel(action = action, data = data)
        // If a Data reply holds anything other than an ActionResponseModel, the cast below throws
        // ClassCastException.
        return when (val result = client.sendAction(actionRequestModel)) {
            is State.Data -> {
                // A response still counts as success when it carries device or customer data,
                // even if its status is not SUCCESS.
                val responseData = result.data as ActionResponseModel
                if (
                    responseData.status == ActionResponseStatus.SUCCESS
                    || responseData.device != null
                    || responseData.customer != null
                ) {
                    UseCaseResult.Success(result.data)
                } else {
                    // Example: a reply with a non-SUCCESS status and with device and customer both
                    // null ends here as ActionFailure.
                    UseCaseResult.Error(UseCaseError.ActionFailure)
                }
            }

            is State.Error -> {
                result.toError()
            }
        }
    }
}
