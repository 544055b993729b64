/*
 * Sends an INITIATE_TCP_CONNECT action, built from a host and port, over the client's TCP send
 * path and turns the reply into a use case result. Success here depends on the status alone.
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

internal class SendTcpConnectUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val client: TapiActionsClient,
    private val host: String,
    private val port: Int,
) : UseCase<Unit, Any>(coroutineDispatcher) {

    /**
     * Always returns true, so an empty host or an out-of-range port reaches the client unchanged.
     */
    override suspend fun validateInput(input: Unit): Boolean {
        return true
    }

    override suspend fun run(input: Unit): UseCaseResult<Any> {
        val data = ActionData.InitiateTcpConnect(ipAddress = host, port = port)
        val actionRequestModel = ActionRequestModel(
            action = Actions.INITIATE_TCP_CONNECT,
            data = data,
        )
        return when (val result = client.sendTcpAction(actionRequestModel)) {
            is State.Data -> {
                // Only a SUCCESS status counts, and device or customer data in the reply does not
                // turn a failed status into success. A payload that is not an ActionResponseModel
                // makes this cast throw.
                if ((result.data as ActionResponseModel).status == ActionResponseStatus.SUCCESS) {
                    UseCaseResult.Success(result.data)
                } else {
                    UseCaseResult.Error(UseCaseError.ActionFailure)
                }
            }

            is State.Error -> {
                result.toError()
            }
        }
    }
}
