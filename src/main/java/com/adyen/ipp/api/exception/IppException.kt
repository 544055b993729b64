package com.adyen.ipp.api.exception

/**
 * Base exception for Adyen In-Person Payments SDK internal errors.
 */
sealed class IppException(message: String) : Exception(message)
