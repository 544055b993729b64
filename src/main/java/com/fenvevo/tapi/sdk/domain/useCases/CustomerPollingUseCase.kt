/*
 * Fetches the customer through the polling client once per run and returns it as a success. After
 * cancel() has been called, a successful reply is reported as Cancelled instead.
 */
package com.fenvevo.tapi.sdk.domain.useCases

import com.fenvevo.tapi.sdk.core.domain.UseCase
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.TapiPollingClient
import kotlinx.coroutines.CoroutineDispatcher

internal class CustomerPollingUseCase(
    coroutineDispatcher: CoroutineDispatcher,
    private val client: TapiPollingClient
) : UseCase<Unit, Any>(coroutineDispatcher) {
    /**
     * Volatile, so a cancel() from another thread is seen by a running run(); nothing resets it.
     */
    @Volatile private var cancelled = false
    override suspend fun validateInput(input: Unit): Boolean = true

    override suspend fun run(input: Unit): UseCaseResult<Any> {
        // The flag is checked only after getCustomer returns, so a request in flight is not
        // stopped. Errors are returned as "re-poll" errors even after cancel().
        return when (val result = client.getCustomer()) {
            is State.Data -> if (cancelled) UseCaseResult.Cancelled else UseCaseResult.Success(
                result.data
            )

            is State.Error -> result.toError("re-poll")
        }
    }

    fun cancel() {
        cancelled = true
    }
}
