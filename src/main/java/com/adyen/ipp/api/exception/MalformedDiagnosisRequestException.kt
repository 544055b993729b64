package com.adyen.ipp.api.exception

/**
 * Exception thrown in the event of a failure in the serialization process of a Diagnosis request.
 * Make sure to construct well-formatted Nexo Diagnosis requests.
 */
class MalformedDiagnosisRequestException(parsingError: Error) :
    IppException("Unable to parse Diagnosis request: ${parsingError.message}.")
