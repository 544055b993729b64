/*
 * Sealed set of network failure kinds, each with a user-facing description chosen by an exhaustive
 * when over all subtypes, so a new subtype will not compile until it gets a branch there.
 * CaughtIOException is also an IOException, so it can be thrown and caught as one.
 */
package com.adyen.ipp.networking.api.model

import java.io.IOException

sealed interface ApiError {
    /**
     * User friendly description of the ApiError
     */
    val description: String
        get() =
            when (this) {
                is CaughtIOException -> "Error connecting to the remote backend."
                is GeneralError -> "General error: ${exception?.message}"
                is HeaderValueError -> "Header contains illegal characters"
                is SecureChannelError -> "Failed to process request over a secure channel"
                is SecureChannelAuthenticationError -> "Authentication Failed: ${authenticationError::class.simpleName}"
                is SerializationError -> "Unable to parse SDK data"
                is AttestationError -> if (invalidFields.isNotEmpty()) {
                    // Appends each field message followed by a newline, and trim then drops the
                    // last newline, so fields with messages A and B give A, a newline, then B.
                    var result = ""
                    invalidFields.forEach { field -> result += "${field.message}\n" }
                    result.trim()
                } else {
                    "Unable to check the security requirements; please contact your POS provider"
                }
                is HttpError -> errorBody?.additionalResponse ?: message
                is InvalidResponseError -> "Response is not valid"
                is UnableToGenerateSignatureError -> "Unable to generate the signature $message"
            }

    data class HeaderValueError(val exception: Exception) : ApiError

    data class SecureChannelAuthenticationError(val authenticationError: AuthenticationError) : ApiError

    data object SecureChannelError : ApiError

    data object SerializationError : ApiError

    /**
     * Api error for an HTTP error response from the backend
     */
    data class HttpError(
        val code: Int,
        val message: String,
        val errorBody: ErrorResponseBody?,
    ) : ApiError

    data object InvalidResponseError : ApiError

    /**
     * Wraps an [IOException] caught while connecting to the remote backend
     */
    data class CaughtIOException(val exception: IOException) : ApiError, IOException(exception)

    /**
     * The exception is optional; when it is null, the safe call yields null inside the template,
     * so the description reads General error: null.
     */
    data class GeneralError(val exception: Exception? = null) : ApiError

    data class UnableToGenerateSignatureError(val message: String) : ApiError

    /**
     * Carries the title and detail of an attestation failure; an empty invalidFields list makes
     * the description fall back to the generic contact-your-POS-provider text.
     */
    data class AttestationError(
        val title: String,
        val message: String,
        val invalidFields: List<InvalidField>,
    ) : ApiError
}
