package com.adyen.ipp.api.exception

/**
 * Exception thrown when a request of the wrong Nexo request type is run.
 */
class InvalidNexoRequestTypeException(message: String) : IppException(message)
