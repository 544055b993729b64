package com.adyen.ipp.api.diagnosis

import android.os.Parcelable
import com.adyen.ipp.api.exception.MalformedDiagnosisRequestException
import com.adyen.ipp.api.internal.payment.model.NexoRequestWrapper
import com.adyen.ipp.common.RequestPayload
import com.adyen.ipp.core.ext.encodeToBase64
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException

/**
 * Represents a Diagnosis request in the Adyen In-Person Payments SDK.
 */
interface DiagnosisRequest : Parcelable {

    /**
     * The nexo message payload, encoded in Base64.
     */
    val payload: String

    /**
     * The opt-in annotation covers the whole companion, so Java and Kotlin callers of create must
     * opt in to the experimental serialization API.
     */
    @ExperimentalSerializationApi
    companion object {

        /**
         * Creates a [Result] containing a [RequestPayload] from a Nexo-formatted request
         * or fails if the request cannot be parsed.
         *
         * @param nexoRequest Diagnosis request in a Nexo format.
         *
         * @return A [Result] with a [RequestPayload]
         */
        @JvmStatic
        fun create(nexoRequest: String): Result<RequestPayload> = runCatching {
            try {
                // Parsing only validates the request. The parsed wrapper is discarded, and the
                // caller's original string is what gets Base64-encoded.
                NexoRequestWrapper.create(nexoRequest = nexoRequest)
            } catch (e: SerializationException) {
                // Only serialization errors become MalformedDiagnosisRequestException. Any other
                // exception is still captured by runCatching as a failed Result.
                throw MalformedDiagnosisRequestException(parsingError = Error(e))
            }
            RequestPayload(payload = nexoRequest.encodeToBase64())
        }
    }
}
