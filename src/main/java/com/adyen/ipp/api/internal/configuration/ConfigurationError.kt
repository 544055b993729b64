/*
 * Lists configuration failures as a sealed set, each with a fixed text, and converts any of them
 * into a TransactionError for the payment flow.
 */
package com.adyen.ipp.api.internal.configuration

import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.networking.api.model.ApiError
import com.adyen.ipp.networking.api.model.AuthenticationError

@Suppress("UndocumentedPublicClass", "PublicApiImplicitType")
sealed class ConfigurationError(val text: String) {
    class ConfigurationMissingDeviceInfoError : ConfigurationError("Missing Device Info")
    class ConfigurationNotFoundError : ConfigurationError("Configuration resource not found")
    class ConfigurationSerializationError : ConfigurationError("Serialization/Deserialization configuration issue")
    class ConfigurationMissingAIDError : ConfigurationError("Candidate AIDs not found")
    /**
     * Keeps the authentication failure so that the conversion below can pass it on unchanged.
     */
    data class ConfigurationAuthenticationError(val authError: AuthenticationError) : ConfigurationError(
        "Missing Authentication"
    )

    data class ConfigurationApiError(val apiError: ApiError) : ConfigurationError("Api issue")

    companion object {
        /**
         * The when covers every sealed subclass, so adding a subclass fails compilation until it
         * gets a branch. Not-found, missing-AID and serialization failures all become
         * MissingConfigError, which loses which of them occurred.
         */
        fun toTransactionError(error: ConfigurationError): TransactionError = when (error) {
            is ConfigurationMissingDeviceInfoError -> TransactionError.MissingDeviceInfoError
            is ConfigurationAuthenticationError -> TransactionError.AuthError(error.authError)
            is ConfigurationApiError -> TransactionError.TransactionApiError(error.apiError)
            is ConfigurationNotFoundError, is ConfigurationMissingAIDError, is ConfigurationSerializationError
            -> TransactionError.MissingConfigError
        }
    }
}
