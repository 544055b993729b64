package com.adyen.ipp.api.exception

/**
 * Exception thrown in the event of a failure in the serialization process of a TAPI request.
 * Make sure to construct well-formatted TAPI requests.
 */
class MalformedTransactionRequestException(parsingError: Error) :
    IppException("Unable to parse TAPI request: ${parsingError.message}.")
