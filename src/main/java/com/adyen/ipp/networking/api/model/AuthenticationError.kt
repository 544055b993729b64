/*
 * Defines a closed hierarchy of authentication exceptions, so a when over AuthenticationError can
 * cover every case exhaustively. KeyManagerError is the only subclass that requires a cause, and
 * ExternalAuthError groups a subset of the errors.
 */
package com.adyen.ipp.networking.api.model

sealed class AuthenticationError(e: Throwable? = null) : Exception(e) {

    class KeyManagerError(error: Throwable) : AuthenticationError(error)

    class FailedToSeedRng : AuthenticationError()
    class KeyGenerationError : AuthenticationError()
    class InvalidModeOfOperationError : AuthenticationError()
    class InvalidTokenError : AuthenticationError()
    class AuthenticationTokenError : AuthenticationError()
    /**
     * Extends ExternalAuthError, declared below, rather than AuthenticationError directly, so it
     * matches checks for either type.
     */
    class MerchantServiceError : ExternalAuthError()
    class AuthenticationNotValid : AuthenticationError()
    class AuthenticationRequestCanceled : AuthenticationError()
    class AuthenticationTimedOut : AuthenticationError()
    class NoAuthenticationData : AuthenticationError()
    class LocalCertificateInfoNotFound : AuthenticationError()
    class SignatureVerificationError : AuthenticationError()
    class SignatureGenerationError : AuthenticationError()
    class LocalKeyRetrievalError : AuthenticationError()
    class InvalidSessionCertificateError : AuthenticationError()
    class InvalidNonceError : AuthenticationError()

    /**
     * A nested sealed subgroup whose subclasses are also AuthenticationError instances.
     */
    sealed class ExternalAuthError(e: Throwable? = null) : AuthenticationError(e)
    class AuthServiceNotBound : ExternalAuthError()
}
