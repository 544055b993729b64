/*
 * Lists the errors a use case returns; UseCase.toError maps ServiceError values onto them.
 */
package com.fenvevo.tapi.sdk.core.domain

internal sealed class UseCaseError {
    object InvalidInput : UseCaseError()

    data class RemoteServiceError(
        val serviceError: ServiceError,
    ) : UseCaseError()

    object ActionFailure : UseCaseError()

    object UnknownHost : UseCaseError()

    object SocketException : UseCaseError()

    /**
     * action is optional; null means no cancel-or-continue choice is attached.
     */
    data class Other(val error: String, val action: OtherErrorAction? = null) : UseCaseError()

    override fun toString() = this::class.simpleName ?: super.toString()
}
