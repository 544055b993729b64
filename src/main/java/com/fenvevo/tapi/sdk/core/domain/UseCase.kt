package com.fenvevo.tapi.sdk.core.domain

import com.fenvevo.tapi.sdk.domain.client.State
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Abstract UseCase class responsible for performing an action or operation.
 */
internal abstract class UseCase<in I, out O>(
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    /**
     * Triggers the execution of the UseCase once performing validation in the input.
     * @param input Associated data that we need in order to perform the action.
     */
    suspend operator fun invoke(input: I = Unit as I): UseCaseResult<O> {
        // Validation and run both execute on the injected dispatcher, whatever context the caller
        // is in.
        return withContext(coroutineDispatcher) {
            // run is never called when validation fails; the caller gets InvalidInput instead.
            when (validateInput(input)) {
                false -> UseCaseResult.Error(UseCaseError.InvalidInput)
                true -> run(input)
            }
        }
    }

    /**
     * Responsible for executing the code that performs the action or usecase operation.
     * Used the input to determine how will the operation be performed.
     * @param input Associated data that we need in order to perform the action.
     */
    protected abstract suspend fun run(input: I): UseCaseResult<O>

    /**
     * Used to validate the input data.
     * When returning false, the UseCase will automatically fail and return the UseCaseError.InvalidInput state.
     * @param input Associated data that we need in order to perform the action.
     */
    protected abstract suspend fun validateInput(input: I): Boolean

    /**
     * Maps the service error of a failed state to a UseCaseResult.Error.
     */
    protected fun State.Error.toError(otherMessage: String? = null) =
        when {
            // HTTP errors and timeouts keep the original ServiceError so callers can still read
            // its code and headers.
            error is ServiceError.HttpError || error == ServiceError.Timeout ->
                UseCaseResult.Error(
                    UseCaseError.RemoteServiceError(
                        error,
                    ),
                )
            // UnknownHost and SocketException map one-to-one; InternalError and anything else fall
            // through to ActionFailure.
            error is ServiceError.UnknownHost -> UseCaseResult.Error(UseCaseError.UnknownHost)
            error is ServiceError.SocketException -> UseCaseResult.Error(UseCaseError.SocketException)
            // NoResult becomes Other only when a message is supplied, otherwise InvalidInput.
            error is ServiceError.NoResult -> {
                if (otherMessage != null) {
                    UseCaseResult.Error(UseCaseError.Other(otherMessage))
                } else {
                    UseCaseResult.Error(UseCaseError.InvalidInput)
                }
            }
            else -> UseCaseResult.Error(UseCaseError.ActionFailure)
        }
}
