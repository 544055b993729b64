/*
 * Pings through the ping client and, on success, copies the reply's connection flag, IP address
 * and version into a new PingModel. Errors are converted with toError and returned unchanged
 * otherwise.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.UseCase
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.data.model.PingModel
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.TapiPingClient
import kotlinx.coroutines.CoroutineDispatcher

internal class PingUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val client: TapiPingClient
) : UseCase<Unit, PingModel>(coroutineDispatcher) {
    override suspend fun validateInput(input: Unit): Boolean = true

    override suspend fun run(input: Unit): UseCaseResult<PingModel> {
        // Both branches return, so the when covers every State the client can report.
        when (val result = client.ping()) {
            is State.Data -> return result.data.run {
                // Only these three fields are copied into the new model; it is not the reply
                // object itself.
                UseCaseResult.Success(
                    PingModel(
                        connected = connected,
                        ipAddress = ipAddress,
                        version = version
                    )
                )
            }

            is State.Error -> return result.toError()
        }
    }
}
