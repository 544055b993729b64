package com.adyen.ipp.t2p.domain.models

import arrow.core.Either

/**
 * Failure of a tap to pay flow step: the left side of the domain's Either results.
 */
sealed class FlowException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    class ProtectedTransactionProtocolException : FlowException("Protected transaction protocol error")

    class ProtectedTransactionMissingDeviceDataException : FlowException("Protected transaction device data missing")

    class UnexpectedException(cause: Throwable) : FlowException(cause.message, cause)
}

/**
 * Runs block; a thrown FlowException becomes the Left as it is, any other exception is wrapped.
 */
inline fun <T> catching(block: () -> T): Either<FlowException, T> =
    Either.catch(block).mapLeft { it as? FlowException ?: FlowException.UnexpectedException(it) }
