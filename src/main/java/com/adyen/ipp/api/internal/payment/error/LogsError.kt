/*
 * Defines the errors of the logs feature as a sealed exception hierarchy and converts them to
 * ErrorCondition through a companion function. Each subtype fixes its exception message, and the
 * mapping reads the wrapped ApiError when there is one.
 */
package com.adyen.ipp.api.internal.payment.error

import com.adyen.ipp.networking.api.model.ApiError
import com.adyen.ipp.networking.api.model.AuthenticationError

sealed class LogsError(val text: String) : Exception(text) {
    data class LogsAuthenticationError(val authError: AuthenticationError) : LogsError("Missing Authentication")
    data class LogsApiError(val apiError: ApiError) : LogsError("Api issue")

    companion object {
        /**
         * Called as LogsError.toErrorCondition(error), not as an extension. The authentication
         * case returns UnavailableService with its fixed text "Missing Authentication". API errors
         * follow the shared mapping, where AttestationError counts as an unavailable service.
         */
        fun toErrorCondition(error: LogsError): ErrorCondition =
            when (error) {
                is LogsAuthenticationError ->  ErrorCondition.UnavailableService(error.text)
                is LogsApiError ->
                    when (error.apiError) {
                        is ApiError.CaughtIOException -> { ErrorCondition.UnreachableHost }
                        is ApiError.HttpError,
                        is ApiError.AttestationError,
                        is ApiError.UnableToGenerateSignatureError,
                        is ApiError.GeneralError,
                        is ApiError.InvalidResponseError,
                        ApiError.SerializationError,
                        is ApiError.HeaderValueError,
                        ApiError.SecureChannelError -> { ErrorCondition.UnavailableService(error.apiError.description) }
                        is ApiError.SecureChannelAuthenticationError -> { ErrorCondition.UnavailableService("Missing Authentication") }
                    }
            }
    }
}
