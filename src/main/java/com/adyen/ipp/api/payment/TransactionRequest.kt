package com.adyen.ipp.api.payment

import android.os.Parcelable
import com.adyen.ipp.common.NexoRequestValidator
import com.adyen.ipp.common.NexoRequestValidator2
import com.adyen.ipp.common.PaymentRequest2
import com.adyen.ipp.common.ReversalRequest2
import com.adyen.ipp.core.ext.encodeToBase64
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Represents a transaction request.
 */
interface TransactionRequest: Parcelable {

    /**
     * Represents the payload for a transaction or a transaction service request encoded as a
     * Base64 string. This string should be either:
     * - A TransactionRequest message for performing a new transaction
     * - A TransactionReversalRequest message for reversing a transaction
     */
    val payload: String

    /**
     * Callers must opt in to ExperimentalSerializationApi to use these factories.
     */
    @ExperimentalSerializationApi
    companion object {
        /**
         * Creates a new instance of a [TransactionRequest] with the given NEXO transaction request.
         * The request will perform a new transaction.
         *
         * @param nexoRequest The NEXO transaction request string.
         * @return A result containing the [PaymentRequest2] if successful, or an exception
         * if the request is invalid.
         */
        @JvmStatic
        fun create(nexoRequest: String): Result<PaymentRequest2> = runCatching {
            // The raw string is validated before encoding. Any exception thrown here is caught by
            // runCatching and returned as a failed Result.
            NexoRequestValidator.validatePaymentRequest(nexoRequest)
            // The payload stores the Base64 encoding of the request, not the raw text.
            PaymentRequest2(nexoRequest.encodeToBase64())
        }

        /**
         * Creates a new instance of a [TransactionRequest] with the given NEXO transaction
         * request. The request will reverse an existing transaction.
         *
         * @param nexoRequest The NEXO transaction request string.
         * @return A result containing the [ReversalRequest2] if successful, or an exception
         * if the request is invalid.
         */
        @JvmStatic
        fun createReversal(nexoRequest: String): Result<ReversalRequest2> = runCatching {
            // Reversals are checked with validateRefundRequest from a different validator than
            // payments, before encoding.
            NexoRequestValidator2.validateRefundRequest(nexoRequest)
            // Reversals use the same Base64 encoding as payments.
            ReversalRequest2(nexoRequest.encodeToBase64())
        }
    }
}
