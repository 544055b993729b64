package com.adyen.ipp.api.exception

/**
 * Represents an exception thrown when the Adyen In-Person Payments SDK is called but not initialized.
 *
 * @param message Detail exception message.
 * @param cause Any other throwable that caused `IppNotInitializedException` to be thrown.
 */
class IppNotInitializedException(
    override val message: String = "InPersonPayments object needs to be initialized with an Application before it can be used.",
    cause: Throwable? = null
) : RuntimeException(message, cause)
